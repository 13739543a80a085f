/*
 * Holds one image string; Serializable, with no setter for it.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;

public class Slider implements Serializable {

    private String image;

    public String getImage() {
        return image;
    }
}

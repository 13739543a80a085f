/*
 * Brand entry with an int id, a name and a settable selected flag, Serializable so it can be
 * passed in extras or Bundles.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;

public class Brands implements Serializable {

    private int id;
    private String brandName;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getBrandName() {
        return brandName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

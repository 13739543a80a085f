/*
 * Category with a String id, a name and an image path, plus a selected flag that is its only
 * settable field; Serializable so it can be passed in extras.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;

public class Category implements Serializable {

    private String id;
    private String category_name;
    private String category_image;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_image() {
        return category_image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * Holds one category with its name, three image strings and an int count, all read-only. The
 * exception is selected, which starts false and changes only through setSelected. The class is
 * Serializable.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;

public class ParentCategoryAhli implements Serializable {

    private int id;
    private String categoryName;
    private String categoryImage;
    private String categoryIcon;
    private String categoryHeaderImage;
    private int count;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public String getCategoryHeaderImage() {
        return categoryHeaderImage;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

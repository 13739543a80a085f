/*
 * One attribute choice within a group, identified by id and groupId, with two settable flags; the
 * other fields are read-only and it is Serializable.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;

public class AttributeOption implements Serializable {

    private int id;
    private int groupId;
    private String groupName;
    private String attributeName;
    private String attributeValue;
    private String attributeImages;
    /**
     * Both flags start false and are the only state that can change once the object exists, so any
     * selection logic goes through these setters.
     */
    private boolean selected;
    private boolean active;

    public int getId() {
        return id;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public String getAttributeImages() {
        return attributeImages;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}

/*
 * Groups the options of one attribute under a group id and a name in two variants, groupName and
 * arGroupName. getChildren returns the stored AttributeOption list itself, not a copy.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductAttribute implements Serializable {

    private int groupId;
    private String groupName;
    private String arGroupName;
    private ArrayList<AttributeOption> children;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getArGroupName() {
        return arGroupName;
    }

    public ArrayList<AttributeOption> getChildren() {
        return children;
    }
}

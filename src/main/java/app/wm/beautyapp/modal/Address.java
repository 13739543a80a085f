/*
 * Delivery address record that is Serializable, so it can travel in an Intent extra or Bundle.
 * Every field except selected has only a getter, so those values can be filled from outside only
 * by reflection, such as a Gson parse.
 */
package app.wm.beautyapp.modal;

import java.io.Serializable;

public class Address implements Serializable {

    /**
     * The id is numeric, while country_id, state_id and city_id are Strings.
     */
    private int id;
    private String firstName;
    private String lastName;
    private String phone;
    private String address;
    private String fullAddress;
    private String city;
    private String pincode;
    /**
     * State and city appear both as plain strings here and as id and name pairs below; the class
     * keeps them as separate fields with nothing tying them together.
     */
    private String state;
    private String countryName;
    private String country_id;
    private String state_id;
    private String state_name;
    private String city_id;
    private String city_name;
    /**
     * An int that defaults to 0 when not filled, not a boolean.
     */
    private int cod_available;
    /**
     * The only settable field; it is not transient, so Java serialization carries it along with
     * the rest.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getCity() {
        return city;
    }

    public String getPincode() {
        return pincode;
    }

    public String getState() {
        return state;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getState_id() {
        return state_id;
    }

    public String getState_name() {
        return state_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public int getCod_available() {
        return cod_available;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

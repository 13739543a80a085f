package app.wm.beautyapp.modal;

/**
 * Country id and name pair, both Strings and read-only.
 */
public class Country {

    private String id;
    private String country_name;

    public String getId() {
        return id;
    }

    public String getCountry_name() {
        return country_name;
    }
}

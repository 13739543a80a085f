/*
 * Pairs a state id with its name, both read-only strings.
 */
package app.wm.beautyapp.modal;

public class State {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

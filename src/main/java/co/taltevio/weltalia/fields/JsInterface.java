package co.taltevio.weltalia.fields;

/**
 * Interfaces a field supports, by their JS name.
 */
public enum JsInterface {
    FIELD_GROUP("fieldGroup");

    private final String name;

    JsInterface(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

package co.taltevio.weltalia.fields;

/**
 * Events a field fires to its JS event handler. getName returns the JS name, not name().
 */
public enum Event {
    BLUR("blur"),
    CHANGE_ITEM("changeItem"),
    CHANGE_VALUE("changeValue"),
    CLICK("click"),
    FOCUS("focus"),
    IMAGE_FIELD_ACTION("imageFieldAction"),
    ITEM_CLICKED("itemClicked"),
    ITEM_SELECTED("itemSelected"),
    KEYBOARD_ACTION("keyboardAction");

    private final String name;

    Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

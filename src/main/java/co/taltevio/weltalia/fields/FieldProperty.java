/*
 * Declares the property keys that fields register and announce on change; each constant carries
 * the string key used for it, mostly camel case.
 */
package co.taltevio.weltalia.fields;

public enum FieldProperty {
    ACTION("action"),
    ACTIONS("actions"),
    ADAPTER("adapter"),
    ALLOW_CUSTOM_INPUT("allowCustomInput"),
    BADGE("badge"),
    COLORS("colors"),
    CURRENT_INDEX("currentIndex"),
    DISPLAY_OPTIONS("displayOptions"),
    ERROR("error"),
    EVENT_HANDLER("eventHandler"),
    FOCUS("focus"),
    HEIGHT_LINES("heightLines"),
    HIDDEN("hidden"),
    ICON("icon"),
    ICON_PADDING("iconPadding"),
    ID("id"),
    INPUT_HEIGHT("inputHeight"),
    INPUT_TYPE("inputType"),
    LABEL("label"),
    MAX("max"),
    MIN("min"),
    NAME("name"),
    OPTIONS("options"),
    PLACEHOLDER("placeholder"),
    PLACEHOLDER_TEXT("placeholder_text"),
    READ_ONLY("readOnly"),
    REQUIRED("required"),
    SCALE_TYPE("scaleType"),
    SHOW_TIME("showTime"),
    SELECTED_KEY("selectedKey"),
    STYLE("style"),
    TOUCH_FEEDBACK("touchFeedback"),
    TYPE("type"),
    VALUE("value"),
    WEIGHT("weight");

    private final String name;

    FieldProperty(String name) {
        this.name = name;
    }

    /**
     * Returns the stored key, not the constant name, so READ_ONLY gives "readOnly" while name()
     * would give "READ_ONLY".
     */
    public String getName() {
        return name;
    }
}

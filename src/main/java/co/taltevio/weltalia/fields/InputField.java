/*
 * Wraps a text input for scripts. The constructor reads each property from the Configuration and
 * passes it through the same setters that scripts call, so JS values become strings and booleans
 * with the same defaults either way. Setters that change what is shown publish a FieldProperty key
 * on propertySubject. createView builds an InputView that gets this field and a listener writing
 * typed text back into value. The keyboard type is fixed at construction: the input or type key
 * picks a FieldType, which together with the input height gives multiLine and then the Android
 * InputType bit mask.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;
import android.text.InputType;
import android.view.View;

import co.taltevio.weltalia.enums.CardTheme;
import co.taltevio.weltalia.enums.FieldType;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.InputView;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.ItemAdapterConsumer;
import co.taltevio.weltalia.interfaces.js.ListItemAdapter;
import co.taltevio.weltalia.models.Configuration;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;
import co.taltevio.weltalia.resource.FileResource;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;

import org.mozilla.javascript.NativeObject;

import timber.log.Timber;

/**
 * Empty or prefilled textbox with various keyboard styles.
 * It can also offer a list of items through an adapter.
 *
 * If allowCustomInput is set to false, the user won't be able to manually edit values in the text field.
 */
@CustomWrap(inherit = true)
public class InputField extends Field {

    private String label;

    private boolean multiLine;

    private String value;

    /**
     * An empty string means no error; showError stores the text and hideError restores the empty
     * string.
     */
    private String error = "";

    private String placeholder;

    private FilePresenter icon;

    private boolean iconPaddingEnabled;

    private CardTheme theme;

    private ListItemAdapter adapter;

    private boolean required;

    private boolean allowCustomInput;

    private String selectedKey;

    /**
     * Android InputType bit mask, computed once in the constructor from the configured field type.
     */
    private final int inputType;

    /**
     * Set by requestFieldFocus; nothing in this class resets it.
     */
    private boolean fieldFocusRequested;

    InputField(Activity context, Configuration config) {
        super(context, config);

        setValue(config.get(FieldProperty.VALUE));
        setLabel(config.get(FieldProperty.LABEL));
        // The JS adapter object is converted by JsHelper before the cast, and setAdapter also
        // accepts null.
        setAdapter((ListItemAdapter) JsHelper.jsToJava(config.get(FieldProperty.ADAPTER), ListItemAdapter.class));
        setPlaceholder(config.get(FieldProperty.PLACEHOLDER));
        setIconPadding(config.get(FieldProperty.ICON_PADDING));
        setIcon(config.get(FieldProperty.ICON));
        setRequired(config.get(FieldProperty.REQUIRED));
        setAllowCustomInput(config.get(FieldProperty.ALLOW_CUSTOM_INPUT));
        setSelectedKey(config.get(FieldProperty.SELECTED_KEY));
        setTheme(config.get(FieldProperty.STYLE));

        // Order matters: getInputType reads multiLine through getStringInputType, so multiLine
        // must be set first or a multi-line string field would get the single-line mask.
        multiLine = isInputMultiLine(config);
        inputType = getInputType(config);
    }

    @ExposeToJs
    public CardTheme getTheme() {
        return theme;
    }

    @ExposeToJs
    public void setTheme(Object theme) {
        // The JS value is turned into a string, with "" as the default, and CardTheme.fromString
        // maps that string to a theme.
        this.theme = CardTheme.fromString(ConversionUtils.jsObjectToString(theme, ""));
    }

    @ExposeToJs
    public ListItemAdapter getAdapter() {
        return adapter;
    }

    @ExposeToJs
    public boolean getAllowCustomInput() {
        return allowCustomInput;
    }

    public String getError() {
        return error;
    }

    @ExposeToJs
    public FileResource getIcon() {
        // Gives scripts the underlying FileResource; getJavaIcon returns the presenter itself for
        // Java callers.
        return (icon != null ? icon.getResource() : null);
    }

    @ExposeToJs
    public boolean getIconPadding() {
        return iconPaddingEnabled;
    }

    public int getInputType() {
        return inputType;
    }

    public FilePresenter getJavaIcon() {
        return icon;
    }

    @ExposeToJs
    public String getLabel() {
        return label;
    }

    @ExposeToJs
    public String getPlaceholder() {
        return placeholder;
    }

    @ExposeToJs
    public boolean getRequired() {
        return required;
    }

    @ExposeToJs
    public String getSelectedKey() {
        return selectedKey;
    }

    @ExposeToJs
    public String getValue() {
        return value;
    }

    @ExposeToJs
    public void hideError() {
        error = "";
        propertySubject.onNext(FieldProperty.ERROR);
    }

    public boolean isAutocompleteField() {
        // Compares against the inherited type string ignoring case, so "Autocomplete" also
        // matches.
        return FieldType.AUTOCOMPLETE.getKey().equalsIgnoreCase(type);
    }

    /**
     * Whether focus has been requested for this field.
     */
    public boolean isFieldFocusRequested() {
        return fieldFocusRequested;
    }

    public boolean isMultiLine() {
        return multiLine;
    }

    public boolean isPasswordFieldType() {
        // Derives the FieldType from config again on each call instead of reading inputType, with
        // the same input-type-before-type precedence.
        return (getBackwardsCompatibleFieldType(config) == FieldType.PASSWORD);
    }

    @Override
    public boolean isFieldFocusable() {
        return true;
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void requestFieldFocus() {
        // The flag is set before FOCUS is published, so anything reacting to that key already sees
        // isFieldFocusRequested as true.
        fieldFocusRequested = true;
        propertySubject.onNext(FieldProperty.FOCUS);
    }

    @ExposeToJs
    public void setAdapter(ListItemAdapter adapter) {
        // A non-null adapter gets a consumer that publishes ADAPTER again whenever the adapter
        // reports changed data; ADAPTER is also published once at the end for the swap itself,
        // including when null clears the adapter.
        if (adapter != null) {
            this.adapter = adapter;
            this.adapter.setAdapterConsumer(new ItemAdapterConsumer() {
                @Override
                public void notifyDataChanged() {
                    propertySubject.onNext(FieldProperty.ADAPTER);
                }
            });
        } else {
            this.adapter = null;
        }
        propertySubject.onNext(FieldProperty.ADAPTER);
    }

    @ExposeToJs
    public void setAllowCustomInput(Object allowCustomInput) {
        // Publishes no property change, unlike setValue or setLabel; setRequired and
        // setSelectedKey behave the same way.
        this.allowCustomInput = ConversionUtils.jsObjectToBoolean(allowCustomInput, false);
    }

    @ExposeToJs
    public void setIcon(NativeObject iconObject) {
        // A null icon clears the presenter; ICON is published in both cases.
        if (iconObject != null) {
            icon = FilePresenterFactory.create(iconObject);
        } else {
            icon = null;
        }
        propertySubject.onNext(FieldProperty.ICON);
    }

    @ExposeToJs
    public void setIconPadding(Object iconPadding) {
        iconPaddingEnabled = ConversionUtils.jsObjectToBoolean(iconPadding, false);
        propertySubject.onNext(FieldProperty.ICON_PADDING);
    }

    @ExposeToJs
    public void setLabel(Object label) {
        this.label = ConversionUtils.jsObjectToString(label, "");
        propertySubject.onNext(FieldProperty.LABEL);
    }

    @ExposeToJs
    public void setPlaceholder(Object placeholder) {
        this.placeholder = ConversionUtils.jsObjectToString(placeholder, "");
        propertySubject.onNext(FieldProperty.PLACEHOLDER);
    }

    @ExposeToJs
    public void setRequired(Object required) {
        this.required = ConversionUtils.jsObjectToBoolean(required, false);
    }

    @ExposeToJs
    public void setSelectedKey(Object selectedKey) {
        this.selectedKey = ConversionUtils.jsObjectToString(selectedKey, "");
    }

    @ExposeToJs
    public void setValue(Object value) {
        this.value = ConversionUtils.jsObjectToString(value, "");
        propertySubject.onNext(FieldProperty.VALUE);
    }

    @ExposeToJs
    public void showError(Object error) {
        this.error = ConversionUtils.jsObjectToString(error, "");
        propertySubject.onNext(FieldProperty.ERROR);
    }

    @ExposeToJs
    public String getKeyboardAction() {
        return "";
    }

    @ExposeToJs
    public void setKeyboardAction(String action) {
    }

    @Override
    protected void addEvents(List<Event> events) {
        // Does not call super.addEvents, while addProperties below does call its super method.
        events.add(Event.BLUR);
        events.add(Event.FOCUS);
        events.add(Event.CHANGE_VALUE);
        events.add(Event.ITEM_SELECTED);
        events.add(Event.KEYBOARD_ACTION);
    }

    @Override
    protected void addProperties(List<FieldProperty> properties) {
        super.addProperties(properties);

        properties.add(FieldProperty.VALUE);
        properties.add(FieldProperty.LABEL);
        properties.add(FieldProperty.PLACEHOLDER);
        properties.add(FieldProperty.ADAPTER);
        properties.add(FieldProperty.REQUIRED);
        properties.add(FieldProperty.ALLOW_CUSTOM_INPUT);
        properties.add(FieldProperty.SELECTED_KEY);
    }

    @Override
    protected View createView(Activity context) {
        return new InputView(context, this, new OnValueChangeListener<String>() {
            @Override
            public void onValueChange(String value) {
                // Typed text goes straight into value without publishing VALUE, so only setValue
                // emits that key.
                InputField.this.value = value;
            }
        });
    }

    @Override
    protected void addInterfaces(List<JsInterface> interfaces) {
    }

    @Override
    protected double getAutoPercentage(int maxWidth, double percentage) {
        // Returns the share of width left over; for example a percentage of 0.25 yields 0.75.
        // maxWidth is not used.
        return 1 - percentage;
    }

    private FieldType getBackwardsCompatibleFieldType(Configuration config) {
        // The input-type key wins when present; for example inputType "email" with type "input"
        // resolves to EMAIL.
        String inputTypeString = config.contains(FieldProperty.INPUT_TYPE) ?
                ConversionUtils.jsObjectToString(config.get(FieldProperty.INPUT_TYPE), "") :
                ConversionUtils.jsObjectToString(config.get(FieldProperty.TYPE), "");
        return FieldType.fromString(inputTypeString);
    }

    private int getInputType(Configuration config) {
        FieldType type = getBackwardsCompatibleFieldType(config);
        switch (type) {
            case STRING:
                return getStringInputType();
            case PASSWORD:
                return getPasswordInputType();
            case EMAIL:
                return getEmailInputType();
            case TEXTAREA:
                return getTextAreaInputType();
            case NUMBER:
                return getNumberInputType();
            case URI:
                return getUriInputType();
            // PHONE falls through to FAX, so both get the phone keyboard class.
            case PHONE:
                //no break
            case FAX:
                return getPhoneInputType();
            default:
                // Any other FieldType is logged as an error and handled as a plain string input.
                Timber.e("Invalid InputType [%s]", type);
                return getStringInputType();

        }
    }

    private int getStringInputType() {
        // Adds the multi-line flag only when multiLine is already true.
        return multiLine ? InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT :
                InputType.TYPE_CLASS_TEXT;
    }

    private boolean isInputMultiLine(Configuration config) {
        FieldType type = getBackwardsCompatibleFieldType(config);
        String inputSize = ConversionUtils.jsObjectToString(config.get(FieldProperty.INPUT_HEIGHT), "singleLine");

        // && binds tighter than ||. TEXTAREA is always multi-line. STRING is multi-line when the
        // height is anything but "singleLine", which is the default passed for a missing height.
        // Every other type is single-line; for example EMAIL with height "large" gives false.
        return type == FieldType.TEXTAREA || type == FieldType.STRING && !"singleLine".equals(inputSize);
    }

    private int getPhoneInputType() {
        return InputType.TYPE_CLASS_PHONE;
    }

    private int getUriInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
    }

    private int getNumberInputType() {
        // Numeric keyboard that also allows a decimal point and a sign.
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
    }

    private int getTextAreaInputType() {
        return InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT;
    }

    private int getPasswordInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    private int getEmailInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    }
}

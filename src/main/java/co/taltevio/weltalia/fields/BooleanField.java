/*
 * Holds a true/false value with a label, a style and an error message, configured from a
 * Configuration and readable and writable from JavaScript. Setters convert the incoming JS object,
 * store it and push the changed FieldProperty onto propertySubject so the BooleanView can react;
 * changes made in the view write the value back through a listener passed in createView. The
 * required flag is stored and exposed but never announced as a property change.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.BooleanView;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;
import java.util.Locale;

@CustomWrap(inherit = true)
public class BooleanField extends Field {

    private String label;
    private Style style;
    private boolean value;
    private boolean required;
    private String error;

    BooleanField(Activity activity, Configuration config) {
        super(activity, config);
        setLabel(config.get(FieldProperty.LABEL));
        setValue(config.get(FieldProperty.VALUE));
        setStyle(config.get(FieldProperty.STYLE));
        setRequired(config.get(FieldProperty.REQUIRED));
    }

    /**
     * Null until showError or hideError is first called; hideError leaves an empty string rather
     * than null.
     */
    @Nullable
    public String getError() {
        return error;
    }

    public String getJavaLabel() {
        return label;
    }

    public Style getJavaStyle() {
        return style;
    }

    public boolean getJavaValue() {
        return value;
    }

    @ExposeToJs
    public Object getLabel() {
        return label;
    }

    @ExposeToJs
    public Object getRequired() {
        return required;
    }

    @ExposeToJs
    public Object getStyle() {
        return style.toString();
    }

    @ExposeToJs
    public Object getValue() {
        return value;
    }

    @ExposeToJs
    public void hideError() {
        error = "";
        propertySubject.onNext(FieldProperty.ERROR);
    }

    @ExposeToJs
    public void setLabel(Object label) {
        this.label = ConversionUtils.jsObjectToString(label, "");
        propertySubject.onNext(FieldProperty.LABEL);
    }

    @ExposeToJs
    public void setRequired(Object required) {
        // Unlike the other setters this emits no property change, and REQUIRED is not listed in
        // addProperties either.
        this.required = ConversionUtils.jsObjectToBoolean(required, false);
    }

    @ExposeToJs
    public void setStyle(Object style) {
        this.style = Style.fromString(ConversionUtils.jsObjectToString(style, ""));

        propertySubject.onNext(FieldProperty.STYLE);
    }

    @ExposeToJs
    public void setValue(Object value) {
        // false is the fallback handed to the conversion.
        this.value = ConversionUtils.jsObjectToBoolean(value, false);

        propertySubject.onNext(FieldProperty.VALUE);
    }

    @ExposeToJs
    public void showError(Object error) {
        this.error = ConversionUtils.jsObjectToString(error, "");
        propertySubject.onNext(FieldProperty.ERROR);
    }

    @Override
    protected void addEvents(List<Event> events) {
        events.add(Event.CHANGE_VALUE);
    }

    /**
     * VALUE, LABEL and STYLE are appended after the base properties; ERROR is not listed here even
     * though showError and hideError emit it.
     */
    @Override
    protected void addProperties(List<FieldProperty> properties) {
        super.addProperties(properties);
        properties.add(FieldProperty.VALUE);
        properties.add(FieldProperty.LABEL);
        properties.add(FieldProperty.STYLE);
    }

    @Override
    protected View createView(Activity activity) {
        // The view's listener assigns value directly instead of calling setValue, so a change
        // coming from the view emits no VALUE notification on propertySubject.
        return new BooleanView(activity, this, newValue -> value = newValue);
    }

    @Override
    protected void addInterfaces(List<JsInterface> interfaces) {

    }

    @Override
    public boolean isFieldFocusable() {
        return false;
    }

    @Override
    public void requestFieldFocus() {
        // nothing to do here
    }

    @Override
    protected double getAutoPercentage(int actualWidth, double percentUsed) {
        // Takes the width left by auto-sized siblings. For example, percentUsed 0.25 gives 0.75.
        return 1 - percentUsed;
    }

    /**
     * DEFAULT pairs the regular text colour with the secondary tint; INVERTED uses the inverted
     * text colour for both the label and the checkbox.
     */
    public enum Style {
        DEFAULT(
                R.color.text_regular,
                R.color.secondary
        ),
        INVERTED(
                R.color.text_inverted,
                R.color.text_inverted
        );

        @ColorRes private final int labelColorRes;
        @ColorRes private final int checkboxTintRes;

        Style(@ColorRes int labelColorRes, @ColorRes int checkboxTintRes) {
            this.labelColorRes = labelColorRes;
            this.checkboxTintRes = checkboxTintRes;
        }

        @NonNull
        static Style fromString(String style) {
            // Case-insensitive name match; "Inverted" gives INVERTED, while null or an unknown
            // name such as "dark" gives DEFAULT.
            for (Style styleEnum : Style.values()) {
                if (styleEnum.name().equalsIgnoreCase(style)) {
                    return styleEnum;
                }
            }
            return DEFAULT;
        }

        @ColorRes
        public int getCheckboxTintRes() {
            return checkboxTintRes;
        }

        @ColorRes
        public int getLabelColorRes() {
            return labelColorRes;
        }

        @NonNull
        @Override
        public String toString() {
            // Lower-cased with Locale.US, so getStyle returns e.g. "inverted", which fromString
            // maps back to INVERTED.
            return name().toLowerCase(Locale.US);
        }
    }
}

/*
 * Holds a label and a styled text value for a field shown by RichTextView. Both values are turned
 * into strings by setters that publish their property key on propertySubject. The field never
 * takes focus and registers only the click event.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;
import android.view.View;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.RichTextView;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;

/**
 * RichText field shows a styled text with a label.
 */
@CustomWrap(inherit = true)
public class RichTextField extends Field {

    private String label;

    private String value;

    RichTextField(Activity context, Configuration config) {
        super(context, config);

        // Reuses the script setters, so constructor values get the same "" default as script
        // calls.
        setValue(config.get(FieldProperty.VALUE));
        setLabel(config.get(FieldProperty.LABEL));
    }

    @Override
    public boolean isFieldFocusable() {
        return false;
    }

    @Override
    public void requestFieldFocus() {
        // Do nothing, this field will not request focus
    }

    /**
     * Java accessors return typed Strings, while the exposed getters return the same values as
     * Object for scripts.
     */
    public String getJavaLabel() {
        return label;
    }

    public String getJavaValue() {
        return value;
    }

    @ExposeToJs
    public Object getLabel() {
        return label;
    }

    @ExposeToJs
    public Object getValue() {
        return value;
    }

    @ExposeToJs
    public void setLabel(Object label) {
        this.label = ConversionUtils.jsObjectToString(label, "");
        propertySubject.onNext(FieldProperty.LABEL);
    }

    @ExposeToJs
    public void setValue(Object value) {
        this.value = ConversionUtils.jsObjectToString(value, "");
        propertySubject.onNext(FieldProperty.VALUE);
    }

    @Override
    protected void addEvents(List<Event> events) {
        events.add(Event.CLICK);
    }

    @Override
    protected void addProperties(List<FieldProperty> properties) {
        super.addProperties(properties);

        properties.add(FieldProperty.VALUE);
        properties.add(FieldProperty.LABEL);
    }

    @Override
    protected View createView(Activity context) {
        return new RichTextView(context, this);
    }

    @Override
    protected void addInterfaces(List<JsInterface> interfaces) {
    }

    @Override
    protected double getAutoPercentage(int maxWidth, double percentage) {
        // Width share left after the given percentage; for example 0.4 gives 0.6.
        return 1 - percentage;
    }
}

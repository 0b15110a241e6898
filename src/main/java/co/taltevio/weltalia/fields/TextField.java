/*
 * Holds the label and value of a field that shows read-only text. Both are set from the
 * Configuration in the constructor and later through the JS-exposed setters. Each setter turns any
 * JS object into a String, passing an empty default, then emits its property on propertySubject so
 * the view redraws. The Java getters give the view that String; the JS getters return the same
 * value as an Object. The field can't take focus, adds no events or interfaces, and builds a
 * TextView on itself as its view.
 */
package co.taltevio.weltalia.fields;

import android.app.Activity;
import android.view.View;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.views.TextView;
import co.taltevio.weltalia.models.Configuration;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.List;

/**
 * Text field shows a plain, read-only text with a label.
 */
@CustomWrap(inherit = true)
public class TextField extends Field {

    private String label;

    private String value;

    TextField(Activity activity, Configuration config) {
        super(activity, config);

        // Config values go through the public setters, so they get the same String conversion and
        // notification as values set from JS.
        setValue(config.get(FieldProperty.VALUE));
        setLabel(config.get(FieldProperty.LABEL));
    }

    @Override
    public boolean isFieldFocusable() {
        return false;
    }

    @Override
    public void requestFieldFocus() {
    }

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
    }

    @Override
    protected void addProperties(List<FieldProperty> properties) {
        // Keeps the base properties and adds VALUE and LABEL, the two this field's setters emit.
        super.addProperties(properties);

        properties.add(FieldProperty.VALUE);
        properties.add(FieldProperty.LABEL);
    }

    @Override
    protected void addInterfaces(List<JsInterface> interfaces) {
    }

    @Override
    protected View createView(Activity activity) {
        return new TextView(activity, this);
    }

    @Override
    protected double getAutoPercentage(int maxWidth, double percentage) {
        // Remaining share of the row, e.g. 0.25 gives 0.75.
        return 1 - percentage;
    }
}

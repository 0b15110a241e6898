/*
 * Exposes a DateField's settings and value to scripts as get and set pairs, plus showing and
 * hiding errors. Each setter converts the script value with JsHelper.jsToJava and hands the result
 * straight to the field on the caller's thread. Only setIcon asks for a specific type,
 * FileResource; the rest ask for Object. The getters return what the field holds without
 * conversion.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.DateField;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.resource.FileResource;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class DateFieldWrapper extends FieldWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = DateField.class;

    /**
     * The same instance that FieldWrapper holds, typed as DateField.
     */
    private DateField javaObject;

    public DateFieldWrapper(DateField javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public FileResource getIcon() {
        return javaObject.getIcon();
    }

    public Object getIconPadding() {
        return javaObject.getIconPadding();
    }

    public Object getLabel() {
        return javaObject.getLabel();
    }

    /**
     * min and max pass through as Object in both directions; this wrapper does no range check
     * between them and the value.
     */
    public Object getMax() {
        return javaObject.getMax();
    }

    public Object getMin() {
        return javaObject.getMin();
    }

    public Object getPlaceholder() {
        return javaObject.getPlaceholder();
    }

    public Object getRequired() {
        return javaObject.getRequired();
    }

    public Object getShowTime() {
        return javaObject.getShowTime();
    }

    public Object getValue() {
        return javaObject.getValue();
    }

    public void hideError() {
        javaObject.hideError();
    }

    public void setIcon(Object icon) {
        // The cast needs a FileResource or null from jsToJava. A script value converted to
        // anything else throws ClassCastException, and setIcon is never reached.
        final FileResource javaIcon = (FileResource)JsHelper.jsToJava(icon, FileResource.class);
        javaObject.setIcon(javaIcon);
    }

    public void setIconPadding(Object iconPadding) {
        final Object javaIconPadding = JsHelper.jsToJava(iconPadding, Object.class);
        javaObject.setIconPadding(javaIconPadding);
    }

    public void setLabel(Object label) {
        final Object javaLabel = JsHelper.jsToJava(label, Object.class);
        javaObject.setLabel(javaLabel);
    }

    public void setMax(Object max) {
        final Object javaMax = JsHelper.jsToJava(max, Object.class);
        javaObject.setMax(javaMax);
    }

    public void setMin(Object min) {
        final Object javaMin = JsHelper.jsToJava(min, Object.class);
        javaObject.setMin(javaMin);
    }

    public void setPlaceholder(Object value) {
        final Object javaValue = JsHelper.jsToJava(value, Object.class);
        javaObject.setPlaceholder(javaValue);
    }

    public void setRequired(Object value) {
        final Object javaValue = JsHelper.jsToJava(value, Object.class);
        javaObject.setRequired(javaValue);
    }

    public void setShowTime(Object value) {
        final Object javaValue = JsHelper.jsToJava(value, Object.class);
        javaObject.setShowTime(javaValue);
    }

    public void setValue(Object value) {
        final Object javaValue = JsHelper.jsToJava(value, Object.class);
        javaObject.setValue(javaValue);
    }

    /**
     * The message is converted like the setters' arguments; hideError takes nothing to convert.
     */
    public void showError(Object errorMessage) {
        final Object javaErrorMessage = JsHelper.jsToJava(errorMessage, Object.class);
        javaObject.showError(javaErrorMessage);
    }

    @Override
    public DateField unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

/*
 * Exposes a BooleanField to scripts: its label, required flag, style and value can be read and
 * set, and an error can be shown or hidden. Every setter and showError pass the script value
 * through JsHelper.jsToJava with Object as the target, so the field gets a Java value but decides
 * for itself how to read it. Getters return the field's values unconverted, and all calls run on
 * the caller's thread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.BooleanField;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class BooleanFieldWrapper extends FieldWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = BooleanField.class;

    /**
     * The same instance that FieldWrapper holds, typed as BooleanField.
     */
    private BooleanField javaObject;

    public BooleanFieldWrapper(BooleanField javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public Object getLabel() {
        return javaObject.getLabel();
    }

    public Object getRequired() {
        return javaObject.getRequired();
    }

    public Object getStyle() {
        return javaObject.getStyle();
    }

    public Object getValue() {
        return javaObject.getValue();
    }

    public void hideError() {
        javaObject.hideError();
    }

    public void setLabel(Object label) {
        final Object javaLabel = JsHelper.jsToJava(label, Object.class);
        javaObject.setLabel(javaLabel);
    }

    public void setRequired(Object required) {
        final Object javaRequired = JsHelper.jsToJava(required, Object.class);
        javaObject.setRequired(javaRequired);
    }

    public void setStyle(Object style) {
        final Object javaStyle = JsHelper.jsToJava(style, Object.class);
        javaObject.setStyle(javaStyle);
    }

    public void setValue(Object value) {
        final Object javaValue = JsHelper.jsToJava(value, Object.class);
        javaObject.setValue(javaValue);
    }

    /**
     * The error may be any script value; it is converted the same way as the setters' arguments.
     */
    public void showError(Object error) {
        final Object javaError = JsHelper.jsToJava(error, Object.class);
        javaObject.showError(javaError);
    }

    @Override
    public BooleanField unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

/*
 * Lets scripts get and set a RichTextField's label and value. The getters return the field's
 * Objects unchanged. The setters convert the script argument with JsHelper.jsToJava toward plain
 * Object, then call the field's setter on the calling thread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.RichTextField;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class RichTextFieldWrapper extends FieldWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = RichTextField.class;

    private RichTextField javaObject;

    public RichTextFieldWrapper(RichTextField javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public Object getLabel() {
        return javaObject.getLabel();
    }

    public Object getValue() {
        return javaObject.getValue();
    }

    public void setLabel(Object label) {
        final Object javaLabel = JsHelper.jsToJava(label, Object.class);
        javaObject.setLabel(javaLabel);
    }

    public void setValue(Object value) {
        final Object javaValue = JsHelper.jsToJava(value, Object.class);
        javaObject.setValue(javaValue);
    }

    /**
     * Returns the same RichTextField the constructor received, which Rhino uses when this wrapper
     * is passed back to Java.
     */
    @Override
    public RichTextField unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

/*
 * Script view of a BusinessCardField whose value is a Map. setValue converts the script object to
 * a Map, while setLabel converts only to a plain Object. The getters return the label and value
 * straight from the field.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.BusinessCardField;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.Map;

@CustomWrapGen
public class BusinessCardFieldWrapper extends FieldWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = BusinessCardField.class;

    private BusinessCardField javaObject;

    public BusinessCardFieldWrapper(BusinessCardField javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    /**
     * Returns a String, although setLabel accepts any converted object; the field does that
     * translation itself.
     */
    public String getLabel() {
        return javaObject.getLabel();
    }

    public Map getValue() {
        return javaObject.getValue();
    }

    public void setLabel(Object label) {
        final Object javaLabel = JsHelper.jsToJava(label, Object.class);
        javaObject.setLabel(javaLabel);
    }

    public void setValue(Object value) {
        // The cast needs jsToJava to produce a Map or null from the script value.
        final Map javaValue = (Map)JsHelper.jsToJava(value, Map.class);
        javaObject.setValue(javaValue);
    }

    @Override
    public BusinessCardField unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

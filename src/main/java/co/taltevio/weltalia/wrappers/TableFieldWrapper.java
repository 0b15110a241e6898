/*
 * Lets scripts get and set a TableField's label, style and value on top of FieldWrapper. Label and
 * style are converted toward plain Object. The value must convert to a java.util.List, matching
 * getValue's List return type.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.TableField;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

@CustomWrapGen
public class TableFieldWrapper extends FieldWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = TableField.class;

    private TableField javaObject;

    public TableFieldWrapper(TableField javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public Object getLabel() {
        return javaObject.getLabel();
    }

    public Object getStyle() {
        return javaObject.getStyle();
    }

    public List getValue() {
        return javaObject.getValue();
    }

    public void setLabel(Object label) {
        final Object javaLabel = JsHelper.jsToJava(label, Object.class);
        javaObject.setLabel(javaLabel);
    }

    public void setStyle(Object style) {
        final Object javaStyle = JsHelper.jsToJava(style, Object.class);
        javaObject.setStyle(javaStyle);
    }

    public void setValue(Object value) {
        // A value that jsToJava does not turn into a List fails this cast with ClassCastException,
        // so setValue is never called with a non-List.
        final List javaValue = (List)JsHelper.jsToJava(value, List.class);
        javaObject.setValue(javaValue);
    }

    @Override
    public TableField unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

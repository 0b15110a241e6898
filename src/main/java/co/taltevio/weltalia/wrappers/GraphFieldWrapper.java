/*
 * Script view of a GraphField whose colors and value are both lists. The setters convert the
 * script value to a List with jsToJava, and the getters return the field's lists unconverted, all
 * on the caller's thread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.GraphField;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

@CustomWrapGen
public class GraphFieldWrapper extends FieldWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = GraphField.class;

    private GraphField javaObject;

    public GraphFieldWrapper(GraphField javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public List getColors() {
        return javaObject.getColors();
    }

    public List getValue() {
        return javaObject.getValue();
    }

    public void setColors(Object colors) {
        // The cast needs a List or null from jsToJava; otherwise ClassCastException is thrown and
        // setColors is never called.
        final List javaColors = (List)JsHelper.jsToJava(colors, List.class);
        javaObject.setColors(javaColors);
    }

    public void setValue(Object value) {
        final List javaValue = (List)JsHelper.jsToJava(value, List.class);
        javaObject.setValue(javaValue);
    }

    @Override
    public GraphField unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

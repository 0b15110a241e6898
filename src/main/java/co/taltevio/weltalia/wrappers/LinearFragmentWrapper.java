/*
 * Exposes a LinearFragment to Rhino scripts. Each mutating method first converts its script
 * arguments to Java values with JsHelper.jsToJava on the calling thread. It then hands the
 * matching fragment call to JsHelper.runOnUiThread. getFields instead reads the fragment directly
 * on the calling thread. unwrap and getWrappedClass give the scripting layer the underlying
 * fragment and its class.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fragments.LinearFragment;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

@CustomWrapGen
public class LinearFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {
    public static final Class WRAPPED_CLASS = LinearFragment.class;

    private LinearFragment javaObject;

    public LinearFragmentWrapper(LinearFragment javaObject) {
        super(javaObject);

        this.javaObject = javaObject;
    }

    public void addField(Object f, int index) {
        // Converting before building the Runnable means the Runnable captures only final Java
        // values. The cast throws if jsToJava yields something other than a Field.
        final Field field = (Field)JsHelper.jsToJava(f, Field.class);
        // The index is already an int, so boxing it through jsToJava and unboxing it gives back
        // the same number: 2 stays 2.
        final int insertIndex = (Integer)JsHelper.jsToJava(Integer.valueOf(index), Integer.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.addField(field, insertIndex);
            }
        });
    }

    public void addField(Object f) {
        final Field field = (Field)JsHelper.jsToJava(f, Field.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.addField(field);
            }
        });
    }

    public void addFields(Object f, int index) {
        // The List is raw, so its element types are not checked here. Whatever jsToJava produces
        // is passed to the fragment unchanged.
        final List fields = (List)JsHelper.jsToJava(f, List.class);
        final int insertIndex = (Integer)JsHelper.jsToJava(Integer.valueOf(index), Integer.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.addFields(fields, insertIndex);
            }
        });
    }

    public List<Field> getFields() {
        // Unlike the other methods, this does not go through runOnUiThread. It returns whatever
        // the fragment returns at the moment of the call, on the script's thread.
        return javaObject.getFields();
    }

    public void removeField(Object f) {
        final Field field = (Field)JsHelper.jsToJava(f, Field.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.removeField(field);
            }
        });
    }

    public void removeFields(Object f) {
        final List fields = (List)JsHelper.jsToJava(f, List.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.removeFields(fields);
            }
        });
    }

    public void setFields(Object f) {
        final List fields = (List)JsHelper.jsToJava(f, List.class);
        JsHelper.runOnUiThread(new Runnable() {
            public void run() {
                javaObject.setFields(fields);
            }
        });
    }

    @Override
    public LinearFragment unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

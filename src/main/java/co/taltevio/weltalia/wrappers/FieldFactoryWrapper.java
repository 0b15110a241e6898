/*
 * Lets scripts build fields from a script object. The argument is converted to a Rhino
 * NativeObject on the calling thread, and the factory runs inside a Runnable given to
 * JsHelper.runOnUiThread. The created Field comes back to the caller through a ResultWaiter.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fields.FieldFactory;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;
import in.fankl.st.rhinowrappers.threading.ResultWaiter;

import org.mozilla.javascript.NativeObject;

@CustomWrapGen
public class FieldFactoryWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = FieldFactory.class;

    private FieldFactory javaObject;

    public FieldFactoryWrapper(FieldFactory javaObject) {
        this.javaObject = javaObject;
    }

    public Field createInstance(Object object) {
        final NativeObject javaArgument = (NativeObject)JsHelper.jsToJava(object, NativeObject.class);
        // A raw type that carries the value set inside the Runnable to the caller's thread.
        final ResultWaiter resultWaiter = new ResultWaiter<>();
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultWaiter.setResult(javaObject.createInstance(javaArgument));
            }
        });

        // The result is read only after the Runnable has been handed to runOnUiThread. The cast
        // assumes the factory returned a Field or null.
        return (Field)resultWaiter.getResult();
    }

    @Override
    public FieldFactory unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

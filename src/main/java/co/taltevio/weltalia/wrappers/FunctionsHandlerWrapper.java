/*
 * Lets scripts hold a FunctionsHandler. No script members are added here; unwrap returns the
 * handler and getWrappedClass returns FunctionsHandler.class.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.jsexposed.FunctionsHandler;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class FunctionsHandlerWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = FunctionsHandler.class;

    private FunctionsHandler javaObject;

    public FunctionsHandlerWrapper(FunctionsHandler javaObject) {
        this.javaObject = javaObject;
    }

    @Override
    public FunctionsHandler unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

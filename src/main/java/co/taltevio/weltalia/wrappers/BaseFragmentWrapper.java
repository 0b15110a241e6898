/*
 * Script-facing base shared by the fragment wrappers. It exposes the fragment's JS event names and
 * lets a script install an event handler, which JsHelper.jsToJava converts to EventHandler.
 * Subclasses pass their fragment to this constructor and add their own members.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.BaseFragment;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.EventHandler;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

@CustomWrapGen
public class BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = BaseFragment.class;

    private BaseFragment javaObject;

    public BaseFragmentWrapper(BaseFragment javaObject) {
        this.javaObject = javaObject;
    }

    public List<String> getJsEvents() {
        return javaObject.getJsEvents();
    }

    public void setEventHandler(Object eventHandler) {
        // The cast needs the converted value to be an EventHandler or null. Anything else throws
        // ClassCastException here, before the fragment is touched.
        final EventHandler javaEventHandler = (EventHandler)JsHelper.jsToJava(eventHandler, EventHandler.class);
        javaObject.setEventHandler(javaEventHandler);
    }

    @Override
    public BaseFragment unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

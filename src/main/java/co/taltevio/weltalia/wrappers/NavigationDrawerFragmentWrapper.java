/*
 * Exposes a NavigationDrawerFragment to scripts through BaseFragmentWrapper, and adds setItems,
 * which passes a script value to the fragment's setItems as a Java List.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.NavigationDrawerFragment;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;

@CustomWrapGen
public class NavigationDrawerFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = NavigationDrawerFragment.class;

    private NavigationDrawerFragment javaObject;

    public NavigationDrawerFragmentWrapper(NavigationDrawerFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public void setItems(Object newItems) {
        // The list is converted on the calling thread before the hand-off, so the Runnable given
        // to JsHelper.runOnUiThread captures only the final Java List. The cast throws
        // ClassCastException if jsToJava gives back anything other than a List.
        final List javaNewItems = (List)JsHelper.jsToJava(newItems, List.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.setItems(javaNewItems);
            }
        });
    }

    @Override
    public NavigationDrawerFragment unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

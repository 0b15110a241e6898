/*
 * Adds gallery setup to the fragment wrapper: a script sets the item adapter, the add actions as a
 * List and the actions as a Map. Only setAdapter goes through JsHelper.runOnUiThread; the two
 * action setters call the fragment on the caller's thread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.GalleryFragment;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.PresenterItemAdapter;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.List;
import java.util.Map;

@CustomWrapGen
public class GalleryFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = GalleryFragment.class;

    private GalleryFragment javaObject;

    public GalleryFragmentWrapper(GalleryFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    public void setAdapter(Object adapter) {
        // The value is converted and cast on the calling thread, so a value that is not a
        // PresenterItemAdapter fails before runOnUiThread is called.
        final PresenterItemAdapter javaAdapter = (PresenterItemAdapter)JsHelper.jsToJava(adapter, PresenterItemAdapter.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.setAdapter(javaAdapter);
            }
        });
    }

    public void setAddActions(Object actions) {
        // Needs jsToJava to give a List or null; setActions likewise needs a Map.
        final List javaActions = (List)JsHelper.jsToJava(actions, List.class);
        javaObject.setAddActions(javaActions);
    }

    public void setActions(Object actions) {
        final Map javaActions = (Map)JsHelper.jsToJava(actions, Map.class);
        javaObject.setActions(javaActions);
    }

    @Override
    public GalleryFragment unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

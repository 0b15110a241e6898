/*
 * Lets scripts show and dismiss a WeltaliaDialog. It implements ExtendedWrapper directly, with no
 * FieldWrapper or BaseFragmentWrapper base. Besides unwrap and getWrappedClass, it offers just
 * show and dismiss, and both hand their work to JsHelper.runOnUiThread rather than running on the
 * script's thread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.dialogs.WeltaliaDialog;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.Callback;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class WeltaliaDialogWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = WeltaliaDialog.class;

    private WeltaliaDialog javaObject;

    public WeltaliaDialogWrapper(WeltaliaDialog javaObject) {
        this.javaObject = javaObject;
    }

    public void show(Object callback) {
        // The callback is converted to a Callback on the calling thread, before the hand-off, so
        // the Runnable captures the finished Java object.
        final Callback javaCallback = (Callback)JsHelper.jsToJava(callback, Callback.class);
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.show(javaCallback);
            }
        });
    }

    public void dismiss() {
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                javaObject.dismiss();
            }
        });
    }

    @Override
    public WeltaliaDialog unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

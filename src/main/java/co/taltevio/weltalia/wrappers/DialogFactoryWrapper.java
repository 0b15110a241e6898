/*
 * Lets scripts create dialogs. createDialog converts the script's config object to a Map and
 * returns the WeltaliaDialog that the DialogFactory builds from it, on the caller's thread.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.dialogs.DialogFactory;
import co.taltevio.weltalia.dialogs.WeltaliaDialog;
import co.taltevio.weltalia.helpers.JsHelper;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.Map;

@CustomWrapGen
public class DialogFactoryWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = DialogFactory.class;

    private DialogFactory javaObject;

    public DialogFactoryWrapper(DialogFactory javaObject) {
        this.javaObject = javaObject;
    }

    public WeltaliaDialog createDialog(Object config) {
        // A config that jsToJava does not turn into a Map or null fails this cast before the
        // factory runs.
        final Map javaConfig = (Map)JsHelper.jsToJava(config, Map.class);
        return javaObject.createDialog(javaConfig);
    }

    @Override
    public DialogFactory unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

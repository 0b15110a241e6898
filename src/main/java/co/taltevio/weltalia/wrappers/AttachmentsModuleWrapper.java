/*
 * Lets Rhino scripts hold an AttachmentsModule. The wrapper adds no script methods of its own;
 * through unwrap and getWrappedClass it reports only the Java object it was built around and that
 * object's class.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.jsexposed.AttachmentsModule;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class AttachmentsModuleWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = AttachmentsModule.class;

    private AttachmentsModule javaObject;

    public AttachmentsModuleWrapper(AttachmentsModule javaObject) {
        this.javaObject = javaObject;
    }

    @Override
    public AttachmentsModule unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

/*
 * Lets scripts hold a FileResource as an opaque value. The wrapper offers no script methods; it
 * only returns the resource and its class through unwrap and getWrappedClass.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.resource.FileResource;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class FileResourceWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = FileResource.class;

    private FileResource javaObject;

    public FileResourceWrapper(FileResource javaObject) {
        this.javaObject = javaObject;
    }

    @Override
    public FileResource unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

/*
 * Wraps a FilePresenterDetailsFragment for scripts. It exposes only the inherited fragment event
 * members and reports FilePresenterDetailsFragment through unwrap and getWrappedClass.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.FilePresenterDetailsFragment;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class FilePresenterDetailsFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = FilePresenterDetailsFragment.class;

    /**
     * The same fragment that was given to BaseFragmentWrapper.
     */
    private FilePresenterDetailsFragment javaObject;

    public FilePresenterDetailsFragmentWrapper(FilePresenterDetailsFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    @Override
    public FilePresenterDetailsFragment unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

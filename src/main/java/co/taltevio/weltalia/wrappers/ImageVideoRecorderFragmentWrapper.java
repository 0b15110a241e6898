/*
 * Wraps an ImageVideoRecorderFragment for scripts on top of BaseFragmentWrapper; unwrap returns
 * the fragment given to the constructor, and getWrappedClass reports its class through
 * WRAPPED_CLASS.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.ImageVideoRecorderFragment;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class ImageVideoRecorderFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = ImageVideoRecorderFragment.class;

    /**
     * Held here with its own type as well as passed to the superclass, so unwrap returns it
     * without a cast.
     */
    private ImageVideoRecorderFragment javaObject;

    public ImageVideoRecorderFragmentWrapper(ImageVideoRecorderFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    @Override
    public ImageVideoRecorderFragment unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

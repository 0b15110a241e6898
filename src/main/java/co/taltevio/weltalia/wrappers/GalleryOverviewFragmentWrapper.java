/*
 * Wraps a GalleryOverviewFragment for scripts. It adds nothing to BaseFragmentWrapper's event
 * members and reports the overview fragment type through unwrap and getWrappedClass.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.GalleryOverviewFragment;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class GalleryOverviewFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = GalleryOverviewFragment.class;

    /**
     * The same fragment that the parent wrapper holds.
     */
    private GalleryOverviewFragment javaObject;

    public GalleryOverviewFragmentWrapper(GalleryOverviewFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    @Override
    public GalleryOverviewFragment unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

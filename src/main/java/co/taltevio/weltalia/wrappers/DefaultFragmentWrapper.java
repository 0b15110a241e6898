/*
 * Wraps a DefaultFragment for scripts without adding members. It relies on BaseFragmentWrapper for
 * events and reports DefaultFragment as its wrapped class.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.DefaultFragment;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class DefaultFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = DefaultFragment.class;

    /**
     * Kept with the narrower type so that unwrap can return DefaultFragment.
     */
    private DefaultFragment javaObject;

    public DefaultFragmentWrapper(DefaultFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    @Override
    public DefaultFragment unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

/*
 * Exposes a HomeFragment to scripts through the shared BaseFragmentWrapper, and hands that same
 * HomeFragment back through unwrap() when the wrapper returns to Java.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.HomeFragment;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class HomeFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = HomeFragment.class;

    private HomeFragment javaObject;

    public HomeFragmentWrapper(HomeFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    @Override
    public HomeFragment unwrap() {
        return javaObject;
    }

    /**
     * Reports the constant rather than javaObject.getClass(), so an instance of a HomeFragment
     * subclass still answers HomeFragment.
     */
    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

/*
 * Exposes a TabbedFragment to scripts with only the BaseFragmentWrapper members, and gives the
 * same TabbedFragment back from unwrap() when Rhino converts the wrapper to Java.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.TabbedFragment;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class TabbedFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = TabbedFragment.class;

    /**
     * The same object given to super, typed as TabbedFragment for the covariant unwrap().
     */
    private TabbedFragment javaObject;

    public TabbedFragmentWrapper(TabbedFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    @Override
    public TabbedFragment unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

/*
 * Wraps a ContainerCardFragment for scripts. Its only script members are the event ones inherited
 * from BaseFragmentWrapper; unwrap gives back the fragment with its own type.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.ContainerCardFragment;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class ContainerCardFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = ContainerCardFragment.class;

    /**
     * The same fragment that the parent wrapper holds.
     */
    private ContainerCardFragment javaObject;

    public ContainerCardFragmentWrapper(ContainerCardFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    @Override
    public ContainerCardFragment unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

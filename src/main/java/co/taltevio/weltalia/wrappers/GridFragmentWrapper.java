/*
 * Wraps a GridFragment for scripts without extra members. It inherits the event members and
 * reports GridFragment as the wrapped class.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.GridFragment;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class GridFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = GridFragment.class;

    private GridFragment javaObject;

    public GridFragmentWrapper(GridFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    @Override
    public GridFragment unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

/*
 * Exposes a ListCardFragment to scripts with nothing beyond BaseFragmentWrapper, keeping a typed
 * reference so unwrap() can return the ListCardFragment itself.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.ListCardFragment;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class ListCardFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = ListCardFragment.class;

    private ListCardFragment javaObject;

    public ListCardFragmentWrapper(ListCardFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    @Override
    public ListCardFragment unwrap() {
        return javaObject;
    }

    /**
     * Answers WRAPPED_CLASS whatever subclass of ListCardFragment javaObject really is.
     */
    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

/*
 * Exposes a WebViewFragment to scripts through BaseFragmentWrapper, with unwrap() giving back the
 * same WebViewFragment when Rhino passes the wrapper to Java code.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.fragments.WebViewFragment;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

@CustomWrapGen
public class WebViewFragmentWrapper extends BaseFragmentWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = WebViewFragment.class;

    /**
     * Held as a WebViewFragment, beside what the constructor gives super, so unwrap() can return
     * that type without a cast.
     */
    private WebViewFragment javaObject;

    public WebViewFragmentWrapper(WebViewFragment javaObject) {
        super(javaObject);
        this.javaObject = javaObject;
    }

    @Override
    public WebViewFragment unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

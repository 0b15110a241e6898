/*
 * Read-only script view of a Badge. Its config map and formatted value are returned as the Badge
 * gives them, with no conversion, and no setters exist.
 */
package co.taltevio.weltalia.wrappers;

import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.models.Badge;

import com.weltalia.rhino.ExtendedWrapper;

import in.fankl.st.rhinowrappers.annotations.CustomWrapGen;

import java.util.Map;

@CustomWrapGen
public class BadgeWrapper implements ExtendedWrapper {

    public static final Class WRAPPED_CLASS = Badge.class;

    private Badge javaObject;

    public BadgeWrapper(Badge javaObject) {
        this.javaObject = javaObject;
    }

    public Map getConfig() {
        return javaObject.getConfig();
    }

    public String getFormattedValue() {
        return javaObject.getFormattedValue();
    }

    /**
     * Returns the Badge that the wrapper was constructed with.
     */
    @Override
    public Badge unwrap() {
        return javaObject;
    }

    @Override
    public Class getWrappedClass() {
        return WRAPPED_CLASS;
    }
}

package co.taltevio.weltalia.models;

import co.taltevio.weltalia.extensions.ConversionUtils;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * A badge shown on a presenter. An empty formatted value means no badge.
 */
@CustomWrap
public class Badge {
    private static final String KEY_VALUE = "value";
    private static final String KEY_FORMATTED_VALUE = "formattedValue";

    private final Map config;
    private final String formattedValue;

    public Badge(String value) {
        config = new HashMap();
        //noinspection unchecked
        config.put(KEY_VALUE, value);
        formattedValue = value;
    }

    /**
     * The formatted value falls back to the plain value.
     */
    public Badge(Configuration configuration) {
        config = configuration.getJsConfig();
        String value = ConversionUtils.jsObjectToString(configuration.get(KEY_VALUE), "");
        formattedValue = ConversionUtils.jsObjectToString(configuration.get(KEY_FORMATTED_VALUE), value);
    }

    @ExposeToJs
    public Map getConfig() {
        return config;
    }

    @ExposeToJs
    public String getFormattedValue() {
        return formattedValue;
    }

    /**
     * A badge never changes once built, so this never emits (and never completes, which would end
     * the presenter's subject it is forwarded to).
     */
    public Observable<ChangeEvent> getObservable() {
        return Observable.never();
    }
}

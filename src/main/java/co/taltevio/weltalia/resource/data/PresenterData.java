package co.taltevio.weltalia.resource.data;

import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.models.Configuration;

import java.util.Map;

/**
 * The "src" config of a FilePresenter, read according to its origin.
 */
public abstract class PresenterData {
    protected final Configuration config;

    protected PresenterData(Configuration config) {
        this.config = config;
    }

    public Map getConfig() {
        return config.getJsConfig();
    }

    /** A key that stays the same for the same source. */
    public abstract String getCacheKey();

    protected String string(String key) {
        return ConversionUtils.jsObjectToString(config.get(key), "");
    }
}

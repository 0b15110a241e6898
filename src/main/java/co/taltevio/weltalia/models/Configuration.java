package co.taltevio.weltalia.models;

import co.taltevio.weltalia.fields.FieldProperty;

import java.util.Map;

/**
 * Read access to a (JS) configuration map. A null map behaves as an empty one.
 */
public class Configuration {
    private final Map jsConfig;

    public Configuration(Map jsConfig) {
        this.jsConfig = jsConfig;
    }

    /**
     * The raw value stored under the property's JS name, or null when absent.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(FieldProperty key) {
        return (T) get(key.getName());
    }

    public Object get(String key) {
        return jsConfig != null ? jsConfig.get(key) : null;
    }

    /**
     * True whenever the key is present, even with an empty value.
     */
    public boolean contains(FieldProperty key) {
        return jsConfig != null && jsConfig.containsKey(key.getName());
    }

    public Map getJsConfig() {
        return jsConfig;
    }
}

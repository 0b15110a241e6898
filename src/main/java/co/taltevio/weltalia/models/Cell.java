package co.taltevio.weltalia.models;

import co.taltevio.weltalia.extensions.ConversionUtils;

/**
 * One table cell, built from its JS map ({value: ...}).
 */
public class Cell {
    private final Configuration config;
    private final String value;

    public Cell(Configuration config) {
        this.config = config;
        value = ConversionUtils.jsObjectToString(config.get("value"), "");
    }

    public Configuration getConfig() {
        return config;
    }

    /**
     * The cell's display text.
     */
    public String getValue() {
        return value;
    }
}

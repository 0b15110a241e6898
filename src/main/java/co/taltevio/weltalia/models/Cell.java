package co.taltevio.weltalia.models;

import co.taltevio.weltalia.extensions.ConversionUtils;

/**
 * One table cell, built from its JS map ({value: ...}).
 */
public class Cell {
    private final String value;

    public Cell(Configuration config) {
        value = ConversionUtils.jsObjectToString(config.get("value"), "");
    }

    /**
     * The cell's display text.
     */
    public String getValue() {
        return value;
    }
}

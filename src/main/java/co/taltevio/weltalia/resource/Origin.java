package co.taltevio.weltalia.resource;

import java.util.Locale;

/**
 * Where a presenter's file comes from. ASSET is read as a local source.
 */
public enum Origin {
    REMOTE, DATABASE, LOCAL, ASSET, FILE, FONT;

    /** The constant for a name in any case, or null for an unknown or empty one. */
    public static Origin fromString(String value) {
        for (Origin origin : values()) {
            if (origin.name().equalsIgnoreCase(value)) {
                return origin;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}

package co.taltevio.weltalia.enums;

/**
 * Theme of an input card, parsed from the field's style.
 */
public enum CardTheme {
    DEFAULT;

    /**
     * Matches the constant name ignoring case; a missing or unknown name gives DEFAULT.
     */
    public static CardTheme fromString(String theme) {
        for (CardTheme value : values()) {
            if (value.name().equalsIgnoreCase(theme)) {
                return value;
            }
        }

        return DEFAULT;
    }
}

package co.taltevio.weltalia.enums

/**
 * Display style of an image field.
 */
enum class DisplayType {
    DEFAULT;

    companion object {
        /**
         * Matches the constant name ignoring case; a missing or unknown name gives DEFAULT.
         */
        fun fromString(value: String?): DisplayType =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: DEFAULT
    }
}

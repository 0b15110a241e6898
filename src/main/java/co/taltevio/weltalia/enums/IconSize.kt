package co.taltevio.weltalia.enums

/**
 * Size of a presenter's icon.
 */
enum class IconSize {
    SMALL,
    MEDIUM,
    LARGE;

    companion object {
        /**
         * Matches the constant name ignoring case; null when unknown or empty.
         */
        fun fromString(value: String?): IconSize? =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}

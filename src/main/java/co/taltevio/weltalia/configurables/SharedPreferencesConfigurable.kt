package co.taltevio.weltalia.configurables

/**
 * The configuration kept in SharedPreferences (custom.SharedPrefs).
 */
object SharedPreferencesConfigurable : Configurable

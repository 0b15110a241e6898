/*
 * Holds a mutable list of configurables that starts with SharedPreferencesConfigurable.
 */
package co.taltevio.weltalia.configurables

class ConfigurablesModule {
    val configurables = mutableListOf<Configurable>()

    init {
        configurables.add(SharedPreferencesConfigurable)
    }
}

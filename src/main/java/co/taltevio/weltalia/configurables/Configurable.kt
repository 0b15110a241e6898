package co.taltevio.weltalia.configurables

/**
 * A source of app configuration registered with ConfigurablesModule.
 */
interface Configurable

package co.taltevio.geolocation;

/**
 * Reason stored with an error entry.
 */
public enum LocationStatus {
    PERMISSION_DENIED,
    UNAVAILABLE,
    DISABLED
}

package co.taltevio.geolocation;

import android.location.Location;

import org.threeten.bp.Instant;

/**
 * One stored row: a fix, a start or stop marker, or an error with its reason. The timestamp is
 * an ISO-8601 instant (UTC); longitude and latitude are null except for fixes.
 */
public class LocationEntity {

    private static final String TYPE_LOCATION = "location";
    private static final String TYPE_START = "start";
    private static final String TYPE_STOP = "stop";
    private static final String TYPE_ERROR = "error";

    private final long id;
    private final String timestamp;
    private final String type;
    private final String reason;
    private final Double longitude;
    private final Double latitude;

    LocationEntity(long id, String timestamp, String type, String reason, Double longitude, Double latitude) {
        this.id = id;
        this.timestamp = timestamp;
        this.type = type;
        this.reason = reason;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    private static LocationEntity create(String type, String reason) {
        return new LocationEntity(0, Instant.now().toString(), type, reason, null, null);
    }

    public static LocationEntity createLocationEntity(Location location) {
        return new LocationEntity(0, Instant.ofEpochMilli(location.getTime()).toString(), TYPE_LOCATION, null,
                location.getLongitude(), location.getLatitude());
    }

    public static LocationEntity createErrorEntity(LocationStatus status) {
        return create(TYPE_ERROR, status.name());
    }

    public static LocationEntity createStartEntity() {
        return create(TYPE_START, null);
    }

    public static LocationEntity createStopEntity() {
        return create(TYPE_STOP, null);
    }

    /** Row id in the table; 0 for an entity not read from it. */
    long id() {
        return id;
    }

    public String timestamp() {
        return timestamp;
    }

    public String type() {
        return type;
    }

    public String reason() {
        return reason;
    }

    public Double longitude() {
        return longitude;
    }

    public Double latitude() {
        return latitude;
    }
}

package co.taltevio.geolocation;

import android.content.Context;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

/**
 * Starts and stops location tracking and returns the stored entries. The service reads the
 * distance filter and the notification icon from the EXTRA_* extras of its start intent.
 */
public abstract class LocationServiceApi {

    public static final String EXTRA_DISTANCE = "co.taltevio.geolocation.EXTRA_DISTANCE";
    public static final String EXTRA_ICON_RES = "co.taltevio.geolocation.EXTRA_ICON_RES";
    /** Minimum distance in metres between two updates. */
    public static final double DEFAULT_DISTANCE = 10;
    /** Minimum time in milliseconds between two updates. */
    public static final long DEFAULT_TIME_INTERVAL = 10000;

    protected final Context context;

    public LocationServiceApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract Single<List<Map<String, Object>>> getLocations(boolean clear);

    public abstract void start(double distance, int iconDrawableRes);

    public abstract void stop();
}

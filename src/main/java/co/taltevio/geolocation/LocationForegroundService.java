/*
 * Runs location tracking as a foreground service. onStartCommand reads the distance and icon from
 * the start intent, registers the shared locationListener with LocationManager and posts the
 * ongoing notification. The listener then writes fixes and provider errors through the LocationDao
 * obtained at start, and onDestroy unregisters it. The listener is registered only after
 * locationDao has been set in the same call.
 */
package co.taltevio.geolocation;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.NotificationCompat;

import com.jakewharton.threetenabp.AndroidThreeTen;

/**
 * Foreground service that stores location fixes and provider errors through LocationDao. It
 * returns START_REDELIVER_INTENT, so the system's restart after a kill hands the start intent, with
 * its distance and icon, back to it and tracking goes on.
 */
public class LocationForegroundService extends Service {

    /**
     * Fixes whose reported accuracy, in metres as Location.getAccuracy gives it, is below this are
     * stored at once; the others are counted and skipped.
     */
    private static final int MIN_ACCURACY = 50;
    /**
     * After this many skipped fixes in a row, the next one is stored whatever its accuracy, so a
     * long stretch of poor accuracy still leaves entries.
     */
    private static final int MAX_INACCURATE_LOCATION_COUNT = 10;

    private LocationDao locationDao;
    private LocationManager locationManager;

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationManager is still null if the service is destroyed before any onStartCommand, and
        // this guard covers that case.
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
    }

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start, including a redelivered one after a restart, so the ThreeTen time
        // zone data and the DAO are ready before the listener is registered.
        AndroidThreeTen.init(this);
        locationDao = LocationDaoManager.getInstance(this);
        startLocationService(intent);
        return Service.START_REDELIVER_INTENT;
    }

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    private void startLocationService(Intent intent) {
        double distance = intent.getDoubleExtra(LocationServiceApi.EXTRA_DISTANCE, LocationServiceApi.DEFAULT_DISTANCE);
        // An explicit 0 in the extra is treated like a missing one and replaced by the default.
        if (distance == 0) distance = LocationServiceImpl.DEFAULT_DISTANCE;
        // 0 when the extra is absent; the value goes to setSmallIcon unchanged.
        int iconRes = intent.getIntExtra(LocationServiceApi.EXTRA_ICON_RES, 0);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // GPS is preferred, and the network provider is used whenever GPS is off at start time;
        // this choice is not revisited while the service runs.
        String locationProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;

        // The distance extra is narrowed to float because this API takes its minimum distance in
        // metres as a float.
        locationManager
                .requestLocationUpdates(locationProvider,
                        LocationServiceApi.DEFAULT_TIME_INTERVAL,
                        (float) distance,
                        locationListener);


        Intent activityIntent = new Intent(this, NotificationActivity.class);
        final String CHANNEL_ID = getString(R.string.location_channel_id);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder
                .setAutoCancel(false)
                .setContentTitle(getString(R.string.geolocation_title))
                .setContentText(getString(R.string.geolocation_message))
                .setSmallIcon(iconRes)
                .setContentIntent(PendingIntent.getActivity(this, 256, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // A service launched through startForegroundService on Android O and later has to call
        // startForeground soon after; this shows the notification built above for as long as
        // tracking runs.
        startForeground(69, builder.build());

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients control the service only through start and stop
        // intents.
        return null;
    }

    LocationListener locationListener = new LocationListener() {

        // Counts fixes skipped in a row for poor accuracy; it is reset to 0 whenever a fix is
        // stored.
        int locationCount = 0;

        @Override
        public void onLocationChanged(@NonNull Location location) {
            // Example: ten fixes at 80 m raise locationCount from 0 to 10, the eleventh is stored
            // even at 80 m and the count restarts at 0, while a 30 m fix is stored at any point.
            if (location.getAccuracy() < MIN_ACCURACY || locationCount == MAX_INACCURATE_LOCATION_COUNT) {
                locationCount = 0;
                LocationEntity locationEntity = LocationEntity.createLocationEntity(location);
                locationDao.insert(locationEntity);
            } else {
                locationCount++;
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Every status other than AVAILABLE is written as the same UNAVAILABLE error entity,
            // and a return to AVAILABLE writes nothing.
            if (status != LocationProvider.AVAILABLE) {
                LocationEntity errorEntity = LocationEntity.createErrorEntity(LocationStatus.UNAVAILABLE);
                locationDao.insert(errorEntity);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
            // Turning the provider off writes a DISABLED entry; updates are not moved to another
            // provider.
            LocationEntity errorEntity = LocationEntity.createErrorEntity(LocationStatus.DISABLED);
            locationDao.insert(errorEntity);
        }
    };

}

/*
 * Tests locationModule, the script-facing location API, and the foreground location service under
 * Robolectric. Helpers read the module's event log through getEvents and reduce it to "type
 * reason" rows. They also build Location objects at longitude 16 and grant fine location with both
 * providers enabled on the shadow LocationManager. The tests cover denied permission, start and
 * stop with the service's notification channel and restart mode, which locations and provider
 * errors are logged, clearing the log, the current location with and without a location (including
 * a timeout advanced by a TestScheduler), and last-known position and country.
 */
package co.taltevio.weltalia;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static co.taltevio.weltalia.AppTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.location.*;
import android.telephony.TelephonyManager;

import co.taltevio.geolocation.LocationForegroundService;
import co.taltevio.geolocation.LocationServiceApi;
import co.taltevio.weltalia.custom.WeltaliaApp;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> events(boolean clear) {
        // ev is reset first so waitFor sees only this call's answer; clear=true also empties the
        // log after returning it.
        js("ev = null; locationModule.getEvents(" + clear + ", {onSuccess: function (r) { ev = r; }, onFail: function () {}})");
        waitFor(() -> js("ev") != null);
        // The unchecked cast relies on the script layer handing back a List of Maps.
        return (List<Map<String, Object>>) js("ev");
    }

    static String rows() {
        // Each row is "type reason", with a missing reason printed as null, e.g. "[start null,
        // stop null]".
        return events(false).stream().map(r -> r.get("type") + " " + r.get("reason")).toList().toString();
    }

    static Location fix(String provider, double lat, float accuracy) {
        // Only latitude and accuracy vary between calls, so latitude identifies which location an
        // event holds.
        var fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(16);
        fix.setAccuracy(accuracy);
        return fix;
    }

    static Object lat(String script) {
        // Reads the "lat" entry of the map a script expression returns.
        return ((Map<?, ?>) js(script)).get("lat");
    }

    static WeltaliaApp app() {
        return WeltaliaApp.getInstance();
    }

    /**
     * Call before starting tracking so the permission check passes and both providers report
     * enabled; the returned shadow is used to feed listeners and last-known locations.
     */
    static ShadowLocationManager locationManager() {
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION);
        var lm = shadowOf(app().getSystemService(LocationManager.class));
        lm.setProviderEnabled(GPS_PROVIDER, true);
        lm.setProviderEnabled(NETWORK_PROVIDER, true);
        return lm;
    }

    @Test
    public void startAndStopRows() {
        Activity home = loginAsAnna();
        events(true);
        // Without the permission, start asks for it with request code 128; answering -1,
        // PERMISSION_DENIED, logs the first row, error PERMISSION_DENIED.
        js("locationModule.start(25)");
        settle();
        assertEquals(128, shadowOf(home).getLastRequestedPermission().requestCode);
        home.onRequestPermissionsResult(128, new String[]{ACCESS_FINE_LOCATION}, new int[]{-1});

        locationManager();
        // With the permission granted the same call starts the service, and its intent carries the
        // distance 25.
        js("locationModule.start(25)");
        settle();
        var intent = shadowOf(app()).getNextStartedService();
        assertEquals(25, intent.getDoubleExtra(LocationServiceApi.EXTRA_DISTANCE, 0), 0);
        // The service is built from that intent and started so its foreground notification and
        // channel can be checked.
        var service = Robolectric.buildService(LocationForegroundService.class, intent).create().startCommand(0, 1).get();
        assertEquals("location_tracking", shadowOf(service).getLastForegroundNotification().getChannelId());
        assertNotNull(service.getSystemService(NotificationManager.class).getNotificationChannel("location_tracking"));

        js("locationModule.stop()");
        // stop stops the same component the start launched.
        assertEquals(intent.getComponent(), shadowOf(app()).getNextStoppedService().getComponent());
        assertEquals("[error PERMISSION_DENIED, start null, stop null]", rows());
    }

    @Test
    public void accuracyRuleAndErrorRows() {
        loginAsAnna();
        events(true);
        var lm = locationManager();
        // The intent carries only the notification icon extra.
        var intent = new android.content.Intent().putExtra(LocationServiceApi.EXTRA_ICON_RES, R.drawable.ic_location_notification);
        var service = Robolectric.buildService(LocationForegroundService.class, intent).create().get();
        // The system's restart after a kill brings the start intent back, with its extras.
        assertEquals(android.app.Service.START_REDELIVER_INTENT, service.onStartCommand(intent, 0, 1));
        // The first GPS listener the service registered receives the simulated events.
        var l = lm.getLocationUpdateListeners(GPS_PROVIDER).get(0);
        // Of these twelve locations, one at accuracy 20 and eleven at 80, the rows show two
        // location entries, the first being the accuracy-20 one at latitude 48.
        l.onLocationChanged(fix(GPS_PROVIDER, 48, 20));
        for (int i = 0; i < 11; i++) {
            l.onLocationChanged(fix(GPS_PROVIDER, 47, 80));
        }
        // Disabling the provider logs error DISABLED, and OUT_OF_SERVICE logs error UNAVAILABLE.
        l.onProviderDisabled(GPS_PROVIDER);
        l.onStatusChanged(GPS_PROVIDER, LocationProvider.OUT_OF_SERVICE, null);
        var events = events(false);
        assertEquals("{lat=48.0, lng=16.0}", "" + events.get(0).get("loc"));
        // The location's time was never set, so it is 0 and formats as the epoch.
        assertEquals("1970-01-01T00:00:00Z", events.get(0).get("timestamp"));
        assertEquals("[location null, location null, error DISABLED, error UNAVAILABLE]", rows());
    }

    @Test
    public void getEventsWithClear() {
        loginAsAnna();
        events(true);
        locationManager();
        // Start and stop log two rows; events(true) returns them and clears the log, so after a
        // further stop only one row remains.
        js("locationModule.start(10); locationModule.stop()");
        settle();
        assertEquals(2, events(true).size());
        js("locationModule.stop()");
        assertEquals("[stop null]", rows());
    }

    @Test
    public void currentLocationWithAFixAndWithNone() {
        Activity home = loginAsAnna();
        js("pos = null; fails = 0; cb = {onSuccess: function (p) { pos = p; }, onFail: function () { fails++; }};"
                + "locationModule.getCurrentLocation(cb)");
        settle();
        // Afterwards no update listener is registered and onFail has run once.
        home.onRequestPermissionsResult(128, new String[]{ACCESS_FINE_LOCATION}, new int[]{0});
        settle();
        var lm = locationManager();
        assertTrue(lm.getLocationUpdateListeners().isEmpty());
        assertEquals(1, ((Number) js("fails")).intValue());

        js("locationModule.getCurrentLocation(cb)");
        settle();
        // With permission and providers in place, one simulated GPS location answers the request.
        lm.simulateLocation(fix(GPS_PROVIDER, 48, 5));
        waitFor(() -> js("pos") != null);
        assertEquals(48.0, lat("pos"));

        var clock = new TestScheduler();
        // The Rx computation scheduler is replaced so 15 seconds pass at once; after that a
        // network location at accuracy 500 answers, and fails stays at 1.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        js("pos = null; locationModule.getCurrentLocation(cb)");
        settle();
        clock.advanceTimeBy(15, TimeUnit.SECONDS);
        lm.simulateLocation(fix(NETWORK_PROVIDER, 47, 500));
        waitFor(() -> js("pos") != null);
        // Restores the default schedulers for later tests.
        RxJavaPlugins.reset();
        assertEquals(47.0, lat("pos"));
        assertEquals(1, ((Number) js("fails")).intValue());
    }

    @Test
    public void geoPositionAndCountry() {
        loginAsAnna();
        var lm = locationManager();
        var network = fix(NETWORK_PROVIDER, 47, 500);
        // The network location has time 2000 and the GPS one keeps time 0; getGeoPosition returns
        // latitude 47, the network one.
        network.setTime(2000);
        lm.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 48, 5));
        lm.setLastKnownLocation(NETWORK_PROVIDER, network);
        assertEquals(47.0, lat("locationModule.getGeoPosition()"));

        var telephony = app().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // The country comes from the telephony network country code with the phone type set to
        // GSM.
        shadowOf(telephony).setNetworkCountryIso("at");
        assertEquals("at", js("locationModule.getCountry()"));
    }
}

package co.taltevio.geolocation;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of the tracking notification: opens the app through its launcher intent and finishes.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        finish();
    }
}

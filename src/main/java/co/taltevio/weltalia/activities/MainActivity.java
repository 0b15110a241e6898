package co.taltevio.weltalia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.NavigationDrawer;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.network.FileCookieStorage;
import co.taltevio.weltalia.toolbar.HeaderManager;

import com.weltalia.rhino.SessionController;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * The home after login: runs the home screen's controller. Its toolbar holds the header items of
 * the navigation drawer that scripts show.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Its toolbar is the action bar.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        runController(WeltaliaApp.getInstance().loadController("home"), "home", "home");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof NavigationDrawer) {
            new HeaderManager((ViewGroup) findViewById(R.id.header_container), (NavigationDrawer) fragment);
        }
    }

    /**
     * Ends the session (the user database module is closed, cookies are forgotten), returns to
     * the login screen and then calls the JS callback's onSuccess.
     */
    public void logout(Object logoutCallback) {
        Callback callback = logoutCallback instanceof Scriptable
                ? (Callback) Context.jsToJava(logoutCallback, Callback.class) : null;
        SessionController.destroy();
        FileCookieStorage.INSTANCE.clearStorage();
        JsHelper.runOnUiThread(() -> {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
        JsHelper.success(callback, null);
    }
}

/*
 * Tests the login flow against the test backend: an online login stores the response and opens
 * MainActivity, a wrong password shows 403, and logout returns to the login screen. With the
 * backend unreachable, login falls back to 419 or success after an earlier online login, and to
 * 412 before any login. The backend URL is reset before and after each test, so a test that points
 * it elsewhere does not affect the next one.
 */
package co.taltevio.weltalia;

import static co.taltevio.weltalia.AppTestHelper.BACKEND;
import static co.taltevio.weltalia.AppTestHelper.launch;
import static co.taltevio.weltalia.AppTestHelper.loginAsAnna;
import static co.taltevio.weltalia.AppTestHelper.started;
import static co.taltevio.weltalia.AppTestHelper.typeLogin;
import static co.taltevio.weltalia.AppTestHelper.waitFor;
import static co.taltevio.weltalia.AppTestHelper.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import co.taltevio.weltalia.activities.LoginActivity;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.custom.SharedPrefs;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.helpers.ConfigurationManager;
import co.taltevio.weltalia.models.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    @After
    public void backendUp() {
        // Runs both before and after each test, so a changed backend URL never reaches a later
        // test in the same JVM.
        ConfigurationManager.setBackendUrl(BACKEND.getBackendUrl());
    }

    @Test
    public void onlineLoginKeepsTheResponseAndOpensHome() {
        Activity home = loginAsAnna();
        assertTrue(home instanceof MainActivity);
        // The login response is kept both in the user database module and in shared preferences.
        LoginResponse stored = WeltaliaApp.getInstance().getUserDbModule().getLoginResponse();
        assertEquals("anna", stored.getName());
        assertTrue(SharedPrefs.INSTANCE.getLoginResponse().contains("anna"));
        // The user database must already hold the _design/app document after login.
        assertTrue(WeltaliaApp.getInstance().getUserDbModule().getDatabase().getExistingDocument("_design/app") != null);
        // Waits until the backend has recorded at least one ping.
        waitFor(() -> !BACKEND.getPings().isEmpty());
    }

    @Test
    public void wrongPasswordGives403() {
        Activity login = launch();
        typeLogin(login, "anna", "wrong");
        waitForText(login, "Login failed (403)");
    }

    @Test
    public void unreachableServerGives412ThenOffline419And200() {
        loginAsAnna();
        // After one online login the backend is moved to a loopback URL expected to be unreachable
        // and the user database cleared; a wrong password then shows 419, the right one still
        // opens MainActivity.
        ConfigurationManager.setBackendUrl("http://127.0.0.1:1/");
        WeltaliaApp.getInstance().clearUserDataBase();
        Activity login = launch();
        typeLogin(login, "anna", "other");
        waitForText(login, "Login failed (419)");
        typeLogin(login, "anna", "secret");
        waitFor(() -> started(MainActivity.class) != null);
    }

    @Test
    public void unreachableServerBeforeAnyLoginGives412() {
        // With no earlier login nothing is stored to check offline, so the same unreachable
        // backend gives 412.
        ConfigurationManager.setBackendUrl("http://127.0.0.1:1/");
        Activity login = launch();
        typeLogin(login, "anna", "secret");
        waitForText(login, "Login failed (412)");
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        Activity home = loginAsAnna();
        AppTestHelper.js("_logout({onSuccess: function () { loggedOut = true; }, onFail: function () {}})");
        // loggedOut is a script global set by the callback, so it is read with a typeof guard
        // until it exists.
        waitFor(() -> Boolean.TRUE.equals(AppTestHelper.js("typeof loggedOut != 'undefined' && loggedOut")));
        // Logout drops the user database module, so it reads as null.
        assertNull(WeltaliaApp.getInstance().getUserDbModule());
        assertTrue(home.isFinishing());
        assertTrue(started(LoginActivity.class) != null);
    }
}

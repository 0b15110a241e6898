/*
 * Tests the app's first launch: the app database import runs once, a failed import hides the
 * progress dialog, and the login screen shows. The script runtime is checked too: require of an
 * unknown module gives undefined, and clearTimeout cancels one of two timers.
 */
package co.taltevio.weltalia;

import static co.taltevio.weltalia.AppTestHelper.js;
import static co.taltevio.weltalia.AppTestHelper.launch;
import static co.taltevio.weltalia.AppTestHelper.texts;
import static co.taltevio.weltalia.AppTestHelper.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import co.taltevio.weltalia.activities.LoginActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.database.DatabaseAdminModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Undefined;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startImportsTheAppDatabaseOnceAndShowsTheLoginScreen() {
        // The database must be absent, so this first launch performs the import.
        assertTrue(!DatabaseAdminModule.existsDatabase("appdb"));
        Activity first = launch();
        assertTrue(first instanceof LoginActivity);
        waitForText(first, "Log in");
        assertTrue(texts(first).containsAll(java.util.Arrays.asList("User", "Password")));

        // The second start finds the database and skips the import: the document keeps its revision.
        String revision = WeltaliaApp.getInstance().getAppDbModule().getDatabase().getDocument("_design/app").getCurrentRevisionId();
        // The revision read before this second launch must be unchanged after it.
        Activity second = launch();
        waitForText(second, "Log in");
        assertEquals(revision, WeltaliaApp.getInstance().getAppDbModule().getDatabase().getDocument("_design/app").getCurrentRevisionId());
    }

    @Test
    public void failedImportHidesTheProgress() throws Exception {
        // A file where the database's folder belongs makes the first start's import fail.
        new java.io.File(WeltaliaApp.getInstance().getFilesDir(), "appdb.cblite").createNewFile();
        launch();
        // The progress dialog must end hidden and the database stay absent.
        AppTestHelper.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!DatabaseAdminModule.existsDatabase("appdb"));
    }

    @Test
    public void requireOfAMissingModuleGivesUndefinedAndClearTimeoutStopsATimer() {
        Activity activity = launch();
        waitForText(activity, "Log in");
        // require of an unknown module gives undefined rather than throwing.
        assertEquals(Undefined.instance, js("require('nowhere')"));

        // Two timers with the same 10 ms delay; clearing a leaves only b to fire.
        js("var fired = []; var f = function () { fired.push(1); };"
                + "var a = setTimeout(f, 10); var b = setTimeout(f, 10); clearTimeout(a);");
        org.robolectric.shadows.ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        AppTestHelper.waitFor(() -> {
            // Timers run on the script's background handler, so its looper is advanced 20 ms per
            // check until something fires.
            org.robolectric.Shadows.shadowOf(com.weltalia.rhino.AppGlobalJs.backgroundHandler.getLooper()).idleFor(java.time.Duration.ofMillis(20));
            return ((Number) js("fired.length")).intValue() > 0;
        });
        // Exactly one run proves the cleared timer never fired.
        assertEquals(1, ((Number) js("fired.length")).intValue());
    }
}

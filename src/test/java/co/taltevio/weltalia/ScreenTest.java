/*
 * Tests script-driven UI under Robolectric: the fragment navigation stack, including a screen
 * loaded from a stored controller script, exit and restart, choice and input dialogs, progress,
 * notifications, barcode scanning and permission requests. Scripts report back through the global
 * answer set by the CB callback. answer() waits for it and deletes it, so each read sees only the
 * next result.
 */
package co.taltevio.weltalia;

import static co.taltevio.weltalia.AppTestHelper.js;
import static co.taltevio.weltalia.AppTestHelper.loginAsAnna;
import static co.taltevio.weltalia.AppTestHelper.settle;
import static co.taltevio.weltalia.AppTestHelper.started;
import static co.taltevio.weltalia.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import co.taltevio.weltalia.activities.BaseActivity;
import co.taltevio.weltalia.activities.LoginActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.interfaces.PermissionConsumer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import scanner.BarcodeScanner;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    /**
     * Success stores the result, failure stores 'fail:' plus the error, so a cancelled dialog
     * reads "fail:cancel".
     */
    private static final String CB = "{onSuccess: function (r) { answer = r }, onFail: function (e) { answer = 'fail:' + e }}";
    private static final String SCREEN = "new Packages.co.taltevio.weltalia.fragments.LinearFragment()";

    private static Object answer() {
        waitFor(() -> Boolean.TRUE.equals(js("typeof answer != 'undefined'")));
        // Deleting answer after reading makes the next answer() wait for a new result, not reuse
        // this one.
        return js("var a = answer; delete answer; a");
    }

    @Test
    public void navigation() {
        Activity home = loginAsAnna();
        FragmentManager fm = ((AppCompatActivity) home).getSupportFragmentManager();
        // Each _display pushes a back stack entry, so two calls give 2; _navigateBack(2) pops both
        // and leaves the fragment tagged home.
        js("_display(" + SCREEN + ", 'a'); _display(" + SCREEN + ", 'b')");
        settle();
        assertEquals(2, fm.getBackStackEntryCount());
        js("_navigateBack(2)");
        settle();
        assertEquals(0, fm.getBackStackEntryCount());
        assertEquals("home", fm.findFragmentById(R.id.fragment_container).getTag());
        // Clearing the stack leaves the fragment container empty.
        js("_clearNavigationStack()");
        settle();
        assertNull(fm.findFragmentById(R.id.fragment_container));

        // The controller script evaluates to a new screen, s being its last expression, and is
        // stored as attachment controllers/other of _design/app.
        js("var src = new java.lang.String('var s = " + SCREEN + "; s');"
                + "_db.putAttachment(new java.io.ByteArrayInputStream(src.getBytes()), 'application/javascript',"
                + " 'controllers/other', '_design/app', null, " + CB + ")");
        // Waits for putAttachment's callback, since navigation reads that attachment.
        answer();
        // _navigateTo loads the stored script and shows its screen under the tag other.
        js("_navigateTo(new Packages.co.taltevio.weltalia.models.AttachmentReference('_design/app', 'controllers/other'), 'other')");
        waitFor(() -> fm.findFragmentByTag("other") != null);

        // _exit(true) drops the user database module and finishes the activity; _restart then
        // launches LoginActivity.
        js("_exit(true)");
        settle();
        assertNull(WeltaliaApp.getInstance().getUserDbModule());
        assertTrue(home.isFinishing());
        js("_restart({})");
        settle();
        assertTrue(started(LoginActivity.class) != null);
    }

    @Test
    public void dialogs() {
        loginAsAnna();
        js("_showChoiceDialog(JSON.stringify({title: 'Pick', items: ['a', 'b']}), " + CB + ")");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking position 1 answers with the index 1.
        choice.getListView().performItemClick(null, 1, 1);
        assertEquals(1, ((Number) answer()).intValue());

        js("_dialog.showInputDialog(JSON.stringify({title: 'Name', text: 'x'}), " + CB + ")");
        // Waits for a new dialog instance, since the choice dialog is still the latest until then.
        waitFor(() -> ShadowDialog.getLatestDialog() != choice);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> edits = new ArrayList<>();
        // Collects every EditText under the dialog's window so the first one can be typed into.
        AppTestHelper.views(input.getWindow().getDecorView(), EditText.class, edits);
        edits.get(0).setText("Anna B");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Anna B", answer());
        // Cancelling the dialog goes to onFail with "cancel".
        js("_showInputDialog('{}', " + CB + ")");
        waitFor(() -> ShadowDialog.getLatestDialog() != input);
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("fail:cancel", answer());

        // The negative button answers "negative".
        js("var d = dialogFactory.createDialog({title: 'Sure?', positive: 'Yes', negative: 'No'}); d.show(" + CB + ")");
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("negative", answer());

        js("showProgressDialog()");
        // Progress dialog visibility changes are posted, so settle runs them before each check.
        settle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        js("hideProgressDialog()");
        settle();
        assertTrue(!progress.isShowing());
    }

    @Test
    public void notifications() {
        loginAsAnna();
        NotificationManager nm = WeltaliaApp.getInstance().getSystemService(NotificationManager.class);
        // The second post to id 1, with true, adds its text to the first, giving "one\ntwo"; id 2
        // is a separate notification.
        js("showNotification(1, 'one', 'T', false); showNotification(1, 'two', 'T', true); showNotification(2, 'x', 'U', false)");
        settle();
        Notification first = shadowOf(nm).getNotification(1);
        assertEquals("one\ntwo", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        js("dismissNotification(1)");
        settle();
        assertNull(shadowOf(nm).getNotification(1));
        // The first notification is posted again under tag t and id 3 so tagged dismissal has
        // something to remove.
        nm.notify("t", 3, first);
        js("dismissTaggedNotification(3, 't')");
        settle();
        assertNull(shadowOf(nm).getNotification("t", 3));
        js("dismissAllNotifications()");
        settle();
        // Dismissing all leaves no notification in the shadow manager.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void barcode() {
        loginAsAnna();
        // The queued result answers the first scan; the second scan, with nothing queued, is
        // cancelled.
        BarcodeScanner.queueResult("4006381333931");
        js("_scanBarcode(" + CB + ")");
        assertEquals("4006381333931", answer());
        js("_scanBarcode(" + CB + ")");
        assertEquals("fail:cancel", answer());
    }

    @Test
    public void permissions() {
        BaseActivity home = (BaseActivity) loginAsAnna();
        List<Boolean> results = new ArrayList<>();
        // Records each result and reports request code 7, which the activity must use for its
        // request.
        PermissionConsumer consumer = new PermissionConsumer() {
            public void onPermissionResult(boolean isGranted) {
                results.add(isGranted);
            }

            public int getRequestCode() {
                return 7;
            }
        };
        home.requestPermission(Manifest.permission.CAMERA, consumer);
        assertEquals(7, shadowOf(home).getLastRequestedPermission().requestCode);
        // The denied result reaches the consumer as false.
        home.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(home).grantPermissions(Manifest.permission.CAMERA);
        // With the permission granted the second request reports true, giving the list [false,
        // true].
        home.requestPermission(Manifest.permission.CAMERA, consumer);
        assertEquals(List.of(false, true), results);
    }
}

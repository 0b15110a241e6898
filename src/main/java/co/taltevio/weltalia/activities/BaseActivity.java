package co.taltevio.weltalia.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fields.SignatureField;
import co.taltevio.weltalia.fields.views.SignatureViewKt;
import co.taltevio.weltalia.fragments.BaseFragment;
import co.taltevio.weltalia.helpers.DialogHelper;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.JsRunnable;
import co.taltevio.weltalia.interfaces.FieldGroup;
import co.taltevio.weltalia.interfaces.PermissionConsumer;
import co.taltevio.weltalia.interfaces.PermissionHandler;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.jsexposed.AttachmentsModule;
import co.taltevio.weltalia.models.AttachmentReference;
import co.taltevio.weltalia.resource.FilePresenter;

import com.weltalia.rhino.AppGlobalJs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

import scanner.BarcodeScanner;
import timber.log.Timber;

/**
 * Host of the JS runtime: scripts act on the current BaseActivity through AppGlobalJs. Screens
 * are BaseFragments in R.id.fragment_container; each one displayed over another goes on the
 * navigation (back) stack. Members called from scripts switch to the UI thread themselves.
 */
public abstract class BaseActivity extends AppCompatActivity implements PermissionHandler {
    /** Texts of the shown notifications by id, for showNotification's append. */
    private static final Map<Integer, String> notificationTexts = new HashMap<>();

    private final Map<Integer, PermissionConsumer> permissionConsumers = new HashMap<>();
    private DialogHelper dialogHelper;
    private AttachmentsModule attachmentsModule;

    protected abstract int getLayoutResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        dialogHelper = new DialogHelper(this);
        AppGlobalJs.getInstance().setActivity(this);
    }

    /**
     * Runs controller JS on the JS thread, in a scope of its own over the global one. When its
     * last statement gives a fragment, that fragment is displayed under the tag.
     */
    protected void runController(final InputStream controller, final String name, final String tag) {
        if (controller == null) {
            Timber.e("No controller %s", name);
            return;
        }
        JsHelper.runOnJsThread(new JsRunnable() {
            @Override
            public void runInContext(Context cx) {
                Scriptable scope = WeltaliaApp.getJsScope();
                Scriptable sandbox = cx.newObject(scope);
                sandbox.setPrototype(scope);
                sandbox.setParentScope(null);
                try (Reader reader = new InputStreamReader(controller)) {
                    Object screen = JsHelper.jsToJava(cx.evaluateReader(sandbox, reader, name, 1, null), Object.class);
                    if (screen instanceof BaseFragment) {
                        display((BaseFragment) screen, tag);
                    }
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        });
    }

    public void setAttachmentsModule(AttachmentsModule attachmentsModule) {
        this.attachmentsModule = attachmentsModule;
    }

    //region dialogs
    public void showChoiceDialog(String argument, Callback callback) {
        dialogHelper.showChoiceDialog(argument, callback);
    }

    public void showInputDialog(String argument, Callback callback) {
        dialogHelper.showInputDialog(argument, callback);
    }

    public void showProgressDialog() {
        dialogHelper.showProgressDialog();
    }

    public void hideProgressDialog() {
        dialogHelper.hideProgressDialog();
    }
    //endregion

    //region notifications
    /** With append, the text goes on a new line under the text shown so far under this id. */
    public void showNotification(int id, String text, String title, boolean append) {
        String shown = notificationTexts.get(id);
        String body = append && shown != null ? shown + "\n" + text : text;
        notificationTexts.put(id, body);
        NotificationManagerCompat.from(this).notify(id, new NotificationCompat.Builder(this, WeltaliaApp.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .build());
    }

    public void dismissNotification(int id) {
        notificationTexts.remove(id);
        NotificationManagerCompat.from(this).cancel(id);
    }

    public void dismissNotification(int id, String tag) {
        NotificationManagerCompat.from(this).cancel(tag, id);
    }

    public void dismissAllNotifications() {
        notificationTexts.clear();
        NotificationManagerCompat.from(this).cancelAll();
    }
    //endregion

    /** Leaves the app: with returnToApp only this activity ends, back to whatever started it. */
    public void exit(final boolean returnToApp) {
        JsHelper.runOnUiThread(() -> {
            if (returnToApp) {
                finish();
            } else {
                finishAffinity();
            }
        });
    }

    /** Starts over at the login screen in a new task. The argument is not used. */
    public void restart(NativeObject argument) {
        JsHelper.runOnUiThread(() -> {
            startActivity(new Intent(this, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
    }

    /** The scanned text goes to onSuccess; a cancelled scan to onFail("cancel"). */
    public void scanBarcode(final Callback callback) {
        JsHelper.runOnUiThread(() -> BarcodeScanner.scan(new BarcodeScanner.Listener() {
            @Override
            public void onScanned(String text) {
                JsHelper.success(callback, text);
            }

            @Override
            public void onCancelled() {
                JsHelper.fail(callback, "cancel");
            }
        }));
    }

    //region navigation
    /** Drops every screen, so that the next one displayed starts a new navigation stack. */
    public void clearNavigationStack() {
        JsHelper.runOnUiThread(() -> {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            android.support.v4.app.Fragment root = fragmentManager.findFragmentById(R.id.fragment_container);
            if (root != null) {
                fragmentManager.beginTransaction().remove(root).commitNowAllowingStateLoss();
            }
        });
    }

    public void display(final BaseFragment fragment, final String tag) {
        JsHelper.runOnUiThread(() -> {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.executePendingTransactions();
            FragmentTransaction transaction = fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment, tag);
            if (fragmentManager.findFragmentById(R.id.fragment_container) != null) {
                transaction.addToBackStack(tag);
            }
            transaction.commitAllowingStateLoss();
        });
    }

    /** Runs the controller JS of that attachment; see runController. */
    public void navigateTo(AttachmentReference reference, String tag) {
        runController(WeltaliaApp.getInstance().loadController(reference.getDocumentId(), reference.getAttachmentName()),
                reference.getAttachmentName(), tag);
    }

    /** Goes back as many screens (at most to the first one); on the first screen, leaves the activity. */
    public void navigateBack(final int steps) {
        JsHelper.runOnUiThread(() -> {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            if (count == 0) {
                finish();
            } else {
                fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(Math.max(count - steps, 0)).getId(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
    }
    //endregion

    //region permissions
    @Override
    public void requestPermission(final String permission, final PermissionConsumer consumer) {
        JsHelper.runOnUiThread(() -> {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                consumer.onPermissionResult(true);
            } else {
                permissionConsumers.put(consumer.getRequestCode(), consumer);
                ActivityCompat.requestPermissions(this, new String[]{permission}, consumer.getRequestCode());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionConsumer consumer = permissionConsumers.remove(requestCode);
        if (consumer != null) {
            consumer.onPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
    //endregion

    /** A signature drawn in SignatureActivity becomes the value of the field that asked for it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SignatureViewKt.DIGITAL_SIGNATURE && resultCode == RESULT_OK && data != null) {
            Field field = findField(getSupportFragmentManager().getFragments(), data.getStringExtra(SignatureActivityKt.SIGNATURE_ID));
            if (field instanceof SignatureField) {
                ((SignatureField) field).setValueAndTrigger(
                        new FilePresenter((Map) data.getSerializableExtra(SignatureActivityKt.SIGNATURE_FILE_PRESENTER_CONFIG)));
            }
        }
    }

    /** The field with that id among the fields of the containers, and of their groups. */
    private static Field findField(List<?> containers, String id) {
        for (Object container : containers) {
            if (container instanceof FieldGroup) {
                for (Field field : ((FieldGroup) container).getFields()) {
                    Field found = id.equals(String.valueOf(field.getId())) ? field : findField(Collections.singletonList(field), id);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }
}

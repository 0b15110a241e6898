/*
 * Shows dialogs for one BaseActivity and returns the answers to JS callbacks. Choice and input
 * dialogs parse their JSON options on the caller's thread and build the dialog on the UI thread.
 * Answers and cancellations go through JsHelper.success and JsHelper.fail, which run the callback
 * on the JS thread. A single progress dialog is shared by show and hide; both run on the UI
 * thread, so the field is only touched there.
 */
package co.taltevio.weltalia.helpers;

import android.app.ProgressDialog;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import co.taltevio.weltalia.activities.BaseActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.interfaces.js.Callback;

import java.util.List;

/**
 * Dialogs of an activity, also offered to scripts as _dialog. The JSON options are
 * {title, message, items (choice), text and hint (input)}. The answer reaches the callback on the
 * JS thread: onSuccess(chosen index) or onSuccess(typed text); onFail("cancel") when dismissed.
 * Each call runs on the UI thread.
 */
public class DialogHelper {
    private final BaseActivity activity;
    private ProgressDialog progressDialog;

    /**
     * Gson fills these by field name, and any key missing from the JSON stays null.
     */
    static class Options {
        String title;
        String message;
        List<String> items;
        String text;
        String hint;
    }

    public DialogHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The cancel listener covers back-press and outside-touch dismissal; a button click dismisses
     * without cancelling, so the input dialog's Cancel button calls fail itself.
     */
    private AlertDialog.Builder builder(Options options, final Callback callback) {
        return new AlertDialog.Builder(activity)
                .setTitle(options.title)
                .setOnCancelListener(dialog -> JsHelper.fail(callback, "cancel"));
    }

    public void showChoiceDialog(String json, final Callback callback) {
        // Parsed before posting, so malformed JSON throws on the caller's thread instead of the UI
        // thread.
        final Options options = WeltaliaApp.GSON.fromJson(json, Options.class);
        // which is the position of the tapped entry in items, so tapping the second item gives
        // onSuccess(1).
        JsHelper.runOnUiThread(() -> builder(options, callback)
                .setItems(options.items.toArray(new String[0]), (dialog, which) -> JsHelper.success(callback, which))
                .show());
    }

    public void showInputDialog(String json, final Callback callback) {
        final Options options = WeltaliaApp.GSON.fromJson(json, Options.class);
        JsHelper.runOnUiThread(() -> {
            final EditText input = new EditText(activity);
            input.setText(options.text);
            input.setHint(options.hint);
            builder(options, callback)
                    .setMessage(options.message)
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> JsHelper.success(callback, input.getText().toString()))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> JsHelper.fail(callback, "cancel"))
                    .show();
        });
    }

    public void showProgressDialog() {
        JsHelper.runOnUiThread(() -> {
            if (progressDialog == null) {
                // Indeterminate and not cancelable by the user; a show while one is already up is
                // ignored, so a single hide always removes it.
                progressDialog = ProgressDialog.show(activity, null, null, true, false);
            }
        });
    }

    public void hideProgressDialog() {
        JsHelper.runOnUiThread(() -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Cleared so that the next showProgressDialog creates a fresh dialog.
                progressDialog = null;
            }
        });
    }
}

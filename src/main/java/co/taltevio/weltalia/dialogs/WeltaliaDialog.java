/*
 * Alert dialog fragment built from a script config. newInstance copies the four text keys into the
 * fragment arguments and keeps the host activity; show stores the callback and adds the fragment;
 * onCreateDialog builds the AlertDialog from the arguments and wires its buttons to the callback.
 * The button and cancel handlers read the callback that show set.
 */
package co.taltevio.weltalia.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import co.taltevio.weltalia.activities.BaseActivity;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.Callback;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.Map;

/**
 * An alert dialog made by DialogFactory. The config keys title, message, positive and negative
 * (button labels; a missing label leaves that button out) are kept in the arguments. The callback
 * gets onSuccess("positive") or onSuccess("negative") for a button, onFail("cancel") when the
 * dialog is cancelled.
 */
@CustomWrap
public class WeltaliaDialog extends DialogFragment {
    /**
     * Only these keys are read from the config; any others are ignored.
     */
    private static final String[] KEYS = {"title", "message", "positive", "negative"};

    /**
     * Neither field is kept in the arguments, so a fragment recreated by the system has neither.
     */
    private BaseActivity host;
    private Callback callback;

    static WeltaliaDialog newInstance(BaseActivity host, Map config) {
        WeltaliaDialog dialog = new WeltaliaDialog();
        Bundle arguments = new Bundle();
        for (String key : KEYS) {
            Object value = config.get(key);
            // A missing value is stored as null, which leaves the title or message empty and that
            // button out; any other value is stored through toString.
            arguments.putString(key, value != null ? value.toString() : null);
        }
        dialog.setArguments(arguments);
        dialog.host = host;
        return dialog;
    }

    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void show(Callback callback) {
        this.callback = callback;
        // Shown with a fixed tag in the host's support fragment manager.
        show(host.getSupportFragmentManager(), "WeltaliaDialog");
    }

    @Override
    @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
    public void dismiss() {
        // Overridden only so that scripts can dismiss the dialog on the UI thread.
        super.dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(arguments.getString("title"))
                .setMessage(arguments.getString("message"));
        if (arguments.getString("positive") != null) {
            // A button click dismisses the dialog without cancelling it, so onCancel does not fire
            // after a button answer.
            builder.setPositiveButton(arguments.getString("positive"), (dialog, which) -> JsHelper.success(callback, "positive"));
        }
        if (arguments.getString("negative") != null) {
            builder.setNegativeButton(arguments.getString("negative"), (dialog, which) -> JsHelper.success(callback, "negative"));
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached when the dialog is cancelled, as by the back button, rather than answered with a
        // button.
        JsHelper.fail(callback, "cancel");
    }
}

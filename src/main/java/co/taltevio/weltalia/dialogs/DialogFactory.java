package co.taltevio.weltalia.dialogs;

import co.taltevio.weltalia.activities.BaseActivity;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.Map;

/**
 * Makes dialogs for scripts (dialogFactory): createDialog({title, message, positive, negative})
 * gives a WeltaliaDialog of this activity, shown with show(callback).
 */
@CustomWrap
public class DialogFactory {
    private final BaseActivity activity;

    public DialogFactory(BaseActivity activity) {
        this.activity = activity;
    }

    @ExposeToJs
    public WeltaliaDialog createDialog(Map config) {
        return WeltaliaDialog.newInstance(activity, config);
    }
}

package co.taltevio.weltalia.jsexposed;

import co.taltevio.weltalia.activities.BaseActivity;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;

/**
 * The attachments module scripts see as attachmentsModule. It belongs to the activity it was made
 * for, which holds it (BaseActivity.setAttachmentsModule).
 */
@CustomWrap
public class AttachmentsModule {
    private final BaseActivity activity;

    public AttachmentsModule(BaseActivity activity) {
        this.activity = activity;
    }
}

package co.taltevio.weltalia.helpers;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;

import timber.log.Timber;

/**
 * Runs runInContext inside an entered Rhino Context (JsHelper.enterContext) and leaves it after.
 * A script error is logged with its script stack instead of ending the JS thread.
 */
public abstract class JsRunnable implements Runnable {

    @Override
    public void run() {
        Context cx = JsHelper.enterContext();
        try {
            runInContext(cx);
        } catch (RhinoException e) {
            Timber.e(e, e.getScriptStackTrace());
        } finally {
            Context.exit();
        }
    }

    public abstract void runInContext(Context cx);
}

package co.taltevio.weltalia.helpers;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import timber.log.Timber;

/**
 * The JS console. ScriptableObject.defineClass makes the class name, "console", a global whose
 * jsStaticFunction_ methods are console.log, console.info, console.warn and console.error; the
 * arguments are joined with spaces and logged through Timber.
 */
public class ConsoleHelper extends ScriptableObject {

    @Override
    public String getClassName() {
        return "console";
    }

    private static String text(Object[] args) {
        StringBuilder text = new StringBuilder();
        for (Object arg : args) {
            text.append(text.length() > 0 ? " " : "").append(Context.toString(arg));
        }
        return text.toString();
    }

    public static void jsStaticFunction_log(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Timber.d(text(args));
    }

    public static void jsStaticFunction_info(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Timber.i(text(args));
    }

    public static void jsStaticFunction_warn(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Timber.w(text(args));
    }

    public static void jsStaticFunction_error(Context cx, Scriptable thisObj, Object[] args, Function funObj) {
        Timber.e(text(args));
    }
}

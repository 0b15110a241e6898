package co.taltevio.weltalia;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.fields.views.ActionView;
import co.taltevio.weltalia.helpers.ConfigurationManager;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.JsRunnable;

import backend.BackendServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.mozilla.javascript.Context;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Shared by the tests: the backend stand-in, waiting on the JS and UI threads, running scripts. */
public final class AppTestHelper {
    /** One backend for the JVM: the app reads its URL once. Users: anna/secret. */
    public static final BackendServer BACKEND = startBackend();

    private AppTestHelper() {
    }

    private static BackendServer startBackend() {
        try {
            File folder = new File(System.getProperty("java.io.tmpdir"), "backend-" + ProcessHandle.current().pid());
            folder.mkdirs();
            BackendServer server = new BackendServer(Collections.singletonMap("anna", "secret"), folder);
            ConfigurationManager.setBackendUrl(server.getBackendUrl());
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the UI thread's queue until the condition holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs a script on the JS thread in the app's scope, and gives its result as a Java value. */
    public static Object js(final String script) {
        final CompletableFuture<Object> result = new CompletableFuture<>();
        JsHelper.runOnJsThread(new JsRunnable() {
            @Override
            public void runInContext(Context cx) {
                try {
                    Object value = cx.evaluateString(WeltaliaApp.getJsScope(), script, "test", 1, null);
                    result.complete(value instanceof org.mozilla.javascript.Wrapper ? ((org.mozilla.javascript.Wrapper) value).unwrap() : value);
                } catch (Throwable t) {
                    result.completeExceptionally(t);
                }
            }
        });
        waitFor(result::isDone);
        return result.getNow(null);
    }

    /** Waits until the JS thread has run what was queued before, and the UI thread too. */
    public static void settle() {
        js("0");
        ShadowLooper.idleMainLooper();
    }

    /** The texts that the activity's screen shows, depth first. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add(hint.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The launcher activity named in the manifest, started, with its first screen shown. */
    public static Activity launch() {
        Intent launcher = WeltaliaApp.getInstance().getPackageManager().getLaunchIntentForPackage("co.taltevio.weltalia");
        try {
            Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, launcher).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Types the user and password into the login screen and taps its action. */
    public static void typeLogin(Activity login, String user, String password) {
        waitForText(login, "Log in");
        List<EditText> inputs = new ArrayList<>();
        views(login.getWindow().getDecorView(), EditText.class, inputs);
        inputs.get(0).setText(user);
        inputs.get(1).setText(password);
        List<View> actions = new ArrayList<>();
        views(login.getWindow().getDecorView(), ActionView.class, actions);
        actions.get(0).performClick();
    }

    /** Starts the app and logs anna in; gives the home screen's activity. */
    public static Activity loginAsAnna() {
        typeLogin(launch(), "anna", "secret");
        waitFor(() -> started(MainActivity.class) != null);
        Activity home = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(WeltaliaApp.getInstance()).getNextStartedActivity()).setup().get();
        waitForText(home, "Log out");
        return home;
    }

    /** The intent of the last activity started, when it is of that class. */
    public static Intent started(Class<?> type) {
        Intent intent = Shadows.shadowOf(WeltaliaApp.getInstance()).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()) ? intent : null;
    }

    @SuppressWarnings("unchecked")
    public static <T> void views(View view, Class<? extends T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add((T) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Waits until the screen shows the text. */
    public static void waitForText(Activity activity, String text) {
        waitFor(() -> texts(activity).contains(text));
    }
}

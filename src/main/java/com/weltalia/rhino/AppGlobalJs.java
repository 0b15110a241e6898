/*
 * Serves as the Rhino global object through which app scripts reach native features. The static
 * methods named in jsFunctions become global functions, and setActivity binds Java helpers plus a
 * read-only platform object into the shared JS scope. require loads CommonJS-style modules from
 * precompiled scripts, assets or the database and caches their exports until reset. setTimeout and
 * clearTimeout queue callbacks on a background handler thread and run them on the caller's
 * executor. Most other functions forward to the current activity, which the singleton holds
 * weakly, so setActivity must run before they are called.
 */
package com.weltalia.rhino;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.activities.BaseActivity;
import co.taltevio.weltalia.activities.LoginActivity;
import co.taltevio.weltalia.activities.MainActivity;
import co.taltevio.weltalia.annotations.JsInterface;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.database.DatabaseAdminModule;
import co.taltevio.weltalia.database.DatabaseReadModule;
import co.taltevio.weltalia.dialogs.DialogFactory;
import co.taltevio.weltalia.fields.FieldFactory;
import co.taltevio.weltalia.fragments.BaseFragment;
import co.taltevio.weltalia.helpers.ConfigurationManager;
import co.taltevio.weltalia.helpers.ConsoleHelper;
import co.taltevio.weltalia.helpers.DialogHelper;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.helpers.JsRunnable;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.jsexposed.AttachmentsModule;
import co.taltevio.weltalia.models.AttachmentReference;
import co.taltevio.weltalia.models.LoginResponse;
import co.taltevio.weltalia.models.RequestOptions;
import co.taltevio.weltalia.network.HttpModule;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import js.precompiled.PrecompiledJs;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import timber.log.Timber;

public class AppGlobalJs extends ScriptableObject {

    /**
     * Read by setActivity and exposed to scripts as platform; config is a nested map parsed from
     * the JSON below, and the other entries are plain strings.
     */
    private static Map<String, Object> platform = new HashMap<>();
    private static AppGlobalJs instance = null;

    /**
     * The constructor passes these names to defineFunctionProperties, which looks each one up as a
     * static method of this class, so every name must match a method name exactly.
     */
    public static final List<String> jsFunctions;

    /**
     * Only schedules timers: its thread runs nothing but the posted wrapper, which hands the
     * script callback on to another executor.
     */
    public static Handler backgroundHandler;
    /**
     * Maps a module name to its exports, or to Undefined.instance when loading failed; failures
     * are cached too, so a missing module is not looked up again until reset.
     */
    static Map<String, Object> requireCache;
    /**
     * Maps a timer key to the runnable posted on backgroundHandler, kept so clearTimeout can
     * remove that exact runnable; an entry goes when its callback runs or is cleared.
     */
    private static HashMap<String, Runnable> pendingFunctions;
    /**
     * Source of timer keys; it is pre-incremented, so the first key handed out is "1".
     */
    private static int timerCount;

    static {
        /*
            When creating new JsInterface, @JsInterface annotation must be also added manually to list of functions,
            otherwise it won't be accessible from JS.
        */
        String platformJson =
                String.format("{\n" +
                        "        \"name\": \"%s\",\n" +
                        "        \"environment\" : \"%s\",\n" +
                        "        \"logonURL\": \"%s\",\n" +
                        "        \"lang\": \"%s\",\n" +
                        "        \"api\": \"%s\"\n" +
                        "    }",
                        WeltaliaApp.getInstance().getString(R.string.application_name),
                        "prod",
                        // Relative to the backend URL setting, which the login resolves it against.
                        "../api/login",
                        Locale.getDefault().getLanguage(),
                        ConfigurationManager.getBackendUrl());

        // Gson turns the JSON into nested Maps, which fillNativeObjectFromMap later converts into
        // nested read-only JS objects.
        platform.put("config", new Gson().fromJson(platformJson, new TypeToken<Map<String, Object>>() {
        }.getType()));
        platform.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        platform.put("os", "Android " + Build.VERSION.RELEASE);
        platform.put("build", "5.0.3");
        platform.put("type", "android");

        jsFunctions = new ArrayList<>();
        // Started once per process in this static block; its looper backs backgroundHandler for as
        // long as the class is loaded.
        HandlerThread thread = new HandlerThread("bg handler thread");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        backgroundHandler = new Handler(thread.getLooper());
        pendingFunctions = new HashMap<>();

        requireCache = new HashMap<>();

        jsFunctions.add("toast");
        jsFunctions.add("require");
        jsFunctions.add("_httpRequest");
        jsFunctions.add("setTimeout");
        jsFunctions.add("clearTimeout");
        jsFunctions.add("_info");
        jsFunctions.add("_showChoiceDialog");
        jsFunctions.add("_showInputDialog");
        jsFunctions.add("showNotification");
        jsFunctions.add("dismissNotification");
        jsFunctions.add("dismissTaggedNotification");
        jsFunctions.add("dismissAllNotifications");
        jsFunctions.add("navigateToExternalUri");
        jsFunctions.add("_exit");
        jsFunctions.add("_restart");
        jsFunctions.add("_scanBarcode");
        jsFunctions.add("showProgressDialog");
        jsFunctions.add("hideProgressDialog");
        jsFunctions.add("_clearNavigationStack");
        jsFunctions.add("_display");
        jsFunctions.add("_navigateTo");
        jsFunctions.add("_navigateBack");
        jsFunctions.add("_userLogin");
        jsFunctions.add("_navigateToHome");
        jsFunctions.add("_logout");
        jsFunctions.add("setLang");
    }

    /**
     * Lazily creates the one global object, so the function registration in the constructor runs
     * only on the first call.
     */
    public static AppGlobalJs getInstance() {
        if (instance == null) {
            instance = new AppGlobalJs();
        }
        return instance;
    }

    private WeakReference<BaseActivity> activityReference;

    private AppGlobalJs() {
        // DONTENUM keeps these functions out of for-in enumeration of the global object while
        // leaving them callable.
        defineFunctionProperties(jsFunctions.toArray(new String[jsFunctions.size()]), AppGlobalJs.class, DONTENUM);
    }

    private static InputStream getModuleFromAsset(String moduleName) {
        try {
            Timber.d("modules" + File.separator + moduleName + ".js");
            // Resolves to modules/<name>.js in the assets; any error becomes null, which makes
            // getModule try its other sources.
            return WeltaliaApp.getInstance().getAssetsFile("modules" + File.separator + moduleName + ".js");
        } catch (Exception e) {
            Timber.d(e.toString());
            return null;
        }
    }

    private static Reader getModule(String moduleName) {
        Timber.d("Trying to get Module " + moduleName);
        InputStream is = getModuleFromAsset(moduleName);
        // Sources are tried in order: the asset file, the commonjs attachment of the _design/app
        // document, then a controller lookup by plain name; null comes back only if all three
        // fail.
        if (is == null) {
            // try to find it in commonjs design doc attachments
            Timber.d("Trying to get Module " + moduleName + " asset failed, trying commonjs");
            is = WeltaliaApp.getInstance().loadController("_design/app", "commonjs/" + moduleName);
        }
        if (is == null) {
            Timber.d("Trying to get Module " + moduleName + " commonjs failed, trying view lookup");
            is = WeltaliaApp.getInstance().loadController(moduleName);
        }
        if (is == null) {
            Timber.e("Failed to get Module " + moduleName);
            return null;
        }
        return new InputStreamReader(is);
    }


    @JsInterface
    static public void toast(final String text) {
        JsHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WeltaliaApp.getInstance(), text, Toast.LENGTH_LONG).show();
            }
        });
    }


    @JsInterface
    public static Object require(String moduleName) {
        // A cached Undefined is returned as well, so a failed module stays failed until reset
        // clears the cache.
        if (requireCache.containsKey(moduleName))
            return requireCache.get(moduleName);
        Scriptable scope = WeltaliaApp.getJsScope();
        Context cx = JsHelper.enterContext();
        try {
            // create a sandbox scope for module evaluation
            Scriptable sandbox = cx.newObject(scope);
            // The sandbox sees global names through its prototype, but with no parent scope its
            // top-level var declarations stay in the sandbox instead of landing in the global
            // scope.
            sandbox.setPrototype(scope);
            sandbox.setParentScope(null);
            // evaluate module js, loading it from our assets
            ScriptableObject moduleContainer = (ScriptableObject) cx.newObject(sandbox);
            ScriptableObject moduleObject = (ScriptableObject) cx.newObject(moduleContainer);
            ScriptableObject.putProperty(moduleContainer, "exports", moduleObject);
            // exports and module.exports start as the same object; a module that reassigns
            // module.exports changes what is returned, since the result is read back from
            // moduleContainer below.
            ScriptableObject.putProperty(sandbox, "exports", moduleObject);
            ScriptableObject.putProperty(sandbox, "module", moduleContainer);

            Script script;
            // Precompiled scripts take precedence over every file source, so an asset with the
            // same name is not read.
            if(PrecompiledJs.PRECOMPILED_MODULES.containsKey(moduleName)) {
                script = PrecompiledJs.PRECOMPILED_MODULES.get(moduleName);
            } else {
                // The reader is closed once the module is compiled.
                try (Reader moduleScript = getModule(moduleName)) {
                    if (moduleScript == null) {
                        // Returns from inside the try, so the finally block still exits the
                        // Context entered above.
                        requireCache.put(moduleName, Undefined.instance);
                        return Undefined.instance;
                    }
                    script = cx.compileReader(moduleScript, moduleName, 1, null);
                }
            }

            script.exec(cx, sandbox);
            // return whatever the module exported
            ScriptableObject modExports = (ScriptableObject) moduleContainer.get("exports");

            // Later callers get this same exports object, so they share the module's state.
            requireCache.put(moduleName, modExports);
            return modExports;
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            Context.exit();
        }
        // Reached only after an IOException while reading or closing the module source; that
        // failure is cached like a missing module.
        requireCache.put(moduleName, Undefined.instance);
        return Undefined.instance;
    }

    @JsInterface
    static public void _httpRequest(Object requestOptionsParam, Object callbackFunction) {
        // jsToJava converts the options object into RequestOptions and lets the JS function stand
        // in for the Callback interface, through which HttpModule reports its result.
        RequestOptions requestOptions = (RequestOptions) Context.jsToJava(requestOptionsParam, RequestOptions.class);
        Callback callback = (Callback) Context.jsToJava(callbackFunction, Callback.class);
        HttpModule.INSTANCE.request(requestOptions, callback);
    }

    public static void reset() {
        // Clearing the cache makes the next require of each module load and run it afresh.
        requireCache.clear();
        SessionController.reset();
    }

    //region JS helpers
    private void registerJavaObject(String name, Object value) {
        Scriptable scope = WeltaliaApp.getJsScope();
        // javaToJS wraps the object so scripts can call its public methods; an existing binding
        // with the same name is overwritten.
        putProperty(scope, name, Context.javaToJS(value, scope));
    }

    private void registerAsReadOnlyJsObject(String name, Map<String, Object> value) {
        NativeObject jsObject = new NativeObject();
        fillNativeObjectFromMap(jsObject, value);
        Scriptable scope = WeltaliaApp.getJsScope();
        // The binding itself is added with a plain putProperty, so only the properties inside the
        // object are read-only.
        putProperty(scope, name, jsObject);
    }

    /**
     * Example: platform.config becomes a child NativeObject whose name, environment, logonURL,
     * lang and api are each read-only, while platform.device is stored directly as a read-only
     * string.
     */
    private void fillNativeObjectFromMap(NativeObject nativeObject, Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof Map) {
                NativeObject childNativeObject = new NativeObject();
                fillNativeObjectFromMap(childNativeObject, (Map<String, Object>) entry.getValue());
                nativeObject.defineProperty(entry.getKey(), childNativeObject, READONLY);
            } else {
                nativeObject.defineProperty(entry.getKey(), entry.getValue(), READONLY);
            }
        }
    }


    private static BaseActivity getActivity() {
        // Requires setActivity to have set activityReference; once that activity has been garbage
        // collected, every function that goes through here throws.
        BaseActivity activity = getInstance().activityReference.get();
        if (activity == null)
            throw new RuntimeException("activity has been garbage collected, I can't do that!");

        return activity;
    }
    //endregion

    public void setActivity(final BaseActivity activity) {
        // Stored at once on the caller's thread, while the bindings below are made later on the JS
        // thread, so a script running in between may still see helpers bound for an earlier
        // activity.
        activityReference = new WeakReference<>(activity);

        JsHelper.runOnJsThread(new JsRunnable() {
            @Override
            public void runInContext(Context context) {
                try {
                    // Each reflection failure is only logged, so the remaining bindings are still
                    // made when ConsoleHelper cannot be defined.
                    ScriptableObject.defineClass(WeltaliaApp.getJsScope(), ConsoleHelper.class);
                } catch (IllegalAccessException e) {
                    Timber.e(e);
                } catch (InstantiationException e) {
                    Timber.e(e);
                } catch (InvocationTargetException e) {
                    Timber.e(e);
                }
                registerAsReadOnlyJsObject("platform", platform);

                // Every helper is built for this activity, so each setActivity call replaces the
                // bindings made for the previous one.
                DatabaseAdminModule activeDb = WeltaliaApp.getInstance().getActiveDbModule();
                registerJavaObject("_db", activeDb);
                registerJavaObject("_dialog", new DialogHelper(activity));
                registerJavaObject("dialogFactory", new DialogFactory(activity));
                registerJavaObject("fieldFactory", new FieldFactory(activity));


                AttachmentsModule attachmentsModule = new AttachmentsModule(activity);
                // The activity keeps the same AttachmentsModule instance that scripts reach as
                // attachmentsModule.
                activity.setAttachmentsModule(attachmentsModule);
                registerJavaObject("attachmentsModule", attachmentsModule);
                registerJavaObject("locationModule", new co.taltevio.weltalia.jsexposed.LocationModule(activity, activity, R.drawable.ic_location_notification));
            }
        });
    }

    @Override
    public String getClassName() {
        return "global";
    }

    @JsInterface
    public static String setTimeout(final Function function, double timeout) {
        //append pendingFunction to map, carrying ref to runnable, so it can be removed on clearTimeout
        // Each call gets its own key, so two timers of one function stay apart.
        final String functionKey = String.valueOf(++timerCount);
        // Captured now, so the callback later runs on the executor of the thread that called
        // setTimeout, not on the handler thread.
        final ExecutorService executor = JsHelper.getExecutorForCurrentThread();
        final Runnable task = new JsRunnable() {

            @Override
            public void runInContext(Context context) {
                // Called with the global scope as both scope and this, and with no arguments.
                function.call(context, WeltaliaApp.getJsScope(), WeltaliaApp.getJsScope(), new Object[0]);
                pendingFunctions.remove(functionKey);
            }
        };

        final Runnable pendingTask = new Runnable() {
            @Override
            public void run() {
                executor.execute(task);
            }
        };

        pendingFunctions.put(functionKey, pendingTask);
        // The double delay is truncated to whole milliseconds, so 250.7 becomes 250; the returned
        // key is what clearTimeout expects.
        backgroundHandler.postDelayed(pendingTask, (long) timeout);
        return functionKey;
    }

    @JsInterface
    public static void clearTimeout(String key) {
        Runnable func = pendingFunctions.get(key);
        // Unknown or already removed keys are ignored, and removal stops a timer only while its
        // wrapper is still queued in backgroundHandler.
        if (func != null) {
            backgroundHandler.removeCallbacks(func);
            pendingFunctions.remove(key);
        }
    }

    @JsInterface
    public static String _info() {
        DatabaseReadModule db = WeltaliaApp.getInstance().getUserDbModule();
        // With a user database open, the stored login response is turned into a string with its
        // password replaced by LoginResponse.CURRENT_PASSWORD; without one, the configured app
        // database credentials string is returned.
        if (db != null) {
            LoginResponse response = db.getLoginResponse();
            response.setPass(LoginResponse.CURRENT_PASSWORD);
            return response.toString();
        } else {
            return ConfigurationManager.getAppDbCredentials();
        }
    }

    @JsInterface
    public static void _showChoiceDialog(String argument, Object callbackFunction) {
        // The JS function is adapted to Callback so the activity can report the user's choice back
        // to the script.
        Callback callback = (Callback) Context.jsToJava(callbackFunction, Callback.class);
        getActivity().showChoiceDialog(argument, callback);
    }

    @JsInterface
    public static void _showInputDialog(String argument, Object callbackFunction) {
        Callback callback = (Callback) Context.jsToJava(callbackFunction, Callback.class);
        getActivity().showInputDialog(argument, callback);
    }

    // Notifications
    @JsInterface
    public static void showNotification(int id, String text, String title, boolean append) {
        getActivity().showNotification(id, text, title, append);
    }

    @JsInterface
    public static void dismissNotification(int id) {
        getActivity().dismissNotification(id);
    }

    @JsInterface
    public static void dismissTaggedNotification(int id, String tag) {
        getActivity().dismissNotification(id, tag);
    }

    @JsInterface
    public static void dismissAllNotifications() {
        getActivity().dismissAllNotifications();
    }

    @JsInterface
    public static boolean navigateToExternalUri(String url) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
        // context rather than from an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        android.content.Context context = WeltaliaApp.getInstance();
        // Returns false without starting anything when no installed app can handle the URI.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    @JsInterface
    public static void _exit(boolean returnToApp) {
        // The session is torn down before the activity exits; _restart does the same before
        // restarting.
        SessionController.destroy();
        getActivity().exit(returnToApp);
    }

    @JsInterface
    public static void _restart(NativeObject argument) {
        SessionController.destroy();
        getActivity().restart(argument);
    }

    @JsInterface
    public static void _scanBarcode(Object callback) {
        Callback callbackFn = (Callback) Context.jsToJava(callback, Callback.class);
        getActivity().scanBarcode(callbackFn);
    }

    @JsInterface
    public static void showProgressDialog() {
        getActivity().showProgressDialog();
    }

    @JsInterface
    public static void hideProgressDialog() {
        getActivity().hideProgressDialog();
    }


    @JsInterface
    public static void _clearNavigationStack() {
        getActivity().clearNavigationStack();
    }

    @JsInterface
    public static void _display(Object wrappedFragment, String tag) {
        // JsHelper.jsToJava unwraps the script's fragment object into the BaseFragment that the
        // activity shows under the given tag.
        BaseFragment fragment = (BaseFragment) JsHelper.jsToJava(wrappedFragment, BaseFragment.class);
        getActivity().display(fragment, tag);
    }


    @JsInterface
    public static void _navigateTo(Object reference, String tag) {
        AttachmentReference ref = (AttachmentReference) Context.jsToJava(reference, AttachmentReference.class);
        getActivity().navigateTo(ref, tag);
    }


    @JsInterface
    public static void _navigateBack(int steps) {
        // A step count of 0, which is also what a missing or non-numeric argument becomes, means
        // going back one step.
        steps = steps == 0 ? 1 : steps;
        getActivity().navigateBack(steps);
    }


    @JsInterface
    public static void _userLogin(String user, String pass, String logonUrl, Object callback) {
        Callback cb = (Callback) Context.jsToJava(callback, Callback.class);
        BaseActivity activity = getActivity();
        // Login-only functions check the live activity type and throw ClassCastException for any
        // other activity, which reaches the calling script as a Java exception.
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).userLogin(user, pass, logonUrl, cb);
        } else {
            throw new ClassCastException("userLogin can only be called on LoginActivity!");
        }
    }


    @JsInterface
    public static void _navigateToHome() {
        BaseActivity activity = getActivity();
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).navigateToHome();
        } else {
            throw new ClassCastException("navigateToHome can only be called on LoginActivity!");
        }
    }


    @JsInterface
    public static void _logout(Object logoutCallback) {
        BaseActivity activity = getActivity();
        // Only MainActivity handles logout, and the callback is passed on without conversion.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).logout(logoutCallback);
        } else {
            throw new ClassCastException("logout can only be called on MainActivity!");
        }
    }


    @JsInterface
    public static void setLang(String lang) {
        // Takes a bare language code such as "de"; no country or variant is set on the Locale.
        WeltaliaApp.setUserLanguage(new Locale(lang));
    }


}

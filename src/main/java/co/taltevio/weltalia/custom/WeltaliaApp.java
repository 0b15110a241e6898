package co.taltevio.weltalia.custom;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.database.DatabaseAdminModule;
import co.taltevio.weltalia.helpers.ConfigurationManager;
import co.taltevio.weltalia.helpers.JsHelper;

import com.google.gson.Gson;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.weltalia.rhino.AppGlobalJs;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import timber.log.Timber;

/**
 * The application: owns the shared Gson, the Rhino top-level scope (AppGlobalJs is its global
 * object), the database modules, and asset and controller loading.
 */
public class WeltaliaApp extends Application {
    public static final Gson GSON = new Gson();
    /** Channel of the notifications scripts show (BaseActivity.showNotification). */
    public static final String NOTIFICATION_CHANNEL_ID = "notifications";
    /** The user database; LoginPresenterImpl saves the login response in it under this name. */
    private static final String USER_DATABASE_NAME = "userdb";
    /** Controllers and commonjs modules are attachments of this design document. */
    private static final String DESIGN_DOCUMENT = "_design/app";

    private static WeltaliaApp instance;
    private static Scriptable jsScope;

    private final Map<String, DatabaseAdminModule> dbModules = new HashMap<>();
    private DatabaseAdminModule userDbModule;

    public static WeltaliaApp getInstance() {
        return instance;
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Scriptable getJsScope() {
        return jsScope;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        SharedPrefs.INSTANCE.init(this);
        AndroidThreeTen.init(this);
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(
                    getString(co.taltevio.geolocation.R.string.location_channel_id),
                    getString(co.taltevio.geolocation.R.string.geolocation_title),
                    NotificationManager.IMPORTANCE_LOW));
            notificationManager.createNotificationChannel(new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, getString(R.string.application_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Context cx = JsHelper.enterContext();
        try {
            jsScope = cx.initStandardObjects(AppGlobalJs.getInstance());
        } finally {
            Context.exit();
        }
    }

    public InputStream getAssetsFile(String path) throws IOException {
        return getAssets().open(path);
    }

    /** The named attachment of a document of the active database, or null when it is absent. */
    public InputStream loadController(String docId, String attachmentPath) {
        try {
            return getActiveDbModule().getAttachment(docId, attachmentPath).getContent();
        } catch (Exception e) {
            Timber.d(e, "No controller %s/%s", docId, attachmentPath);
            return null;
        }
    }

    /** The controller of that name: the attachment controllers/<name> of _design/app. */
    public InputStream loadController(String name) {
        return loadController(DESIGN_DOCUMENT, "controllers/" + name);
    }

    public synchronized DatabaseAdminModule getDbModule(String name) {
        DatabaseAdminModule module = dbModules.get(name);
        if (module == null) {
            module = new DatabaseAdminModule(name);
            dbModules.put(name, module);
        }
        return module;
    }

    public DatabaseAdminModule getAppDbModule() {
        return getDbModule(ConfigurationManager.getAppDatabaseName());
    }

    /**
     * The user database once logged in, else the app database. Before the app database's first
     * import this is null: opening it would create it empty, and the import would be skipped.
     */
    public DatabaseAdminModule getActiveDbModule() {
        if (userDbModule != null) {
            return userDbModule;
        }
        return DatabaseAdminModule.existsDatabase(ConfigurationManager.getAppDatabaseName()) ? getAppDbModule() : null;
    }

    /** The logged-in user's database module, or null. */
    public DatabaseAdminModule getUserDbModule() {
        return userDbModule;
    }

    public void createUserDbModule() {
        userDbModule = getDbModule(USER_DATABASE_NAME);
    }

    /** Closes the user's module; the database stays, with the login kept for offline login. */
    public void clearUserDataBase() {
        userDbModule = null;
    }

    /** The UI language, e.g. new Locale("de"), for the app's resources and the default locale. */
    public static void setUserLanguage(Locale locale) {
        Locale.setDefault(locale);
        Resources resources = instance.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}

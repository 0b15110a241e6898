/*
 * Keeps process-wide settings in static fields. A setter changes the value seen by every later
 * read, and none of the shown code persists these values.
 */
package co.taltevio.weltalia.helpers;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

/**
 * App-wide settings: database names, the login environment and the backend base URL.
 */
public class ConfigurationManager {
    private static final String APP_DATABASE_NAME = "appdb";

    /**
     * A JVM system property weltalia.backendUrl overrides the built-in default; it is read once
     * when the class loads, and setBackendUrl can replace it later.
     */
    private static String backendUrl = System.getProperty("weltalia.backendUrl", "https://portal.example/api/public/");
    private static String environment = "";
    private static String userDatabaseName;

    public static String getBackendUrl() {
        return backendUrl;
    }

    public static void setBackendUrl(String url) {
        backendUrl = url;
    }

    public static String getAppDatabaseName() {
        return APP_DATABASE_NAME;
    }

    /** Anonymous credentials of the app database, with the backend URL, as JSON. */
    public static String getAppDbCredentials() {
        Map<String, String> credentials = new HashMap<>();
        credentials.put("name", "");
        credentials.put("pass", "");
        credentials.put("db", APP_DATABASE_NAME);
        // Reads backendUrl at call time, so the JSON reflects any earlier setBackendUrl; Gson
        // escapes the values.
        credentials.put("apiUrl", backendUrl);
        return new Gson().toJson(credentials);
    }

    public static String getEnvironment() {
        return environment;
    }

    public static void setEnvironment(String env) {
        // Null is stored as an empty string, so getEnvironment never returns null.
        environment = env != null ? env : "";
    }

    public static void setUserDatabaseName(String name) {
        userDatabaseName = name;
    }

    public static void clearUserDatabaseName() {
        userDatabaseName = null;
    }
}

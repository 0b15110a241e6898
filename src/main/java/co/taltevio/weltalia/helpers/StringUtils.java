package co.taltevio.weltalia.helpers;

import java.util.Locale;

public class StringUtils {
    /**
     * A legal Couchbase Lite database name: lower case, characters outside [a-z0-9_$()+-] become
     * "_", and a leading non-letter gets a "db_" prefix.
     */
    public static String transformIntoValidDatabaseName(String username, String environment) {
        String name = (username + "_" + environment).toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9_$()+-]", "_");
        return name.charAt(0) >= 'a' && name.charAt(0) <= 'z' ? name : "db_" + name;
    }
}

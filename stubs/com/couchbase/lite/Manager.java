// Stand-in for com.couchbase.lite.Manager of Couchbase Lite 1.x (the served java-core needs a
// native SQLite library missing on this platform). It opens the databases kept under one
// directory (the app's files dir, given by the caller); each database is a folder there.
package com.couchbase.lite;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Manager {
    // One Database object per folder, shared by every Manager on the same directory.
    private static final Map<String, Database> OPEN = new HashMap<>();

    private final File directory;

    public Manager(File directory) {
        this.directory = directory;
        directory.mkdirs();
    }

    public static boolean isValidDatabaseName(String name) {
        return name != null && name.length() <= 240 && name.matches("^[a-z][a-z0-9_$()+/-]*$");
    }

    /** Opens the named database, creating it when it does not exist. */
    public Database getDatabase(String name) throws CouchbaseLiteException {
        Database database = open(name);
        if (!database.exists()) {
            database.create();
        }
        return database;
    }

    /** Opens the named database, or returns null when it does not exist. */
    public Database getExistingDatabase(String name) throws CouchbaseLiteException {
        Database database = open(name);
        return database.exists() ? database : null;
    }

    private Database open(String name) throws CouchbaseLiteException {
        if (!isValidDatabaseName(name)) {
            throw new CouchbaseLiteException("Invalid database name: " + name, Status.BAD_REQUEST);
        }
        File folder = new File(directory, name.replace('/', ':') + Database.SUFFIX);
        synchronized (OPEN) {
            String key = folder.getAbsolutePath();
            Database database = OPEN.get(key);
            if (database == null) {
                database = new Database(this, name, folder);
                OPEN.put(key, database);
            }
            return database;
        }
    }

    void forget(Database database) {
        synchronized (OPEN) {
            OPEN.values().remove(database);
        }
    }
}

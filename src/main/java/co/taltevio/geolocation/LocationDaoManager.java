/*
 * Opens locations.db at schema version 1 and creates the table on first open. getInstance builds a
 * single LocationDao over a new helper on its first call; it is synchronized, so concurrent first
 * calls still create one. Later calls ignore their context argument.
 */
package co.taltevio.geolocation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the SQLite database of the location rows and hands out the one LocationDao on it.
 */
public class LocationDaoManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "locations.db";
    private static final int DATABASE_VERSION = 1;

    private static LocationDao instance;

    private LocationDaoManager(Context context) {
        // The application context keeps the long-lived helper from holding an activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized LocationDao getInstance(Context context) {
        if (instance == null) {
            instance = new LocationDao(new LocationDaoManager(context));
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL(LocationDao.CREATE_TABLE);
    }

    /**
     * Raising DATABASE_VERSION calls this method, which changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}

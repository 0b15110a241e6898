/*
 * Stores location entries in a SQLite table and reads them back. The table schema is defined here,
 * and LocationDaoManager's onCreate runs it. Rows are inserted one at a time, read in full in id
 * order, and deleted by the ids that getAll returned, so rows inserted after a read are kept.
 */
package co.taltevio.geolocation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes LocationEntity rows in the locations table. Get it from LocationDaoManager.
 */
public class LocationDao {

    static final String TABLE = "locations";
    /**
     * With AUTOINCREMENT, ids only grow, so ordering by id gives insertion order. Coordinates are
     * nullable because only fix rows carry them.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " timestamp TEXT, type TEXT, reason TEXT, longitude REAL, latitude REAL)";

    private final SQLiteOpenHelper helper;

    LocationDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public void insert(LocationEntity entity) {
        ContentValues values = new ContentValues();
        values.put("timestamp", entity.timestamp());
        values.put("type", entity.type());
        values.put("reason", entity.reason());
        values.put("longitude", entity.longitude());
        values.put("latitude", entity.latitude());
        // The entity's id is not written; SQLite assigns one. A failed insert throws SQLException
        // instead of returning -1.
        helper.getWritableDatabase().insertOrThrow(TABLE, null, values);
    }

    /** All rows, oldest first. */
    public List<LocationEntity> getAll() {
        List<LocationEntity> entities = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query(TABLE,
                new String[]{"id", "timestamp", "type", "reason", "longitude", "latitude"},
                null, null, null, null, "id")) {
            while (c.moveToNext()) {
                // The isNull checks keep missing coordinates as null rather than a number.
                entities.add(new LocationEntity(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        c.isNull(4) ? null : c.getDouble(4), c.isNull(5) ? null : c.getDouble(5)));
            }
        }
        return entities;
    }

    /** Deletes the given rows (by id), leaving all others. */
    public void deleteAll(List<LocationEntity> entities) {
        for (LocationEntity entity : entities) {
            // An entity never read from the table has id 0, which matches no row, since
            // AUTOINCREMENT ids start at 1.
            helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(entity.id())});
        }
    }
}

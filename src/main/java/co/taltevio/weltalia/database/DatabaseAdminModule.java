/*
 * Extends the read-write module with static helpers that test for and create databases, and with a
 * copy that reads every document of another database and saves each one as a new revision here.
 * Errors during the copy are logged, not thrown.
 */
package co.taltevio.weltalia.database;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.SavedRevision;
import com.couchbase.lite.UnsavedRevision;

import java.util.Map;

import timber.log.Timber;

/**
 * Database module that can also create databases and fill one from another.
 */
public class DatabaseAdminModule extends DatabaseReadWriteModule {
    public DatabaseAdminModule(String name) {
        super(name);
    }

    public static boolean existsDatabase(String name) {
        try {
            // getExistingDatabase does not create the database; both a null result and an
            // exception count as not existing.
            return manager().getExistingDatabase(name) != null;
        } catch (CouchbaseLiteException e) {
            return false;
        }
    }

    public static DatabaseAdminModule createDatabase(String name) throws CouchbaseLiteException {
        // getDatabase creates the database when it is missing, and the constructor then opens it
        // again by name.
        manager().getDatabase(name);
        return new DatabaseAdminModule(name);
    }

    /**
     * Writes the current revision of every document of the source database, with its attachments,
     * as a new revision of the same document here. A document that fails is logged and skipped.
     */
    public void copyAllDocumentsFrom(String sourceDatabaseName) {
        try {
            // The DatabaseReadModule constructor creates a missing source database, so an unknown
            // name copies nothing.
            for (QueryRow row : new DatabaseReadModule(sourceDatabaseName).getDatabase()
                    .createAllDocumentsQuery().run()) {
                SavedRevision source = row.getDocument().getCurrentRevision();
                try {
                    // getDocument returns the existing document or a new one with that id, so a
                    // document already here gets the copy as a revision on top of its own.
                    Document target = database.getDocument(row.getDocument().getId());
                    UnsavedRevision copy = target.createRevision();
                    for (Map.Entry<String, Object> property : source.getProperties().entrySet()) {
                        // Underscore keys are the database's own metadata, such as the id,
                        // revision and attachment stubs; attachments are copied separately below.
                        if (!property.getKey().startsWith("_")) {
                            copy.getProperties().put(property.getKey(), property.getValue());
                        }
                    }
                    for (Attachment attachment : source.getAttachments()) {
                        copy.setAttachment(attachment.getName(),
                                (String) attachment.getMetadata().get("content_type"),
                                attachment.getContent());
                    }
                    copy.save();
                } catch (CouchbaseLiteException e) {
                    // A failed document is logged and the loop goes on, while a failed query
                    // (below) ends the whole copy.
                    Timber.e(e, "Failed to copy %s", row.getDocument().getId());
                }
            }
        } catch (CouchbaseLiteException e) {
            Timber.e(e);
        }
    }
}

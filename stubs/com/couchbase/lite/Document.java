// Stand-in for com.couchbase.lite.Document of Couchbase Lite 1.x: a handle on one document of
// the stand-in Database; its state is read from the database on every call.
package com.couchbase.lite;

import java.util.Map;

public class Document {
    public interface DocumentUpdater {
        /** Changes the new revision; returns false to save nothing. */
        boolean update(UnsavedRevision newRevision);
    }

    private final Database database;
    private final String documentId;

    Document(Database database, String documentId) {
        this.database = database;
        this.documentId = documentId;
    }

    public Database getDatabase() {
        return database;
    }

    public String getId() {
        return documentId;
    }

    /** True when the document has been deleted (its revision is a tombstone). */
    public boolean isDeleted() {
        Database.DocRecord record = database.record(documentId);
        return record != null && record.deleted;
    }

    /** The current revision, or null when the document does not exist or is deleted. */
    public SavedRevision getCurrentRevision() {
        Database.DocRecord record = database.record(documentId);
        return record == null || record.deleted ? null : new SavedRevision(this, record);
    }

    public String getCurrentRevisionId() {
        SavedRevision current = getCurrentRevision();
        return current == null ? null : current.getId();
    }

    /** The revision with that id (only the document's latest revision, maybe a tombstone, is kept), or null. */
    public SavedRevision getRevision(String revisionId) {
        Database.DocRecord record = database.record(documentId);
        return record == null || !record.rev.equals(revisionId) ? null : new SavedRevision(this, record);
    }

    /**
     * Saves the properties as a new revision. Their "_rev" must be the current revision (none for
     * a new or deleted document), else CouchbaseLiteException 409; "_deleted": true deletes.
     */
    public SavedRevision putProperties(Map<String, Object> properties) throws CouchbaseLiteException {
        Object prevRevId = properties.get("_rev");
        return database.putRevision(documentId, prevRevId == null ? null : prevRevId.toString(), properties,
                Boolean.TRUE.equals(properties.get("_deleted")));
    }

    /** A new revision based on the current one (empty for a new or deleted document). */
    public UnsavedRevision createRevision() {
        return new UnsavedRevision(this, getCurrentRevision());
    }

    /** Runs the updater on a new revision and saves it, again on a fresh revision after a conflict. */
    public SavedRevision update(DocumentUpdater updater) throws CouchbaseLiteException {
        while (true) {
            UnsavedRevision newRevision = createRevision();
            if (!updater.update(newRevision)) {
                return null;
            }
            try {
                return newRevision.save();
            } catch (CouchbaseLiteException e) {
                if (e.getCBLStatus().getCode() != Status.CONFLICT) {
                    throw e;
                }
            }
        }
    }
}

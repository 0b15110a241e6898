// Stand-in for com.couchbase.lite.SavedRevision of Couchbase Lite 1.x: a stored revision of a
// document of the stand-in Database (a snapshot of it).
package com.couchbase.lite;

import java.util.LinkedHashMap;
import java.util.Map;

public class SavedRevision extends Revision {
    private final Database.DocRecord record;

    SavedRevision(Document document, Database.DocRecord record) {
        super(document);
        this.record = record;
    }

    @Override
    public String getId() {
        return record.rev;
    }

    @Override
    public boolean isDeletion() {
        return record.deleted;
    }

    /** A copy of the properties: _id, _rev, (_deleted,) then the body with _attachments. */
    @Override
    public Map<String, Object> getProperties() {
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("_id", document.getId());
        properties.put("_rev", record.rev);
        if (record.deleted) {
            properties.put("_deleted", true);
        }
        properties.putAll(Database.copy(record.body));
        return properties;
    }

    /** A new revision with this one as parent; saving it is a conflict unless this is current. */
    public UnsavedRevision createRevision() {
        return new UnsavedRevision(document, this);
    }

    /** Deletes the document; 409 unless this is the current revision. Returns the tombstone. */
    public SavedRevision deleteDocument() throws CouchbaseLiteException {
        return getDatabase().putRevision(document.getId(), record.rev, null, true);
    }

    @Override
    public String toString() {
        return "{" + document.getId() + " #" + record.rev + (record.deleted ? "DEL" : "") + "}";
    }
}

// Stand-in for com.couchbase.lite.UnsavedRevision of Couchbase Lite 1.x: a new revision being
// edited (live, mutable properties) until save().
package com.couchbase.lite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class UnsavedRevision extends Revision {
    private final String parentRevId;
    private final Map<String, Object> properties;

    UnsavedRevision(Document document, SavedRevision parent) {
        super(document);
        parentRevId = parent == null ? null : parent.getId();
        properties = parent == null ? new LinkedHashMap<String, Object>() : parent.getProperties();
        properties.remove("_rev");
        properties.remove("_deleted");
        properties.put("_id", document.getId());
    }

    /** Null until saved. */
    @Override
    public String getId() {
        return null;
    }

    @Override
    public boolean isDeletion() {
        return Boolean.TRUE.equals(properties.get("_deleted"));
    }

    /** The live properties: changes to this map are saved. */
    @Override
    public Map<String, Object> getProperties() {
        return properties;
    }

    /** Stores the stream's bytes (the stream is closed) as the named attachment of this revision. */
    @SuppressWarnings("unchecked")
    public void setAttachment(String name, String contentType, InputStream content) throws CouchbaseLiteException {
        byte[] bytes;
        try (InputStream in = content) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            bytes = out.toByteArray();
        } catch (IOException e) {
            throw new CouchbaseLiteException("Cannot read attachment " + name + ": " + e, Status.INTERNAL_SERVER_ERROR);
        }
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("content_type", contentType);
        metadata.put("digest", getDatabase().writeBlob(bytes));
        metadata.put("length", (long) bytes.length);
        metadata.put("revpos", (long) (parentRevId == null ? 1 : Database.generation(parentRevId) + 1));
        metadata.put("stub", true);
        Object attachments = properties.get("_attachments");
        if (!(attachments instanceof Map)) {
            attachments = new LinkedHashMap<String, Object>();
            properties.put("_attachments", attachments);
        }
        ((Map<String, Object>) attachments).put(name, metadata);
    }

    /** Saves this revision; 409 when its parent is no longer the current revision. */
    public SavedRevision save() throws CouchbaseLiteException {
        return getDatabase().putRevision(document.getId(), parentRevId, properties, isDeletion());
    }
}

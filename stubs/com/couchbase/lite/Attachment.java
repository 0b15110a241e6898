// Stand-in for com.couchbase.lite.Attachment of Couchbase Lite 1.x: an attachment of a revision
// of the stand-in Database; its bytes are a file in the database's attachments folder.
package com.couchbase.lite;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

public class Attachment {
    private final Revision revision;
    private final String name;
    private final Map<String, Object> metadata;

    Attachment(Revision revision, String name, Map<String, Object> metadata) {
        this.revision = revision;
        this.name = name;
        this.metadata = metadata;
    }

    public String getName() {
        return name;
    }

    public long getLength() {
        Object length = metadata.get("length");
        return length instanceof Number ? ((Number) length).longValue() : 0;
    }

    /** content_type, digest, length, revpos, stub. */
    public Map<String, Object> getMetadata() {
        return metadata;
    }

    /** A new stream over the attachment's bytes. */
    public InputStream getContent() throws CouchbaseLiteException {
        try {
            return new FileInputStream(revision.getDatabase().blobFile(metadata.get("digest").toString()));
        } catch (FileNotFoundException e) {
            throw new CouchbaseLiteException("Attachment " + name + " not found", Status.NOT_FOUND);
        }
    }
}

// Stand-in for com.couchbase.lite.Revision of Couchbase Lite 1.x: what saved and unsaved
// revisions share (properties, attachments).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Attachments are read only from the _attachments map of getProperties(). Unlike Couchbase Lite's
 * Revision, this stub has no getProperty, getUserProperties, getParent or getRevisionHistory.
 */
public abstract class Revision {
    protected final Document document;

    Revision(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public Database getDatabase() {
        return document.getDatabase();
    }

    public abstract String getId();

    public abstract boolean isDeletion();

    /** The properties including _id, _rev (when saved) and _attachments. */
    public abstract Map<String, Object> getProperties();

    @SuppressWarnings("unchecked")
    private Map<String, Object> attachmentsMetadata() {
        Object attachments = getProperties().get("_attachments");
        return attachments instanceof Map ? (Map<String, Object>) attachments : null;
    }

    /** The named attachment, or null. */
    @SuppressWarnings("unchecked")
    public Attachment getAttachment(String name) {
        Map<String, Object> attachments = attachmentsMetadata();
        Object metadata = attachments == null ? null : attachments.get(name);
        return metadata instanceof Map ? new Attachment(this, name, (Map<String, Object>) metadata) : null;
    }

    public List<Attachment> getAttachments() {
        List<Attachment> result = new ArrayList<>();
        Map<String, Object> attachments = attachmentsMetadata();
        if (attachments != null) {
            for (String name : attachments.keySet()) {
                result.add(getAttachment(name));
            }
        }
        return result;
    }
}

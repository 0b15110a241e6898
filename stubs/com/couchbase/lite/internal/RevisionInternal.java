// Stand-in for com.couchbase.lite.internal.RevisionInternal of Couchbase Lite 1.x: a revision as
// given to Database.forceInsert; docID, revID and deleted come from the body's _id, _rev, _deleted.
package com.couchbase.lite.internal;

import java.util.Map;

public class RevisionInternal {
    private final Body body;

    public RevisionInternal(Body body) {
        this.body = body;
    }

    public Map<String, Object> getProperties() {
        return body.getProperties();
    }

    public String getDocID() {
        Object id = body.getPropertyForKey("_id");
        return id == null ? null : id.toString();
    }

    public String getRevID() {
        Object rev = body.getPropertyForKey("_rev");
        return rev == null ? null : rev.toString();
    }

    public boolean isDeleted() {
        return Boolean.TRUE.equals(body.getPropertyForKey("_deleted"));
    }
}

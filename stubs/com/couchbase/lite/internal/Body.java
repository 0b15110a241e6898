// Stand-in for com.couchbase.lite.internal.Body of Couchbase Lite 1.x: a document body (JSON
// properties, including _id, _rev and _deleted).
package com.couchbase.lite.internal;

import java.util.Map;

public class Body {
    private final Map<String, Object> properties;

    @SuppressWarnings("unchecked")
    public Body(Map properties) {
        this.properties = properties;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Object getPropertyForKey(String key) {
        return properties.get(key);
    }
}

// Stand-in for com.couchbase.lite.replicator.Replication of Couchbase Lite 1.x: only its status
// enum is used (BatchImportReplication reports these names).
package com.couchbase.lite.replicator;

public abstract class Replication {
    public enum ReplicationStatus {
        REPLICATION_STOPPED,
        REPLICATION_ACTIVE
    }
}

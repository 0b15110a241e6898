// Stand-in for com.couchbase.lite.CouchbaseLiteException of Couchbase Lite 1.x (library not usable
// here, see "Stand-ins" in README.md): the checked exception of the document store, carrying an HTTP-like status.
package com.couchbase.lite;

public class CouchbaseLiteException extends Exception {
    private final Status status;

    public CouchbaseLiteException(String message, int code) {
        super(message + " (" + code + ")");
        this.status = new Status(code);
    }

    public Status getCBLStatus() {
        return status;
    }
}

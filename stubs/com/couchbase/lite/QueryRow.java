// Stand-in for com.couchbase.lite.QueryRow of Couchbase Lite 1.x: one row of the all-documents query.
package com.couchbase.lite;

public class QueryRow {
    private final Database database;
    private final String documentId;

    QueryRow(Database database, String documentId) {
        this.database = database;
        this.documentId = documentId;
    }

    public Document getDocument() {
        return database.getDocument(documentId);
    }
}

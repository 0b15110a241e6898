// Stand-in for com.couchbase.lite.Query of Couchbase Lite 1.x: only the all-documents query
// (Database.createAllDocumentsQuery), listing the documents that are not deleted, by id.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;

public class Query {
    private final Database database;

    Query(Database database) {
        this.database = database;
    }

    public QueryEnumerator run() throws CouchbaseLiteException {
        List<QueryRow> rows = new ArrayList<>();
        for (String documentId : database.liveDocumentIds()) {
            rows.add(new QueryRow(database, documentId));
        }
        return new QueryEnumerator(rows);
    }
}

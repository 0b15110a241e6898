// Stand-in for com.couchbase.lite.QueryEnumerator of Couchbase Lite 1.x: the rows of a Query run.
package com.couchbase.lite;

import java.util.Iterator;
import java.util.List;

public class QueryEnumerator implements Iterable<QueryRow> {
    private final List<QueryRow> rows;

    QueryEnumerator(List<QueryRow> rows) {
        this.rows = rows;
    }

    @Override
    public Iterator<QueryRow> iterator() {
        return rows.iterator();
    }
}

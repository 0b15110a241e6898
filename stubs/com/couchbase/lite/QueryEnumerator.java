// Stand-in for com.couchbase.lite.QueryEnumerator of Couchbase Lite 1.x: the rows of a Query run.
package com.couchbase.lite;

import java.util.Iterator;
import java.util.List;

public class QueryEnumerator implements Iterator<QueryRow>, Iterable<QueryRow> {
    private final List<QueryRow> rows;
    private int next;

    QueryEnumerator(List<QueryRow> rows) {
        this.rows = rows;
    }

    @Override
    public boolean hasNext() {
        return next < rows.size();
    }

    @Override
    public QueryRow next() {
        return rows.get(next++);
    }

    @Override
    public Iterator<QueryRow> iterator() {
        return rows.iterator();
    }
}

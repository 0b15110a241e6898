/*
 * Reads database, document and attachment from a database src config. Each missing value reads as
 * "" through PresenterData.string.
 */
package co.taltevio.weltalia.resource.data;

import co.taltevio.weltalia.models.Configuration;

/** src {database, document, attachment}: an attachment of a database document. */
public class DatabasePresenterData extends PresenterData {
    public DatabasePresenterData(Configuration config) {
        super(config);
    }

    public String databaseName() {
        return string("database");
    }

    public String documentId() {
        return string("document");
    }

    public String attachmentId() {
        return string("attachment");
    }

    @Override
    public String getCacheKey() {
        // For example, database "main", document "d1" and attachment "a.png" give "main/d1/a.png".
        // Missing parts leave empty segments, such as "//".
        return databaseName() + "/" + documentId() + "/" + attachmentId();
    }
}

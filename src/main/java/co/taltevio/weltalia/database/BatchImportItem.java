package co.taltevio.weltalia.database;

import org.threeten.bp.OffsetDateTime;

/**
 * One entry of a batch import manifest: a ZIP file, its export time and its document count, plus
 * the processing status, which starts as UNPROCESSED.
 */
public class BatchImportItem {
    public enum Status {
        UNPROCESSED, IMPORTED, PARTIAL, ERROR, SKIPPED
    }

    private String filename;
    private String exportedAt;
    private int numberOfDocuments;
    private Status status = Status.UNPROCESSED;

    public String getFilename() {
        return filename;
    }

    public OffsetDateTime getExportedAt() {
        return OffsetDateTime.parse(exportedAt);
    }

    public int getNumberOfDocuments() {
        return numberOfDocuments;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}

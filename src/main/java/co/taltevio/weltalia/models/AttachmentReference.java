package co.taltevio.weltalia.models;

/**
 * A database attachment holding controller JS: a document id plus an attachment name. Scripts make
 * one with new Packages.co.taltevio.weltalia.models.AttachmentReference(documentId, attachmentName).
 */
public class AttachmentReference {
    private final String documentId;
    private final String attachmentName;

    public AttachmentReference(String documentId, String attachmentName) {
        this.documentId = documentId;
        this.attachmentName = attachmentName;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getAttachmentName() {
        return attachmentName;
    }
}

/*
 * Fills a Couchbase Lite database from a ZIP. importDatabase opens an asset as the ZIP, creates
 * the database and calls importDocumentsFromZip with overwrite on, and fails when nothing was
 * written. importDocumentsFromZip streams the entries, parses each .json entry into a list of
 * property maps with the app's Gson, and passes each map to importDocument. importDocument writes
 * the properties first and then the attachments as a further revision. Errors on a single document
 * are logged and skipped, while an IOException from the stream ends the whole import.
 */
package co.taltevio.weltalia.helpers;

import android.content.Context;
import android.util.Base64;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.database.DatabaseAdminModule;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

/**
 * Imports documents from a ZIP whose ".json" entries each hold a JSON array of documents:
 * {"_id": ..., properties..., "_attachments": {name: {"content_type": ..., "data": base64}}}.
 */
public class CblImporter {

    /** Creates the database and imports the ZIP asset fileName into it. */
    public static void importDatabase(Context ctx, String fileName, String databaseName)
            throws IOException, CouchbaseLiteException {
        // The database is created before the asset is opened, so a missing asset throws only after
        // the database exists.
        Database database = DatabaseAdminModule.createDatabase(databaseName).getDatabase();
        try (ZipInputStream zis = new ZipInputStream(ctx.getAssets().open(fileName))) {
            // Zero is a failure here, whether the ZIP had no .json entries or every document in it
            // failed.
            if (importDocumentsFromZip(database, zis, true) == 0) {
                throw new IOException("No documents imported from " + fileName);
            }
        }
    }

    /**
     * Imports every document of the ZIP and returns how many were written. A document that
     * fails is logged and not counted.
     *
     * @param overwrite false keeps documents that already exist
     */
    public static int importDocumentsFromZip(Database db, ZipInputStream zis, boolean overwrite)
            throws IOException {
        int imported = 0;
        ZipEntry entry;
        // Each getNextEntry positions zis at that entry's data, so the reader below sees only the
        // current entry; the reader is not closed, because closing it would close zis.
        while ((entry = zis.getNextEntry()) != null) {
            if (!entry.getName().endsWith(".json")) {
                continue;
            }
            List<Map<String, Object>> documents = WeltaliaApp.getGson().fromJson(
                    new InputStreamReader(zis, StandardCharsets.UTF_8),
                    new TypeToken<List<Map<String, Object>>>() {}.getType());
            for (Map<String, Object> document : documents) {
                try {
                    if (importDocument(db, document, overwrite)) {
                        imported++;
                    }
                } catch (CouchbaseLiteException | RuntimeException e) {
                    Timber.w(e, "Failed to import %s", document.get("_id"));
                }
            }
        }
        return imported;
    }

    private static boolean importDocument(Database db, Map<String, Object> json, boolean overwrite)
            throws CouchbaseLiteException {
        // A document without a current revision id has not been stored yet.
        Document document = db.getDocument((String) json.get("_id"));
        String currentRevisionId = document.getCurrentRevisionId();
        if (currentRevisionId != null && !overwrite) {
            return false;
        }

        // A copy, so the removals below leave the parsed map as it was.
        Map<String, Object> properties = new HashMap<>(json);
        Map<String, Map<String, Object>> attachments =
                (Map<String, Map<String, Object>>) properties.remove("_attachments");
        // Any _rev from the file is dropped; a stored document gets its current revision id
        // instead, so putProperties writes on top of it, while a new document is written without
        // _rev.
        properties.remove("_rev");
        if (currentRevisionId != null) {
            properties.put("_rev", currentRevisionId);
        }
        // Properties are saved first because the attachment revision below is created from the
        // document's current revision.
        document.putProperties(properties);

        if (attachments != null && !attachments.isEmpty()) {
            // A document with attachments therefore gets two revisions during one import, one for
            // its properties and one for its attachments.
            UnsavedRevision revision = document.getCurrentRevision().createRevision();
            for (Map.Entry<String, Map<String, Object>> attachment : attachments.entrySet()) {
                byte[] content = Base64.decode((String) attachment.getValue().get("data"), Base64.DEFAULT);
                revision.setAttachment(attachment.getKey(),
                        (String) attachment.getValue().get("content_type"),
                        new ByteArrayInputStream(content));
            }
            // One save stores all the attachments of the document together.
            revision.save();
        }
        return true;
    }
}

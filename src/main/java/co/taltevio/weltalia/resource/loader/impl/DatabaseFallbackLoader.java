/*
 * Turns a database attachment into a content URI. loadDocument finds the attachment through the
 * read module for the named database, copies its bytes into a file in the app cache directory with
 * saveFileToCache, and passes the listener a FileProvider URI for that file. Any failure along the
 * way, including an attachment name that leads outside the cache directory, is logged and reported
 * through onError instead of onDocumentLoaded.
 */
package co.taltevio.weltalia.resource.loader.impl;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.database.DatabaseReadModule;
import co.taltevio.weltalia.resource.FallbackLoadListener;
import co.taltevio.weltalia.resource.data.DatabasePresenterData;
import co.taltevio.weltalia.resource.data.PresenterData;
import co.taltevio.weltalia.resource.loader.FallbackLoader;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import timber.log.Timber;

public class DatabaseFallbackLoader implements FallbackLoader {

    @Override
    public void loadDocument(PresenterData data, final FallbackLoadListener listener) {
        DatabasePresenterData dbData = (DatabasePresenterData)data;
        final DatabaseReadModule dbModule = WeltaliaApp.getInstance().getDbModule(dbData.databaseName());

        try {
            Attachment attachment = dbModule.getAttachment(dbData.documentId(), dbData.attachmentId());
            File cacheDir = WeltaliaApp.getInstance().getCacheDir();
            final File docFile = new File(cacheDir, attachment.getName());
            // Canonical paths resolve ".." segments, so a name such as "../x" lands outside
            // cacheDir and is rejected before anything is written. The appended separator stops a
            // sibling directory that merely shares the prefix from passing.
            if (!docFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                throw new IOException("Attachment name resolves outside of cache directory: " + attachment.getName());
            }

            saveFileToCache(attachment, docFile);

            Uri fileUri = FileProvider.getUriForFile(
                    WeltaliaApp.getInstance(),
                    "co.taltevio.weltalia.sirona",
                    docFile);

            listener.onDocumentLoaded(fileUri);
        } catch (Exception e) {
            Timber.e(e);
            listener.onError();
        }
    }


    /**
     * Public and callable on its own. It overwrites the target file with the full attachment
     * content.
     */
    public void saveFileToCache(Attachment attachment, File file) throws CouchbaseLiteException, IOException {
        // Both are closed on every path, a failed read or write too.
        try (Source source = Okio.source(attachment.getContent());
             BufferedSink buffer = Okio.buffer(Okio.sink(file))) {
            // writeAll drains the attachment stream to its end into the buffered file sink.
            buffer.writeAll(source);

            buffer.flush();
        }
    }
}

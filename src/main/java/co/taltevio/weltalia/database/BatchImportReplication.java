/*
 * Downloads a JSON manifest of ZIP batches for one document class and imports into the local
 * Couchbase Lite database the batches exported after a given time. run fetches the manifest
 * synchronously with an OkHttp client that uses basic auth, then passes the response straight to
 * manifestCallback. On a good response, the callback hands the parsed items to onManifestFetched,
 * which sums the declared document counts, downloads each newer ZIP to a temp file, and imports
 * the files one by one, giving each item a status. Listeners learn of progress, failures and the
 * final item list through "change", "error" and "completed" events.
 */
package co.taltevio.weltalia.database;

import android.util.Pair;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.helpers.ApiHelper;
import co.taltevio.weltalia.helpers.CblImporter;
import co.taltevio.weltalia.models.LoginResponse;
import co.taltevio.weltalia.network.BasicAuthenticator;
import co.taltevio.weltalia.network.HttpModule;

import com.couchbase.lite.Database;
import com.couchbase.lite.replicator.Replication;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.threeten.bp.OffsetDateTime;

import timber.log.Timber;

/**
 * Replicates a set of compressed database revisions from server.
 */
public class BatchImportReplication extends DatabaseReplication {

    private final Database database;
    private final LoginResponse loginResponse;
    private final String documentClass;
    /**
     * Cut-off instant: only items exported strictly after it are counted, downloaded and imported;
     * an item exported at exactly this instant is skipped.
     */
    private final OffsetDateTime since;
    private final OkHttpClient okHttpClient;

    /**
     * fetchManifest calls this directly rather than enqueueing the call, so it runs on the
     * replication thread. A network failure, a non-success status or a body that fails to parse
     * each raise one "error" event, and then no "completed" event follows.
     */
    private Callback manifestCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            triggerEvent("error", e.getMessage());
            Timber.w("Failed to fetch batch import manifest!");
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if(response.isSuccessful()) {
                try {
                    // The body must be a JSON array of items; a malformed body is caught just
                    // below and reported as an "error" event instead of being thrown.
                    List<BatchImportItem> manifestItems = WeltaliaApp.getGson().fromJson(response.body().charStream(), new TypeToken<List<BatchImportItem>>(){}.getType());
                    onManifestFetched(manifestItems);
                } catch(Exception e) {
                    triggerEvent("error", e.getMessage());
                }
            } else {
                triggerEvent("error", response.message());
            }
        }
    };

    /**
     * since is converted once here from its JS-side form, and every later filter compares against
     * this converted value.
     */
    public BatchImportReplication(Database database, LoginResponse loginResponse, String documentClass, String since) {
        this.database = database;
        this.loginResponse = loginResponse;
        this.documentClass = documentClass;
        this.since = ConversionUtils.jsObjectToDateTime(since);

        // Builds on the shared API client, adding credentials from the login response, and is used
        // for both the manifest request and every ZIP download.
        okHttpClient = ApiHelper.getClient().newBuilder()
                .authenticator(new BasicAuthenticator(loginResponse.getName(), loginResponse.getPass()))
                .build();
    }

    @Override
    public void cancel() {
        // Always throws, so callers cannot stop an import once run has started.
        throw new UnsupportedOperationException("You can't cancel a batch import at his time.");
    }

    @Override
    public String getStatus() {
        // Status follows thread liveness, so it reads active for as long as run, including every
        // download and import, is still executing.
        if (isAlive()) {
            return Replication.ReplicationStatus.REPLICATION_ACTIVE.toString();
        } else {
            return Replication.ReplicationStatus.REPLICATION_STOPPED.toString();
        }
    }

    @Override
    public String getType() {
        return Type.BATCH.toString();
    }

    /**
     * Fetches the manifest, then downloads and imports, all on this thread, so getStatus reads
     * active until the import has finished.
     */
    @Override
    public void run() {
        fetchManifest();
    }

    private void fetchManifest() {
        // The manifest lives at <bulkImportUrl>/<database name>/<documentClass>.json.
        Request.Builder requestBuilder = new Request.Builder()
                .url(String.format("%s/%s/%s.json", loginResponse.getBulkImportUrl(), database.getName(), documentClass));

        Request request = HttpModule.INSTANCE.addStandardHeaders(requestBuilder).build();
        Call call = okHttpClient.newCall(request);
        // The manifest response is closed whether it succeeds or fails.
        try (Response response = call.execute()) {
            manifestCallback.onResponse(call, response);
        } catch (IOException e) {
            manifestCallback.onFailure(call, e);
        }
    }

    private File getCacheDir() {
        return WeltaliaApp.getInstance().getCacheDir();
    }

    private void onManifestFetched(List<BatchImportItem> listOfFiles) {
        Observable<BatchImportItem> importItems = Observable.fromIterable(listOfFiles);

        // Trigger change for UI progress
        final int numberOfDocsToImport = importItems.filter(new Predicate<BatchImportItem>() {
            @Override
            public boolean test(@NonNull BatchImportItem batchImportItem) throws Exception {
                // Uses the same strict isAfter test as the download stage, so the total matches
                // the files that are actually fetched.
                return batchImportItem.getExportedAt().isAfter(since);
            }
        }).map(new Function<BatchImportItem, Integer>() {
            @Override
            public Integer apply(@NonNull BatchImportItem batchImportItem) throws Exception {
                return batchImportItem.getNumberOfDocuments();
            }
        }).reduce(0, new BiFunction<Integer, Integer, Integer>() {
            @Override
            public Integer apply(@NonNull Integer integer1, @NonNull Integer integer2) throws Exception {
                // The reduce starts at 0, so an empty manifest gives a total of 0; items declaring
                // 10 and 20 documents plus an older one declaring 5 give 30.
                return integer1 + integer2;
            }
        }).blockingGet();

        // All files are downloaded before any of them is imported
        Observable.fromIterable(importItems.map(new Function<BatchImportItem, Pair<BatchImportItem, HttpUrl>>() {
            @Override
            public Pair<BatchImportItem, HttpUrl> apply(@NonNull BatchImportItem batchImportItem) throws Exception {
                // Each ZIP URL is <bulkImportUrl>/<database name>/<filename>, sharing its base
                // with the manifest URL.
                return Pair.create(batchImportItem, HttpUrl.parse(String.format("%s/%s/%s", loginResponse.getBulkImportUrl(), database.getName(), batchImportItem.getFilename())));
            }
        }).map(new Function<Pair<BatchImportItem, HttpUrl>, Pair<BatchImportItem, File>>() {
            @Override
            public Pair<BatchImportItem, File> apply(@NonNull Pair<BatchImportItem, HttpUrl> urls) throws Exception {
                // Older items get the SKIPPED status and a null file, so the import stage passes
                // them through untouched.
                if(urls.first.getExportedAt().isAfter(since)) {
                    Request.Builder requestBuilder = new Request.Builder()
                            .url(urls.second);

                    Request request = HttpModule.INSTANCE.addStandardHeaders(requestBuilder).build();

                    // Download ZIP
                    // The response is closed on an error status or a failed write too.
                    try (Response response = okHttpClient.newCall(request).execute()) {
                        if (response.isSuccessful()) {
                            Timber.d("batchImport: fetched zip %s", urls.second.toString());
                            // createTempFile picks a unique name in the app cache directory, so
                            // files from several items cannot collide.
                            File file = File.createTempFile("batchReplication_", ".zip", getCacheDir());
                            writeInputStreamToFile(response.body().byteStream(), file);
                            response.body().close();

                            Timber.d("batchImport: wrote zip %s", file.toString());
                            return Pair.create(urls.first, file);
                        } else {
                            Timber.w("batchImport: Error while fetching zip file: %s (%s)", urls.second, response.message());
                            // Setting any status other than UNPROCESSED keeps the item out of the
                            // import stage, which has no file for it.
                            urls.first.setStatus(BatchImportItem.Status.ERROR);
                            return Pair.create(urls.first, null);
                        }
                    } catch(Exception e) {
                        Timber.w(e, "batchImport: Exception while fetching zip file: %s", urls.second);
                        // Failures to create or write the temp file also land here, because
                        // writeInputStreamToFile rethrows after deleting the partial file.
                        urls.first.setStatus(BatchImportItem.Status.ERROR);
                        return Pair.create(urls.first, null);
                    }
                } else {
                    Timber.d("batchImport: skipped zip %s", urls.second.toString());
                    urls.first.setStatus(BatchImportItem.Status.SKIPPED);
                    return Pair.create(urls.first, null);
                }

            }
        }).toList().blockingGet()).map(new Function<Pair<BatchImportItem, File>, BatchImportItem>() {
            @Override
            public BatchImportItem apply(@NonNull Pair<BatchImportItem, File> fileInfo) throws Exception {
                // Import ZIP
                int numberOfImportedDocs = 0;
                // Only items still UNPROCESSED after the download stage hold a file; every other
                // item is returned with its status unchanged.
                if(fileInfo.first.getStatus() == BatchImportItem.Status.UNPROCESSED) {
                    try (ZipInputStream zis = new ZipInputStream(new FileInputStream(fileInfo.second))) {
                        Timber.d("batchImport: opened zip %s", fileInfo.second.toString());

                        numberOfImportedDocs = CblImporter.importDocumentsFromZip(database, zis, true);
                        zis.close();

                        // The status compares the imported count with the declared count. For
                        // example, with 50 declared, 50 imported gives IMPORTED, 0 gives ERROR,
                        // and 30 gives PARTIAL. A count above 50 also gives PARTIAL, because it
                        // matches neither of the first two cases.
                        if (numberOfImportedDocs == fileInfo.first.getNumberOfDocuments()) {
                            // All documents imported
                            fileInfo.first.setStatus(BatchImportItem.Status.IMPORTED);
                            Timber.d("batchImport: imported all %d docs from %s", numberOfImportedDocs, fileInfo.first.getFilename());
                        } else if (numberOfImportedDocs == 0) {
                            // No documents imported
                            fileInfo.first.setStatus(BatchImportItem.Status.ERROR);
                            Timber.d("batchImport: no docs imported from %s", fileInfo.first.getFilename());
                        } else {
                            // Some documents imported
                            fileInfo.first.setStatus(BatchImportItem.Status.PARTIAL);
                            Timber.d("batchImport: imported %d/%d docs from %s", numberOfImportedDocs, fileInfo.first.getNumberOfDocuments(), fileInfo.first.getFilename());
                        }

                    } catch (Exception e) {
                        // numberOfImportedDocs is only assigned after importDocumentsFromZip
                        // returns, so if the importer itself throws, the count is still 0 and the
                        // item becomes ERROR.
                        if (numberOfImportedDocs > 0) {
                            fileInfo.first.setStatus(BatchImportItem.Status.PARTIAL);
                        } else {
                            fileInfo.first.setStatus(BatchImportItem.Status.ERROR);
                        }

                        Timber.w(e, "batchImport: Exception while importing zip file %s", fileInfo.first.getFilename());
                    } finally {
                        // The downloaded ZIP is of no use once imported.
                        fileInfo.second.delete();
                    }
                }
                // The item now carries its final status, which the progress step reads and which
                // the "completed" list reports.
                return fileInfo.first;
            }
        }).doOnNext(new Consumer<BatchImportItem>() {
            // A single instance of this consumer serves the whole stream, so count accumulates
            // across all items in manifest order.
            public int count = 0;

            @Override
            public void accept(@NonNull BatchImportItem batchImportItem) throws Exception {
                Timber.i("batch import processed: %s", batchImportItem.toString());

                // Adds the declared count of every non-skipped item, including ERROR and PARTIAL
                // ones. The progress therefore counts processed files, not imported documents.
                // For example, items declaring 10 and 20 documents report "10/30", then "30/30".
                if (batchImportItem.getStatus() != BatchImportItem.Status.SKIPPED) {
                    count += batchImportItem.getNumberOfDocuments();

                    // The progress event is a string such as "10/30", and its denominator is the
                    // total computed before any download began.
                    triggerEvent("change", count + "/" + numberOfDocsToImport);
                }
            }
        }).toList().subscribe(new SingleObserver<List<BatchImportItem>>() {
            // Only logged: an exception escaping the import or progress stage raises no "error"
            // event and suppresses "completed".
            @Override
            public void onError(Throwable e) {
                Timber.e(e);
            }

            @Override
            public void onSuccess(@NonNull List<BatchImportItem> batchImportItems) {
                Timber.i("Batch import completed!");
                // The list holds every manifest item, including SKIPPED and ERROR ones, each with
                // its final status.
                triggerEvent("completed", batchImportItems);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });
    }

    /**
     * Copies in 1 KB chunks until end of stream. The input stream is left open for the caller to
     * close. A copy that fails partway is closed and its file deleted.
     */
    private void writeInputStreamToFile(InputStream inputStream, File outputFile) throws IOException {
        try (OutputStream outputStream = new FileOutputStream(outputFile)) {
            int read = 0;
            byte[] bytes = new byte[1024];

            // read returns the number of bytes filled, which may be fewer than 1024, and -1 at end
            // of stream; only the filled part is written.
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
        } catch (IOException e) {
            // Deleting the file keeps truncated ZIPs out of the cache, and rethrowing lets the
            // download stage mark the item ERROR.
            outputFile.delete();
            throw e;
        }
    }
}

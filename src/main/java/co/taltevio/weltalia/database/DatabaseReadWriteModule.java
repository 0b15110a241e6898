package co.taltevio.weltalia.database;

import android.support.annotation.NonNull;

import co.taltevio.weltalia.annotations.JsInterface;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.models.LoginResponse;
import co.taltevio.weltalia.network.HttpModule;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.Origin;
import co.taltevio.weltalia.resource.data.FilePresenterData;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.SavedRevision;
import com.couchbase.lite.Status;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.internal.Body;
import com.couchbase.lite.internal.RevisionInternal;
import com.google.gson.Gson;

import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

import okhttp3.Response;

import org.mozilla.javascript.NativeObject;

import timber.log.Timber;

/**
 * Module for manipulating and reading from database from JS side.
 */
public class DatabaseReadWriteModule extends DatabaseReadModule {
    public DatabaseReadWriteModule(String name) {
        super(name);
    }

    /***
     * Save login response to local database.
     * @param loginResponse login response to store
     * @throws CouchbaseLiteException fail to put document
     */
    public void saveLoginResponse(LoginResponse loginResponse) throws CouchbaseLiteException {
        saveLocalDocument("_local/owner", loginResponse.toString());
    }

    /**
     * Failures, such as a missing document, are only logged.
     */
    public void clearLoginResponse() {
        try {
            database.deleteLocalDocument("_local/owner");
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /***
     * Put local document.
     * @param docId id of document
     * @param content document
     * @throws CouchbaseLiteException fail to put document
     */
    public void saveLocalDocument(String docId, String content) throws CouchbaseLiteException {
        Map<String, Object> bodyObject = new HashMap<>();
        bodyObject.put("content", content);
        database.putLocalDocument(docId, bodyObject);
    }

    /***
     * Put document from JS side.
     * @param bodyObject NativeObject of document
     * @param callback{@link Callback}
     */
    public synchronized void put(Map bodyObject, Callback callback) {
        put(bodyObject, null, null, callback);
    }

    /***
     * Put document from JS side.
     * @param bodyObject NativeObject of document, over-written by docID and rev.
     * @param docID id of document. If null or empty, the body's _id is used.
     * @param rev revision. can be null for new document.
     * @param callback{@link Callback}
     */
    @JsInterface
    public synchronized void put(Map bodyObject, String docID, String rev, Callback callback) {
        Map tempBodyObject = new HashMap<>(bodyObject);

        try {
            // Set id and rev to body object
            if(docID == null || docID.isEmpty()) {
                // A body without an _id gives a new document with a generated id.
                docID = tempBodyObject.get("_id") != null ? tempBodyObject.get("_id").toString() : null;
            } else {
                tempBodyObject.put("_id", docID);
            }
            if(rev != null && !rev.isEmpty()) {
                tempBodyObject.put("_rev", rev);
            }

            // Get document (existing or new)
            Document document;
            if (docID != null) {
                document = database.getDocument(docID);
            } else {
                document = database.createDocument();
            }

            // Put properties and get revision
            SavedRevision savedRevision = document.putProperties(tempBodyObject);

            // Prepare js object to return
            NativeObject databaseResponse = databaseResponse();
            // Reports the document id and the id of the revision just saved.
            JsHelper.addProperty(databaseResponse, "id", savedRevision.getDocument().getId());
            JsHelper.addProperty(databaseResponse, "rev", savedRevision.getId());

            // Return it
            callback.onSuccess(databaseResponse);
        } catch (Exception e) {
            Timber.e(e);
            callback.onFail("Failed to put document");
        }
    }

    /***
     * Remove document from JS side.
     *
     * @param docID id of document
     * @param rev revision
     * @param callback{@link Callback}
     */
    @JsInterface
    public synchronized void remove(String docID, String rev, Callback callback) {
        try {
            Document document = database.getDocument(docID);
            SavedRevision savedRevision = document.getRevision(rev);
            SavedRevision deleted = savedRevision.deleteDocument();

            // Prepare js object to return
            NativeObject databaseResponse = databaseResponse();
            JsHelper.addProperty(databaseResponse, "id", savedRevision.getDocument().getId());
            JsHelper.addProperty(databaseResponse, "rev", deleted.getId());

            // Return response
            callback.onSuccess(databaseResponse);
        } catch (Exception e) {
            Timber.e(e);
            callback.onFail(databaseError(404, "not_found", "missing"));
        }
    }

    /***
     * "Force" put method. Return current revision without error if document exists.
     * @param bodyObject body object of document. Used only if the document has no current revision or is deleted.
     * @param callback{@link Callback}
     */
    @JsInterface
    public synchronized void forceOrPut(Map bodyObject, Callback callback) {
        // Get ID
        String id = (String) bodyObject.get("_id");

        // Prepare document and result
        Document doc = database.getDocument(id);
        SavedRevision result;


        // Debugging...
        Timber.d("forceOrPut ID: " + doc.getId() + " rev: " + doc.getCurrentRevisionId() + " is del " + doc.isDeleted() + " cur rev:" + doc.getCurrentRevision());

        try {

            // Check if document was deleted. If so put again and overwrite old rev.
            if (doc.isDeleted()) {
                // Removes "_rev" from the caller's own map, so the write does not name a parent
                // revision taken from the body.
                bodyObject.remove("_rev");
                result = doc.putProperties(bodyObject);
            } else {

                // Check if doc.getCurrentRevision() is null. If so, force insert the body.
                result = doc.getCurrentRevision();

                if (result == null) {
                    // A document with no current revision is inserted directly from the body, with
                    // no revision history. The current revision is then read again to return its
                    // properties.
                    database.forceInsert(new RevisionInternal(new Body(bodyObject)), null, null);
                    result = doc.getCurrentRevision();
                }
            }

            Timber.d("result: " + result.toString());

            // Return response
            callback.onSuccess(result.getProperties());
        } catch (CouchbaseLiteException e) {
            Timber.e(e);
            callback.onFail(e);
        }
    }

    /***
     * Starts a batch import of the document class's ZIPs exported after since into this database,
     * as the stored login response (with the password typed at login). The listener gets its
     * events on the JS thread while the import waits, so getStatus reads active meanwhile.
     */
    @JsInterface
    public DatabaseReplication batchImport(String documentClass, String since,
                                           final DatabaseReplication.EventListener listener) {
        LoginResponse loginResponse = getLoginResponse();
        loginResponse.setPass(LoginResponse.CURRENT_PASSWORD);
        DatabaseReplication replication = new BatchImportReplication(database, loginResponse, documentClass, since);
        replication.addEventListener((event, data) -> {
            FutureTask<Void> call = new FutureTask<>(() -> listener.onEvent(event, data), null);
            JsHelper.runOnJsThread(call);
            try {
                call.get();
            } catch (Exception e) {
                Timber.e(e);
            }
        });
        replication.start();
        return replication;
    }

    /***
     * Here for Javascript API completeness... Always throws because it's forbidden.
     */
    @JsInterface
    public synchronized void purge(String docId, org.mozilla.javascript.NativeObject revisionsList) throws Exception {
        throw new Exception("Verboten!");
    }

    /***
     * Put local document from JS side.
     * @param docId id of document
     * @param bodyObject body of document
     * @param callback{@link Callback}
     */
    @JsInterface
    public synchronized void putLocal(String docId, Map bodyObject, Callback callback) {
        try {
            database.putLocalDocument(docId, bodyObject);
            callback.onSuccess(null);
        } catch (Exception e) {
            Timber.e(e);
            callback.onFail("Failed to put local document");
        }
    }

    /***
     * Save presenter file
     *
     * @param filePresenter FilePresenter of the file
     * @param docId document id
     * @param attachmentName attachment name
     * @param callback Callback to handle the file save from JS side
     */
    @ExposeToJs
    public synchronized void saveResource(final FilePresenter filePresenter,
                                          @NonNull final String docId, @NonNull final String attachmentName,
                                          final Callback callback) {
        // Check file size
        double sizeInBytes = filePresenter.getLength();
        double sizeInKb = sizeInBytes/1024;
        double sizeInMb = sizeInKb/1024;

        if (sizeInMb > 0.0001) {
            HttpModule.INSTANCE.uploadFile(filePresenter).subscribe(new SingleObserver<Response>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(Response value) {
                    try {
                        saveResponseToDb(value.body().string(), docId, attachmentName, callback);
                    } catch (IOException | NullPointerException e) {
                        callback.onFail("Couldn't save body to database.");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    callback.onFail(e.getMessage());
                }
            });
        } else {
            saveFileToDb(filePresenter, docId, attachmentName, callback);
        }
    }

    /**
     * Writes to the user database from WeltaliaApp, not to this module's own database. The
     * document is created if it does not exist yet.
     */
    private void saveResponseToDb(String responseJson, String docId, String attachmentName,
                                  Callback callback) {
        try {
            DatabaseReadWriteModule userDbModule = WeltaliaApp.getInstance().getUserDbModule();
            Document doc = userDbModule.getDatabase().getExistingDocument(docId);

            // Parse json string response to Map
            final Map responseMap = new Gson().fromJson(responseJson, Map.class);


            // Init doc to save success or failure of upload
            if (doc == null) {
                doc = userDbModule.getDatabase().getDocument(docId);
            }

            // Init upload map
            final Map uploadMap = new HashMap();
            uploadMap.put(attachmentName, responseMap);

            // Save using document updater
            doc.update(new Document.DocumentUpdater() {
                @Override
                public boolean update(UnsavedRevision newRevision) {
                    // Create pshData if does not exist.
                    if (!newRevision.getProperties().containsKey("pshData")) {
                        newRevision.getProperties().put("pshData", new HashMap<String, Object>());
                    }

                    // Insert response map into pshData as `$fileUpload`
                    ((Map)newRevision.getProperties().get("pshData")).put("$fileUpload", uploadMap);

                    return true;
                }
            });
            callback.onSuccess("Successfully saved!");
        } catch (Exception e) {
            callback.onFail("Error while saving to database");
        }
    }

    private void saveFileToDb(final FilePresenter filePresenter,
                              @NonNull final String docId, @NonNull final String attachmentName,
                              final Callback callback) {
        try {
            if (Origin.FILE == filePresenter.getOrigin()) {
                FilePresenterData presenterData =
                        (FilePresenterData) filePresenter.getPresenterData();
                UnsavedRevision newRevision;
                DatabaseReadWriteModule userDbModule =
                        WeltaliaApp.getInstance().getUserDbModule();
                Document doc = userDbModule.getDatabase().getExistingDocument(docId);
                if (doc == null) {
                    newRevision =
                            userDbModule.getDatabase().getDocument(docId).createRevision();
                    newRevision.setAttachment(attachmentName, filePresenter.getMimeType(),
                            new FileInputStream(
                                    new File(presenterData.filePath())
                            ));
                    newRevision.save();
                    callback.onSuccess(filePresenter);
                } else {
                    try {
                        newRevision =
                                doc.getCurrentRevision().createRevision();
                        newRevision.setAttachment(attachmentName, filePresenter.getMimeType(),
                                new FileInputStream(presenterData.filePath()));
                        newRevision.save();
                        callback.onSuccess(filePresenter);
                    } catch (Exception e) {
                        newRevision =
                                userDbModule.getDatabase().getDocument(docId)
                                        .getCurrentRevision().createRevision();
                        newRevision.setAttachment(attachmentName, filePresenter.getMimeType(),
                                new FileInputStream(presenterData.filePath()));
                        newRevision.save();
                        callback.onSuccess(filePresenter);
                    }
                }
            } else {
                callback.onFail("Only a local file can be saved as an attachment");
            }
        } catch (Exception e) {
            Timber.e(e);
            callback.onFail(e.getMessage());
        }
    }

    /***
     * Upload attachment from JS side
     * @param attachmentStream InputStream
     * @param contentType file mime type
     * @param attachmentName name of attachment file
     * @param docId document id
     * @param rev document revision
     * @param nativeObjectCallback Callback
     */
    @JsInterface
    public synchronized void putAttachment(InputStream attachmentStream, String contentType,
                                           String attachmentName, String docId, String rev,
                                           Callback nativeObjectCallback) {
        NativeObject nativeObjectResponse;
        try {
            Document document = database.getDocument(docId);
            // A given rev must be the current one, as for put; without one, a new document is
            // made. The response's rev is read after the save, so it is the new revision.
            if (rev != null && !rev.isEmpty() && !rev.equals(document.getCurrentRevisionId())) {
                throw new CouchbaseLiteException("Document update conflict", Status.CONFLICT);
            }
            UnsavedRevision unsavedRevision = document.createRevision();
            unsavedRevision.setAttachment(attachmentName, contentType, attachmentStream);
            unsavedRevision.save();

            nativeObjectResponse = databaseResponse();
            JsHelper.addProperty(nativeObjectResponse, "id", docId);
            JsHelper.addProperty(nativeObjectResponse, "rev", document.getCurrentRevisionId());
            nativeObjectCallback.onSuccess(nativeObjectResponse);
            Timber.d("putAttachment() SUCCESS");
        } catch (CouchbaseLiteException e) {
            nativeObjectResponse = databaseResponse();
            JsHelper.addProperty(nativeObjectResponse, "error", "conflict");
            JsHelper.addProperty(nativeObjectResponse, "reason", "Document update conflict.");
            nativeObjectCallback.onFail(nativeObjectResponse);
            Timber.e("putAttachment() FAIL");
        } catch (Exception e) {
            nativeObjectResponse = databaseResponse();
            JsHelper.addProperty(nativeObjectResponse, "error", "unknown error");
            JsHelper.addProperty(nativeObjectResponse, "reason", "Unknown error occurred.");
            nativeObjectCallback.onFail(nativeObjectResponse);
            Timber.e("putAttachment() FAIL");
        }
    }
}

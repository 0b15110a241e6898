package co.taltevio.weltalia.database;

import co.taltevio.weltalia.annotations.JsInterface;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.helpers.JsHelper;
import co.taltevio.weltalia.interfaces.js.Callback;
import co.taltevio.weltalia.models.LoginResponse;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Manager;
import com.couchbase.lite.SavedRevision;

import java.util.Map;

import org.mozilla.javascript.NativeObject;

/**
 * Read access to one Couchbase database, kept under the app's files dir.
 */
public class DatabaseReadModule {
    protected Database database;

    /** Opens the named database, creating it when it does not exist. */
    public DatabaseReadModule(String name) {
        try {
            database = manager().getDatabase(name);
        } catch (CouchbaseLiteException e) {
            throw new IllegalStateException(e);
        }
    }

    static Manager manager() {
        return new Manager(WeltaliaApp.getInstance().getFilesDir());
    }

    public Database getDatabase() {
        return database;
    }

    /** A PouchDB-style response object, {ok: true}, for the fields the caller adds. */
    public NativeObject databaseResponse() {
        NativeObject response = JsHelper.newNativeObject();
        JsHelper.addProperty(response, "ok", true);
        return response;
    }

    /** A PouchDB-style error object. */
    public NativeObject databaseError(int status, String error, String reason) {
        NativeObject response = JsHelper.newNativeObject();
        JsHelper.addProperty(response, "status", status);
        JsHelper.addProperty(response, "error", error);
        JsHelper.addProperty(response, "reason", reason);
        return response;
    }

    /** Read from JS side: the document's current revision, with _id and _rev; onFail when missing or deleted. */
    @JsInterface
    public void get(String docId, Callback callback) {
        Document document = database.getExistingDocument(docId);
        SavedRevision revision = document != null ? document.getCurrentRevision() : null;
        if (revision == null) {
            callback.onFail(databaseError(404, "not_found", "missing"));
            return;
        }
        callback.onSuccess(JsHelper.toNativeObject(revision.getProperties()));
    }

    /** Read from JS side: the local document that putLocal stored under that id; onFail when there is none. */
    @JsInterface
    public void getLocal(String docId, Callback callback) {
        Map<String, Object> body = database.getExistingLocalDocument(docId);
        if (body == null) {
            callback.onFail(databaseError(404, "not_found", "missing"));
            return;
        }
        callback.onSuccess(JsHelper.toNativeObject(body));
    }

    /** The named attachment of the document's current revision, or null. */
    public Attachment getAttachment(String documentId, String attachmentId) {
        Document document = database.getExistingDocument(documentId);
        SavedRevision revision = document != null ? document.getCurrentRevision() : null;
        return revision != null ? revision.getAttachment(attachmentId) : null;
    }

    /** The login response saved in "_local/owner" (without password), or null. */
    public LoginResponse getLoginResponse() {
        Map<String, Object> owner = database.getExistingLocalDocument("_local/owner");
        if (owner == null || owner.get("content") == null) {
            return null;
        }
        return LoginResponse.fromJson(owner.get("content").toString());
    }

    public void delete() throws CouchbaseLiteException {
        database.delete();
    }
}

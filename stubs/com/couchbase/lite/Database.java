// Stand-in for com.couchbase.lite.Database of Couchbase Lite 1.x (the served java-core needs a
// native SQLite library missing on this platform). A small document store doing the real work:
// documents with revision ids "N-md5" and conflict checks (409), deletions (tombstones), local
// documents (_local/*), attachments kept as files named by their SHA-1. The documents live in
// <folder>/db.json (written with Gson after every change), attachments in <folder>/attachments/.
// Only the winning revision of a document is kept.
package com.couchbase.lite;

import com.couchbase.lite.internal.RevisionInternal;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class Database {
    static final String SUFFIX = ".cblite";
    static final String FILE_NAME = "db.json";

    static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls()
            .disableHtmlEscaping()
            .create();

    /** Winning revision of one document, as stored. body holds no _id, _rev or _deleted. */
    static final class DocRecord {
        String rev;
        boolean deleted;
        Map<String, Object> body = new LinkedHashMap<>();
    }

    static final class LocalRecord {
        String rev;
        Map<String, Object> body = new LinkedHashMap<>();
    }

    private static final class Store {
        Map<String, DocRecord> docs = new TreeMap<>();
        Map<String, LocalRecord> local = new TreeMap<>();
    }

    private final Manager manager;
    private final String name;
    private final File folder;
    private Store store;
    private boolean deleted;

    Database(Manager manager, String name, File folder) {
        this.manager = manager;
        this.name = name;
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    public synchronized boolean exists() {
        return !deleted && new File(folder, FILE_NAME).exists();
    }

    synchronized void create() throws CouchbaseLiteException {
        deleted = false;
        store = new Store();
        new File(folder, "attachments").mkdirs();
        save();
    }

    /** Deletes the database with its documents and attachments. */
    public synchronized void delete() throws CouchbaseLiteException {
        if (!exists()) {
            throw new CouchbaseLiteException("Database " + name + " does not exist", Status.NOT_FOUND);
        }
        deleteRecursively(folder);
        deleted = true;
        store = null;
        manager.forget(this);
    }

    /** The document object for the id (saved or not yet saved); null for a null or empty id. */
    public Document getDocument(String documentId) {
        if (documentId == null || documentId.isEmpty()) {
            return null;
        }
        return new Document(this, documentId);
    }

    /** The document, or null when it does not exist or is deleted. */
    public synchronized Document getExistingDocument(String documentId) {
        DocRecord record = documentId == null ? null : store().docs.get(documentId);
        return record == null || record.deleted ? null : new Document(this, documentId);
    }

    /** A new document with a generated id; it is stored when a revision is saved. */
    public Document createDocument() {
        return new Document(this, UUID.randomUUID().toString());
    }

    public Query createAllDocumentsQuery() {
        return new Query(this);
    }

    /**
     * Inserts the revision as given, without a conflict check (history and source, null from the
     * app, are not used). It becomes the document's revision when there is none or it wins over
     * the current one (not deleted first, then the higher generation, then the higher id).
     */
    public synchronized void forceInsert(RevisionInternal rev, List<String> history, URL source)
            throws CouchbaseLiteException {
        String documentId = rev.getDocID();
        if (documentId == null || documentId.isEmpty()) {
            throw new CouchbaseLiteException("Missing document id", Status.BAD_REQUEST);
        }
        Map<String, Object> body = userBody(rev.getProperties());
        String revId = rev.getRevID();
        if (revId == null) {
            revId = "1-" + md5(GSON.toJson(body) + rev.isDeleted());
        }

        DocRecord current = store().docs.get(documentId);
        if (current != null && (current.rev.equals(revId) || !wins(rev.isDeleted(), revId, current))) {
            return;
        }
        DocRecord record = new DocRecord();
        record.rev = revId;
        record.deleted = rev.isDeleted();
        record.body = rev.isDeleted() ? new LinkedHashMap<String, Object>() : body;
        store().docs.put(documentId, record);
        save();
    }

    public synchronized boolean putLocalDocument(String id, Map<String, Object> properties)
            throws CouchbaseLiteException {
        String localId = localId(id);
        if (properties == null) {
            return deleteLocalDocument(localId);
        }
        LocalRecord previous = store().local.get(localId);
        LocalRecord record = new LocalRecord();
        record.rev = (previous == null ? 1 : generation(previous.rev) + 1) + "-local";
        record.body = userBody(properties);
        store().local.put(localId, record);
        save();
        return true;
    }

    /** The local document's properties (with _id and _rev), or null when there is none. */
    public synchronized Map<String, Object> getExistingLocalDocument(String id) {
        String localId = localId(id);
        LocalRecord record = store().local.get(localId);
        if (record == null) {
            return null;
        }
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("_id", localId);
        properties.put("_rev", record.rev);
        properties.putAll(copy(record.body));
        return properties;
    }

    public synchronized boolean deleteLocalDocument(String id) throws CouchbaseLiteException {
        String localId = localId(id);
        if (store().local.remove(localId) == null) {
            throw new CouchbaseLiteException("Local document " + localId + " not found", Status.NOT_FOUND);
        }
        save();
        return true;
    }

    // ---- used by Document, revisions, Attachment and Query ----

    synchronized DocRecord record(String documentId) {
        DocRecord record = store().docs.get(documentId);
        if (record == null) {
            return null;
        }
        DocRecord snapshot = new DocRecord();
        snapshot.rev = record.rev;
        snapshot.deleted = record.deleted;
        snapshot.body = copy(record.body);
        return snapshot;
    }

    synchronized List<String> liveDocumentIds() {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, DocRecord> entry : store().docs.entrySet()) {
            if (!entry.getValue().deleted) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /**
     * Saves a new revision whose parent is prevRevId. It is a conflict (409) unless prevRevId is
     * the current revision, or null while the document does not exist or is deleted.
     */
    synchronized SavedRevision putRevision(String documentId, String prevRevId, Map<String, Object> properties,
                                           boolean deletion) throws CouchbaseLiteException {
        DocRecord current = store().docs.get(documentId);
        if (current == null) {
            if (prevRevId != null || deletion) {
                throw new CouchbaseLiteException("Document " + documentId + " not found", Status.NOT_FOUND);
            }
        } else if (prevRevId == null ? !current.deleted : !prevRevId.equals(current.rev)) {
            throw new CouchbaseLiteException("Document update conflict: " + documentId, Status.CONFLICT);
        } else if (deletion && current.deleted) {
            throw new CouchbaseLiteException("Document " + documentId + " is already deleted", Status.NOT_FOUND);
        }

        int generation = current == null ? 1 : generation(current.rev) + 1;
        Map<String, Object> body = deletion ? new LinkedHashMap<String, Object>() : userBody(properties);

        DocRecord record = new DocRecord();
        record.rev = generation + "-" + md5(GSON.toJson(body) + (current == null ? "" : current.rev) + deletion);
        record.deleted = deletion;
        record.body = body;
        store().docs.put(documentId, record);
        save();
        return new SavedRevision(new Document(this, documentId), record(documentId));
    }

    /** Stores the bytes as an attachment file and returns its digest "sha1-<base64>". */
    String writeBlob(byte[] bytes) throws CouchbaseLiteException {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(bytes);
            String digest = "sha1-" + Base64.getEncoder().encodeToString(sha1);
            File file = blobFile(digest);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), bytes);
            }
            return digest;
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new CouchbaseLiteException("Cannot store attachment: " + e, Status.INTERNAL_SERVER_ERROR);
        }
    }

    File blobFile(String digest) {
        byte[] sha1 = Base64.getDecoder().decode(digest.substring(digest.indexOf('-') + 1));
        return new File(new File(folder, "attachments"), String.format("%040x", new BigInteger(1, sha1)) + ".blob");
    }

    // ---- helpers ----

    private static boolean wins(boolean deleted, String revId, DocRecord current) {
        if (deleted != current.deleted) {
            return !deleted;
        }
        int generation = generation(revId);
        int currentGeneration = generation(current.rev);
        if (generation != currentGeneration) {
            return generation > currentGeneration;
        }
        return revId.compareTo(current.rev) > 0;
    }

    static int generation(String revId) {
        int dash = revId.indexOf('-');
        try {
            return Integer.parseInt(dash < 0 ? revId : revId.substring(0, dash));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String localId(String id) {
        return id.startsWith("_local/") ? id : "_local/" + id;
    }

    /** A plain JSON copy of the properties without _id, _rev, _deleted and _revisions. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> userBody(Map<String, Object> properties) {
        Map<String, Object> body = properties == null
                ? new LinkedHashMap<String, Object>()
                : (Map<String, Object>) toJsonValue(properties);
        body.remove("_id");
        body.remove("_rev");
        body.remove("_deleted");
        body.remove("_revisions");
        return body;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> map) {
        return (Map<String, Object>) toJsonValue(map);
    }

    /**
     * Copies a value into plain JSON types (LinkedHashMap, ArrayList, String, Long, Double,
     * Boolean, null), so JS values (e.g. Rhino objects, arrays, strings) are stored as data.
     */
    static Object toJsonValue(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            return Double.isNaN(number) || Double.isInfinite(number) ? null : number;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof CharSequence || value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Iterable) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Iterable<?>) value) {
                list.add(toJsonValue(item));
            }
            return list;
        }
        if (value.getClass().getName().equals("org.mozilla.javascript.Undefined")) {
            return null;
        }
        return value.toString();
    }

    static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Store store() {
        if (store == null) {
            File file = new File(folder, FILE_NAME);
            if (deleted || !file.exists()) {
                throw new IllegalStateException("Database " + name + " does not exist");
            }
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                store = GSON.fromJson(reader, Store.class);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read database " + name, e);
            }
        }
        return store;
    }

    private void save() throws CouchbaseLiteException {
        folder.mkdirs();
        try (Writer writer = Files.newBufferedWriter(new File(folder, FILE_NAME).toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(store, writer);
        } catch (IOException e) {
            throw new CouchbaseLiteException("Cannot write database " + name + ": " + e, Status.INTERNAL_SERVER_ERROR);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}

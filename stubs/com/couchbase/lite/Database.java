// Stand-in for com.couchbase.lite.Database of Couchbase Lite 1.x (the served java-core needs a
// native SQLite library missing on this platform). A small document store doing the real work:
// documents with revision ids "N-md5" and conflict checks (409), deletions (tombstones), local
// documents (_local/*), attachments kept as files named by their SHA-1. The documents live in
// <folder>/db.json (written with Gson after every change), attachments in <folder>/attachments/.
// Only the winning revision of a document is kept (with the ids of its ancestors).
package com.couchbase.lite;

import com.couchbase.lite.internal.RevisionInternal;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
    private static final int MAX_HISTORY = 20;

    static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls()
            .disableHtmlEscaping()
            .create();

    /** Winning revision of one document, as stored. body holds no _id, _rev or _deleted. */
    static final class DocRecord {
        String rev;
        boolean deleted;
        List<String> history = new ArrayList<>();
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

    public Manager getManager() {
        return manager;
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
     * Inserts the revision as given, without a conflict check. history lists the revision ids
     * from this one back to the oldest (may be null). It becomes the document's revision when it
     * descends from the current one, or wins over it (not deleted first, then the higher
     * generation, then the higher id); a losing revision is not kept.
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
        int generation = generation(revId);
        installAttachments(body, generation);

        DocRecord current = store().docs.get(documentId);
        if (current != null) {
            if (current.rev.equals(revId)) {
                return;
            }
            boolean descends = history != null && history.contains(current.rev);
            if (!descends && !wins(rev.isDeleted(), revId, current)) {
                return;
            }
        }
        DocRecord record = new DocRecord();
        record.rev = revId;
        record.deleted = rev.isDeleted();
        record.body = rev.isDeleted() ? new LinkedHashMap<String, Object>() : body;
        if (history != null && history.size() > 1) {
            record.history.addAll(history.subList(1, Math.min(history.size(), MAX_HISTORY + 1)));
        }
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
        snapshot.history = new ArrayList<>(record.history);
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
        installAttachments(body, generation);

        DocRecord record = new DocRecord();
        record.rev = generation + "-" + md5(GSON.toJson(body) + (current == null ? "" : current.rev) + deletion);
        record.deleted = deletion;
        record.body = body;
        if (current != null) {
            record.history.add(current.rev);
            record.history.addAll(current.history.subList(0, Math.min(current.history.size(), MAX_HISTORY - 1)));
        }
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
                File temp = new File(file.getPath() + ".tmp");
                try (OutputStream out = new FileOutputStream(temp)) {
                    out.write(bytes);
                }
                Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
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

    /**
     * Turns each _attachments entry into stored metadata {content_type, digest, length, revpos,
     * stub}: inline base64 "data" is written to a file; a stub must name a stored file (412).
     */
    @SuppressWarnings("unchecked")
    private void installAttachments(Map<String, Object> body, int generation) throws CouchbaseLiteException {
        Object attachments = body.get("_attachments");
        if (attachments == null) {
            body.remove("_attachments");
            return;
        }
        if (!(attachments instanceof Map)) {
            throw new CouchbaseLiteException("_attachments is not an object", Status.BAD_REQUEST);
        }
        Map<String, Object> installed = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) attachments).entrySet()) {
            if (!(entry.getValue() instanceof Map)) {
                throw new CouchbaseLiteException("Bad attachment " + entry.getKey(), Status.BAD_REQUEST);
            }
            Map<String, Object> meta = (Map<String, Object>) entry.getValue();
            Map<String, Object> stored = new LinkedHashMap<>();
            stored.put("content_type", meta.get("content_type"));
            Object data = meta.get("data");
            if (data != null) {
                byte[] bytes = Base64.getMimeDecoder().decode(data.toString());
                stored.put("digest", writeBlob(bytes));
                stored.put("length", (long) bytes.length);
                stored.put("revpos", (long) generation);
            } else {
                Object digest = meta.get("digest");
                if (digest == null || !blobFile(digest.toString()).exists()) {
                    throw new CouchbaseLiteException("Missing attachment " + entry.getKey(), Status.PRECONDITION_FAILED);
                }
                stored.put("digest", digest.toString());
                stored.put("length", meta.containsKey("length") ? meta.get("length") : blobFile(digest.toString()).length());
                stored.put("revpos", meta.containsKey("revpos") ? meta.get("revpos") : (long) generation);
            }
            stored.put("stub", true);
            installed.put(entry.getKey(), stored);
        }
        body.put("_attachments", installed);
    }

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
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Object[]) value) {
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
        File file = new File(folder, FILE_NAME);
        File temp = new File(folder, FILE_NAME + ".tmp");
        try {
            folder.mkdirs();
            try (Writer writer = Files.newBufferedWriter(temp.toPath(), StandardCharsets.UTF_8)) {
                GSON.toJson(store, writer);
            }
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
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

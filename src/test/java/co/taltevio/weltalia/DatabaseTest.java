/*
 * Exercises the script-facing user database object _db against the Couchbase Lite database of the
 * logged-in user, reading results back both through script and directly from Java. Each test logs
 * in first and defines cb(), which replaces the global res with a fresh object and returns
 * handlers that store a success under res.ok or a failure under res.fail. The scripts read res
 * straight after each call. Assertions mostly compare one joined string built in script, then
 * check stored documents, attachments and uploaded files from Java. The batch import test writes
 * an index file and zip archives into the backend folder and follows the progress events.
 */
package co.taltevio.weltalia;

import static co.taltevio.weltalia.AppTestHelper.BACKEND;
import static co.taltevio.weltalia.AppTestHelper.js;
import static co.taltevio.weltalia.AppTestHelper.loginAsAnna;
import static co.taltevio.weltalia.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.taltevio.weltalia.custom.WeltaliaApp;

import com.couchbase.lite.Database;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    public void login() {
        loginAsAnna();
        // Because cb() makes a new res each time, res holds only the outcome of the latest call.
        js("var res; function cb() { res = {}; return {onSuccess: function (r) { res.ok = r; }, onFail: function (e) { res.fail = e; }}; }");
    }

    /**
     * Reads straight from the underlying database to confirm what the script calls stored.
     */
    private static Database db() {
        return WeltaliaApp.getInstance().getUserDbModule().getDatabase();
    }

    @Test
    public void putRemoveAndForceOrPut() {
        // Revision ids begin with their generation, so r1[0] is 1 and r2[0] is 2. The third put
        // reuses the stale r1 and fails. Removing with r2 creates generation 3, which is a
        // deletion, as the next line checks.
        assertEquals("1 2 Failed to put document d1 3", js("_db.put({_id: 'd1', a: 1}, cb()); var r1 = res.ok.rev;"
                + "_db.put({a: 2}, 'd1', r1, cb()); var r2 = res.ok.rev;"
                + "_db.put({a: 3}, 'd1', r1, cb()); var conflict = res.fail;"
                + "_db.remove('d1', r2, cb()); var removed = res.ok.rev;"
                + "[r1[0], r2[0], conflict, res.ok.id, removed[0]].join(' ')"));
        assertTrue(db().getDocument("d1").getRevision((String) js("removed")).isDeletion());

        // Per the expected string, forceOrPut answers the stored document when it is live (a stays
        // old). On a deleted document it writes the new body (again). On an absent id it creates
        // the document at generation 1 (bare1).
        assertEquals("old again bare1", js("_db.put({_id: 'f1', a: 'old'}, cb());"
                + "_db.forceOrPut({_id: 'f1', a: 'new'}, cb()); var existing = res.ok.get('a');"
                + "_db.remove('f1', res.ok.get('_rev'), cb());"
                + "_db.forceOrPut({_id: 'f1', a: 'again'}, cb()); var deleted = res.ok.get('a');"
                + "_db.forceOrPut({_id: 'f2', a: 'bare'}, cb());"
                + "[existing, deleted, res.ok.get('a') + res.ok.get('_rev')[0]].join(' ')"));
    }

    @Test
    public void getAndGetLocalReadBackWhatPutStored() {
        // get returns the document body with an _id and _rev that match what put returned. The
        // second put carries _rev itself to update o-2 from 9 to 10. Missing ids fail with the
        // reason missing for both get and getLocal.
        assertEquals("9 true true 10 true missing missing y", js("_db.put({_id: 'o-1', total: 7}, cb()); _db.put({_id: 'o-2', total: 9}, cb()); var r1 = res.ok.rev;"
                + "_db.get('o-2', cb()); var first = res.ok;"
                + "_db.put({_id: 'o-2', _rev: first._rev, total: 10}, cb()); var r2 = res.ok.rev;"
                + "_db.get('o-2', cb()); var second = res.ok;"
                + "_db.get('nope', cb()); var missing = res.fail.reason;"
                + "_db.getLocal('nope', cb()); var localMissing = res.fail.reason;"
                + "_db.putLocal('prefs', {x: 'y'}, cb()); _db.getLocal('prefs', cb());"
                + "[first.total, first._rev == r1, first._id == 'o-2', second.total, second._rev == r2, missing, localMissing, res.ok.x].join(' ')"));
    }

    @Test
    public void putLocalPutAttachmentAndPurgeRefuses() throws Exception {
        // 'ok' in res is true when putLocal succeeded. Adding the attachment makes a second
        // revision of a1, and purge must throw rather than finish.
        assertEquals("true 2 refused", js("_db.putLocal('prefs', {x: 'y'}, cb()); var local = 'ok' in res;"
                + "_db.put({_id: 'a1'}, cb());"
                + "_db.putAttachment(new java.io.ByteArrayInputStream(new java.lang.String('hello').getBytes()),"
                + " 'text/plain', 'note.txt', 'a1', res.ok.rev, cb());"
                + "var purge; try { _db.purge('a1', {}); purge = 'done'; } catch (e) { purge = 'refused'; }"
                + "[local, res.ok.rev[0], purge].join(' ')"));
        // The local document and the attachment bytes are read back from the database to confirm
        // the script calls stored them.
        assertEquals("y", db().getExistingLocalDocument("prefs").get("x"));
        assertEquals("hello", new String(db().getExistingDocument("a1").getCurrentRevision()
                .getAttachment("note.txt").getContent().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void saveResourceUploadsBigAttachesSmallAndAlwaysAnswers() throws Exception {
        // Two files of 2000 and 50 bytes are written. The test expects the first to be uploaded
        // and the second to be stored as an attachment.
        File big = File.createTempFile("big", ".bin");
        File small = File.createTempFile("small", ".bin");
        Files.write(big.toPath(), new byte[2000]);
        Files.write(small.toPath(), new byte[50]);
        // fp builds a FilePresenter for a given origin, file path and length. Each one claims the
        // file name big.bin, which is the name the upload is expected under.
        js("function fp(origin, file, length) { return new Packages.co.taltevio.weltalia.resource.FilePresenter({origin: origin,"
                + " src: {reference: file, name: 'x', url: 'http://127.0.0.1:1/x', key: 'x'}, fileName: 'big.bin',"
                + " contentType: 'application/octet-stream', length: length}); }");
        // The big file answers with the success message and the small one with a non-null result.
        // Each of the five other origins must call exactly one handler: cb() recreates res, so one
        // key means one of onSuccess or onFail ran, and the map yields 1 for each.
        assertEquals("Successfully saved! true 1,1,1,1,1", js("_db.saveResource(fp('file', '" + big + "', 2000), 'up', 'scan', cb()); var up = res.ok;"
                + "_db.saveResource(fp('file', '" + small + "', 50), 'up', 'small', cb()); var attached = res.ok != null;"
                + "var answered = ['remote', 'database', 'local', 'asset', 'font'].map(function (o) { _db.saveResource(fp(o, '" + small + "', 50), 'up', 'x', cb()); return Object.keys(res).length; });"
                + "[up, attached, answered].join(' ')"));
        // The upload is recorded on document up under pshData as a $fileUpload entry keyed by the
        // id scan, and the backend upload dir holds all 2000 bytes.
        assertTrue(db().getExistingDocument("up").getCurrentRevision().getProperties().get("pshData").toString()
                .contains("$fileUpload={scan={name=big.bin"));
        assertEquals(2000, new File(BACKEND.getUploadDir(), "big.bin").length());
        // The small file became an attachment named by the id small, with length 50.
        assertEquals(50L, db().getExistingDocument("up").getCurrentRevision().getAttachment("small").getLength());
    }

    @Test
    public void batchImportStatusesAndActiveWhileRunning() throws Exception {
        // The userdb folder holds docs.json, an index of five archives with declared document
        // counts, plus the zips it names; missing has no zip.
        File folder = new File(BACKEND.getFolder(), "userdb");
        folder.mkdirs();
        Files.write(new File(folder, "docs.json").toPath(), ("[" + String.join(",", item("all", 2), item("none", 2), item("partial", 3),
                item("old", 1), item("missing", 1)) + "]").getBytes(StandardCharsets.UTF_8));
        // Each archive holds a docs.json with the documents to import. none is empty although it
        // declares two, partial holds two of the three it declares, and old holds b5.
        zip(folder, "all", "[{_id: 'b1'}, {_id: 'b2'}]");
        zip(folder, "none", "[]");
        zip(folder, "partial", "[{_id: 'b3'}, {_id: 'b4'}]");
        zip(folder, "old", "[{_id: 'b5'}]");

        // listen records a change as "change d" and, on completed, records each item's status. It
        // samples rep's status during a change and sets done on any event other than change.
        js("var events = [], done, active;"
                + "function listen(e, d) { if (e == 'completed') { for (var i = 0; i < d.size(); i++) events.push(d.get(i).getStatus()); } else events.push(e + ' ' + d);"
                + " if (e == 'change') active = rep.getStatus(); done = e != 'change'; }"
                + "var rep = _db.batchImport('docs', '2024-01-01T00:00:00Z', listen);");
        waitFor(() -> Boolean.TRUE.equals(js("done")));
        // Progress steps 2, 4 and 7 add up the declared counts of all, none and partial. Statuses
        // follow the index order: all IMPORTED, none ERROR, partial PARTIAL, old SKIPPED and
        // missing ERROR.
        assertEquals("change 2/8,change 4/8,change 7/8,change 8/8,IMPORTED,ERROR,PARTIAL,SKIPPED,ERROR", js("events.join()"));
        assertEquals("REPLICATION_ACTIVE", js("active"));
        // After finishing, the replication object must report stopped. b4 from partial was
        // imported, while b5 from the skipped old archive was not.
        waitFor(() -> "REPLICATION_STOPPED".equals(js("rep.getStatus()")));
        assertNotNull(db().getExistingDocument("b4"));
        assertNull(db().getExistingDocument("b5"));

        // An index name with no file behind it yields a single error event with Not Found.
        js("events = []; done = false; rep = _db.batchImport('unknown', '2024-01-01', listen);");
        waitFor(() -> Boolean.TRUE.equals(js("done")));
        assertEquals("error Not Found", js("events.join()"));
    }

    private static String item(String name, int documents) {
        // Only old gets an earlier exportedAt year than the others; the expected statuses show it
        // as SKIPPED.
        return "{filename: '" + name + ".zip', exportedAt: '" + (name.equals("old") ? 2023 : 2024) + "-06-01T00:00:00Z', numberOfDocuments: " + documents + "}";
    }

    private static void zip(File folder, String name, String documents) throws Exception {
        // Each zip holds a single docs.json entry with the given JSON text. try-with-resources
        // closes the stream, so the archive is complete on disk before the import runs.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, name + ".zip")))) {
            out.putNextEntry(new ZipEntry("docs.json"));
            out.write(documents.getBytes(StandardCharsets.UTF_8));
        }
    }
}

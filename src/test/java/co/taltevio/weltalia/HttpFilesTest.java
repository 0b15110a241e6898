/*
 * Robolectric tests that drive the app's script layer through js() to check HTTP requests and file
 * presenters. The first test sends POSTs from script via _httpRequest to the test backend's echo
 * endpoints. Results and errors are collected in a script array and checked for headers, auth,
 * cookie storage in the cookie file, and cookies dropped on logout. The second test builds
 * FilePresenter objects of several origins, saves two file-backed ones, checks content types and
 * config round trips, and opens four through fallback loaders whose URIs are read back with the
 * content resolver. The third loads a remote PNG into a PresenterImageView and checks the image
 * cache.
 */
package co.taltevio.weltalia;

import static co.taltevio.weltalia.AppTestHelper.BACKEND;
import static co.taltevio.weltalia.AppTestHelper.js;
import static co.taltevio.weltalia.AppTestHelper.loginAsAnna;
import static co.taltevio.weltalia.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.database.ImageCache;
import co.taltevio.weltalia.network.FileCookieStorage;
import co.taltevio.weltalia.resource.FallbackLoadListener;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.loader.FallbackLoader;
import co.taltevio.weltalia.resource.loader.impl.DatabaseFallbackLoader;
import co.taltevio.weltalia.resource.loader.impl.FileFallbackLoader;
import co.taltevio.weltalia.resource.loader.impl.RemoteFallbackLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpFilesTest {
    /**
     * Opening of a script constructor call; callers append a config object literal and the closing
     * parenthesis, as in P + "{origin: 'local', src: {...}})".
     */
    private static final String P = "new Packages.co.taltevio.weltalia.resource.FilePresenter(";

    private static int n(String script) {
        // The script must return a number, otherwise the cast throws ClassCastException; intValue
        // truncates any fraction.
        return ((Number) js(script)).intValue();
    }

    @Test
    public void scriptRequestSendsHeadersAuthAndCookiesKeptInAFileUntilLogout() throws Exception {
        loginAsAnna();
        // req pushes either the response or the error, marked failed, into res, so res.length
        // counts finished requests in arrival order and index i is the i-th to finish; echo(i)
        // parses that entry's body as the echo endpoint's JSON.
        js("var res = []; function req(url) { _httpRequest(new Packages.co.taltevio.weltalia.models.RequestOptions({type: 'post',"
                + " url: url, headers: {'X-Test': 'yes'}, data: '{}'}), {onSuccess: function (r) { res.push(r); },"
                + " onFail: function (e) { e.failed = true; res.push(e); }}); }"
                + "function echo(i) { return JSON.parse(res[i].body); }");
        js("req('" + BACKEND.getBaseUrl() + "/secure/echo')");
        // Requests finish asynchronously, so res[0] is read only once the callback has pushed it.
        waitFor(() -> n("res.length") == 1);
        // Expected in order: status 200, the X-Test header echoed back, a language header present,
        // method POST, body '{}', and an Authorization header starting with Basic.
        assertEquals("200 yes true POST {} true", js("[res[0].code, echo(0).headers['x-test'], !!echo(0).headers['x-psh-lang'],"
                + " echo(0).method, echo(0).body, echo(0).headers.authorization.indexOf('Basic') == 0].join(' ')"));

        // A 404 reaches onFail, yet the error still carries the echoed body, so the echo cookie
        // sent with this request can be checked.
        js("req('" + BACKEND.getEchoUrl() + "?status=404')");
        waitFor(() -> n("res.length") == 2);
        assertEquals("404 true true", js("[res[1].code, res[1].failed, echo(1).cookies.echo > 0].join(' ')"));
        // The cache-dir file the next start reads (bound on first use in this JVM).
        Field delegate = FileCookieStorage.class.getDeclaredField("cookieStorage$delegate");
        // The field name follows the Kotlin property cookieStorage declared by lazy, so renaming
        // that property breaks this lookup; get(null) works because the field is static.
        delegate.setAccessible(true);
        File stored = (File) ((kotlin.Lazy<?>) delegate.get(null)).getValue();
        String saved = new String(Files.readAllBytes(stored.toPath()));
        // The saved text is the assertion message, so a failure shows what was written; the echo
        // cookie must be stored by name and flagged persistent.
        assertTrue(saved, saved.contains("\"name\":\"echo\"") && saved.contains("\"persistent\":true"));

        js("_logout()");
        js("req('" + BACKEND.getEchoUrl() + "')");
        waitFor(() -> n("res.length") == 3);
        // After _logout the next request goes out without cookies, so the echoed cookies object is
        // empty.
        assertEquals("{}", js("JSON.stringify(echo(2).cookies)"));
    }

    @Test
    public void presentersOfEachOriginKnowTheirTypeKeepTheirConfigAndOpenThroughLoaders() throws Exception {
        Activity home = loginAsAnna();
        // Two files in the app's files dir: 5 bytes of text and 500 zero bytes.
        File small = new File(home.getFilesDir(), "note.txt");
        Files.write(small.toPath(), "hello".getBytes());
        File big = new File(home.getFilesDir(), "big.txt");
        Files.write(big.toPath(), new byte[500]);
        // The small file becomes an attachment, the big one is uploaded.
        js("var done = []; var cb = {onSuccess: function (r) { done.push(r); }, onFail: function (e) { done.push(e); }};"
                + "_db.saveResource(" + P + "{origin: 'file', src: {reference: '" + small + "'}, length: 5}), 'doc', 'note.txt', cb);"
                + "_db.saveResource(" + P + "{origin: 'file', src: {reference: '" + big + "'}, length: 500}), 'doc', 'big.txt', cb);");
        waitFor(() -> n("done.length") == 2);
        // The upload is checked only by the file size in the backend's upload dir.
        assertEquals(500, new File(BACKEND.getUploadDir(), "big.txt").length());

        // Six presenters, by index: 0 remote with auth to the uploaded big.txt, 1 remote PDF, 2
        // local image, 3 database attachment note.txt, 4 file with caption and tags, 5 font.
        js("var ps = [" + P + "{origin: 'remote', src: {url: '" + BACKEND.getBaseUrl() + "/api/file/big.txt', auth: true}}),"
                + P + "{origin: 'remote', src: {url: 'https://example.org/a/b.pdf'}}), " + P + "{origin: 'local', src: {name: 'logo.jpg'}}),"
                + P + "{origin: 'database', src: {database: 'userdb', document: 'doc', attachment: 'note.txt'}}),"
                + P + "{origin: 'file', src: {reference: '" + small + "'}, caption: 'c', tags: ['t']}), " + P + "{origin: 'font', src: {key: 'star'}, size: 'small'})];");
        // The font presenter contributes no type, which leaves the trailing space after the fifth
        // entry.
        assertEquals("text/plain application/pdf image/jpeg text/plain text/plain ", js("ps.map(function (p) { return p.contentType; }).join(' ')"));
        // Rebuilding a presenter from its config must give identical JSON, and that JSON must
        // contain the origin value; indexOf > 0 holds because position 0 is the opening brace.
        assertEquals(Boolean.TRUE, js("ps.every(function (p) { var c = JSON.stringify(p.config);"
                + " return c == JSON.stringify(" + P + "p.config).config) && c.indexOf(p.config.origin) > 0; })"));

        // A one-slot array lets the anonymous listener hand the URI to the effectively-final
        // lambda in waitFor.
        Uri[] got = {null};
        // Indexed like ps; index 2 has no loader and the loop skips it, and the font presenter at
        // 5 has none.
        FallbackLoader[] loaders = {new RemoteFallbackLoader(), new RemoteFallbackLoader(), null, new DatabaseFallbackLoader(), new FileFallbackLoader()};
        // Each entry is the URI's first path segment plus its byte count, except index 1, where
        // the remote loader's URI string is compared directly.
        String[] expected = {"cache 500", "https://example.org/a/b.pdf", null, "cache 5", "files 5"};
        for (int i : new int[] {0, 1, 3, 4}) {
            loaders[i].loadDocument(((FilePresenter) js("ps[" + i + "]")).getPresenterData(), new FallbackLoadListener() {
                public void onDocumentLoaded(Uri uri) { got[0] = uri; }
                public void onError() { }
            });
            waitFor(() -> got[0] != null);
            Uri uri = got[0];
            // Clearing the slot makes the next iteration wait for its own result, not the previous
            // one.
            got[0] = null;
            assertEquals(expected[i], i == 1 ? uri.toString()
                    : uri.getPathSegments().get(0) + " " + home.getContentResolver().openInputStream(uri).readAllBytes().length);
        }

        // Font data set anew keeps the style set before; a mime type callback does not stop serialization.
        assertEquals("font:moon:IMAGE_FIELD", js("ps[5].setFontStyle(Packages.co.taltevio.weltalia.enums.FontStyle.IMAGE_FIELD);"
                + " ps[5].setPresenterData({key: 'moon'}); '' + ps[5].getPresenterData().getCacheKey()"));
        js("ps[0].setMimeTypeLoadedCallback(function () {})");
        // writeObject throws NotSerializableException if any field it reaches cannot be
        // serialized, so returning normally is the check.
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(js("ps[0]"));

        // Deleting the file-origin presenter removes the file on disk.
        js("ps[4].delete()");
        assertTrue(!small.exists());
    }

    @Test
    public void remotePresenterImageIsFetchedShownAndCached() throws Exception {
        Activity home = loginAsAnna();
        // The path joins tmpdir, "backend-" and this process id; the test relies on getFilesUrl
        // serving that folder.
        File pic = new File(System.getProperty("java.io.tmpdir"), "backend-" + ProcessHandle.current().pid() + "/pic.png");
        // A 3x2 RGB image, so the cached width of 3 identifies it.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", pic);
        FilePresenter presenter = (FilePresenter) js(P + "{origin: 'remote', src: {url: '" + BACKEND.getFilesUrl() + "/pic.png'}})");
        // The content type is already known right after construction, before the view loads
        // anything.
        assertEquals("image/png", presenter.getContentType());
        PresenterImageView view = new PresenterImageView(home);
        view.setPresenter(presenter);
        // The view loads asynchronously, so the cache is checked only after a drawable is set.
        waitFor(() -> view.getDrawable() != null);
        assertEquals(3, ImageCache.INSTANCE.get(presenter.getCacheKey()).getWidth());
        assertEquals(Boolean.TRUE, js("typeof attachmentsModule == 'object'"));
    }
}

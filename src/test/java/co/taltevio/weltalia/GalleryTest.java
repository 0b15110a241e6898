/*
 * Tests a gallery fragment configured from script with one PNG and one PDF from the app's files
 * dir. showGallery writes both files and builds the gallery with add actions, per-action MIME
 * patterns, an event handler that logs "name fileName" into events, and a two-item adapter. It
 * keeps the unwrapped fragment for view lookups. Tests then tap items or buttons and idle the main
 * looper so fragment changes apply. They check which buttons are visible, which intents start and
 * which events reach the script; images open in an image display, other files in a fallback
 * display.
 */
package co.taltevio.weltalia;

import static co.taltevio.weltalia.AppTestHelper.js;
import static co.taltevio.weltalia.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.fragments.FallbackDisplayFragment;
import co.taltevio.weltalia.fragments.GalleryFragment;
import co.taltevio.weltalia.fragments.ImageDisplayFragment;
import co.taltevio.weltalia.wrappers.GalleryFragmentWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The action buttons of a display, in the order that shown() lists the visible ones.
     */
    private static final int[] ACTIONS = {R.id.btn_delete, R.id.btn_save, R.id.btn_crop, R.id.btn_ocr, R.id.btn_barcode};

    private GalleryFragment gallery;

    /** Logs in, writes a PNG and a PDF into the files dir and shows a gallery of both from JS. */
    private void showGallery() throws Exception {
        AppTestHelper.loginAsAnna();
        // FileProvider caches the roots of an earlier test's files dir.
        ((Map) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        File png = file("photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4 by 4 bitmap compressed as PNG gives a real image file, which the display test
            // waits to see drawn.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The PDF file holds only a header line; the test checks its name, URI and type, not its
        // content.
        Files.write(file("notes.pdf").toPath(), "%PDF-1.4".getBytes());
        // The script's last expression is the gallery's wrapper, and unwrap gives the Java
        // fragment.
        gallery = ((GalleryFragmentWrapper) js("var events = [], files = ['" + png + "', '" + file("notes.pdf") + "'];"
                + "var gallery = new Packages.co.taltevio.weltalia.fragments.GalleryFragment();"
                + "gallery.setAddActions(['add:image', 'add:doc']);"
                + "gallery.setActions({delete: ['*/*'], crop: ['image/*'], ocr: ['image/png'], barcode: ['text/*']});"
                + "gallery.setEventHandler(function (name, item) { events.push(name + ' ' + item.getFileName()); });"
                + "gallery.setAdapter({getCount: function () { return 2; },"
                + " getItem: function (i) { return {origin: 'file', src: {reference: files[i]}}; }});"
                + "_display(gallery, 'gallery'); gallery")).unwrap();
        // Waits until the recycler exists and shows both items.
        waitFor(() -> recycler() != null && recycler().getChildCount() == 2);
    }

    private static File file(String name) {
        return new File(WeltaliaApp.getInstance().getFilesDir(), name);
    }

    private static Uri uri(String name) {
        // Content URIs come from FileProvider, the same form the fallback viewer intent is
        // expected to carry.
        return FileProvider.getUriForFile(WeltaliaApp.getInstance(), "co.taltevio.weltalia.sirona", file(name));
    }

    private static Intent next() {
        // Takes the next intent started through the application off the recorded queue.
        return shadowOf(WeltaliaApp.getInstance()).getNextStartedActivity();
    }

    private RecyclerView recycler() {
        return gallery.getView() == null ? null : gallery.getView().findViewById(R.id.gallery_recycler);
    }

    /** The view of the display that the gallery shows under that tag. */
    private View display(String tag) {
        // Idling the main looper runs pending fragment transactions, so the tagged display is
        // present before the lookup.
        ShadowLooper.idleMainLooper();
        return gallery.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The names of the views that are not gone. */
    private static String shown(View root, int... ids) {
        String names = "";
        for (int id : ids) {
            // Collects the entry names of the ids that are not gone, each followed by a space, in
            // argument order. With only the add menu, image and file buttons visible, the result
            // is "btn_add_menu btn_add_image btn_add_file ".
            names += root.findViewById(id).getVisibility() != View.GONE ? root.getResources().getResourceEntryName(id) + " " : "";
        }
        return names;
    }

    @Test
    public void overviewShowsItemsInThreeColumnsAndOnlyAllowedAddButtons() throws Exception {
        showGallery();
        assertEquals(3, ((GridLayoutManager) recycler().getLayoutManager()).getSpanCount());
        View root = gallery.getView();
        // add:image and add:doc leave the image and file buttons plus the menu, while video and
        // audio stay gone.
        assertEquals("btn_add_menu btn_add_image btn_add_file ",
                shown(root, R.id.btn_add_menu, R.id.btn_add_video, R.id.btn_add_audio, R.id.btn_add_image, R.id.btn_add_file));
        click(root, R.id.btn_add_image);
        Intent pick = next();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
    }

    @Test
    public void tappedImageShowsWithItsActionsThatReachTheGallery() throws Exception {
        showGallery();
        recycler().getChildAt(0).performClick();
        View root = display(ImageDisplayFragment.TAG);
        waitFor(() -> ((ImageView) root.findViewById(R.id.photo_view)).getDrawable() != null);
        assertEquals("btn_delete btn_crop btn_ocr ", shown(root, ACTIONS));
        click(root, R.id.btn_crop);
        click(root, R.id.btn_ocr);
        click(root, R.id.btn_delete);
        // Events follow the order of the clicks, ocr reports as ocr:selected, and delete removes
        // the item from the recycler.
        waitFor(() -> "item:crop photo.png,item:ocr:selected photo.png,item:delete photo.png".equals(js("events.join()")));
        waitFor(() -> recycler().getChildCount() == 1);
    }

    @Test
    public void pickedImageIsTemporaryUntilSaved() throws Exception {
        showGallery();
        click(gallery.getView(), R.id.btn_add_image);
        Intent pick = next();
        Uri picked = uri("photo.png");
        // A real stream's close needs --add-opens java.base/java.io
        shadowOf(gallery.getActivity().getContentResolver()).registerInputStream(picked, new FileInputStream(file("photo.png")));
        // The picked URI comes back as the result of the pick intent, which opens the image
        // display for the new file.
        shadowOf(gallery.getActivity()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        View root = display(ImageDisplayFragment.TAG);
        // A picked file shows save instead of delete until it is saved.
        assertEquals("btn_save btn_crop btn_ocr ", shown(root, ACTIONS));
        click(root, R.id.btn_save);
        // Saving adds a third item and an add event with a generated gallery_ file name.
        waitFor(() -> recycler().getChildCount() == 3);
        waitFor(() -> ((String) js("events.join()")).matches("item:add gallery_\\d+\\.png"));
    }

    @Test
    public void otherFileOpensInFallbackDisplayThatHandsItsUriToAViewer() throws Exception {
        showGallery();
        recycler().getChildAt(1).performClick();
        // The PDF opens in the fallback display, which shows its file name.
        View root = display(FallbackDisplayFragment.TAG);
        assertEquals("notes.pdf", ((TextView) root.findViewById(R.id.fileNameView)).getText().toString());
        click(root, R.id.open_button);
        // open hands the file's content URI and the PDF MIME type to an ACTION_VIEW intent.
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri("notes.pdf"), view.getData());
        assertEquals("application/pdf", view.getType());
    }
}

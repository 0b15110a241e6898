/*
 * A JS-driven gallery that owns the list of presenters and serves it to the overview through the
 * GalleryAdapter.Presenters methods. Child fragments report user actions back through
 * GalleryParent. Every change to the list (set from JS, a save or a removal) updates presenters
 * first, then closes any open display and refreshes the overview. A save or removal then fires its
 * JS event. Picked files are copied into the cache before they become presenters. Crop, OCR and
 * barcode results are passed straight on to JS as events.
 */
package co.taltevio.weltalia.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.adapters.GalleryAdapter;
import co.taltevio.weltalia.custom.GalleryActions;
import co.taltevio.weltalia.interfaces.GalleryParent;
import co.taltevio.weltalia.interfaces.GalleryParentProvider;
import co.taltevio.weltalia.interfaces.js.PresenterItemAdapter;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.FilePresenterFactory;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;
import timber.log.Timber;

/**
 * A gallery of file presenters set from JS. It shows them in a GalleryOverviewFragment, opens a
 * tapped one in an ImageDisplayFragment (images) or a FallbackDisplayFragment (other files), lets
 * the user pick new files, and tells JS of added, deleted, cropped and OCR- or barcode-selected
 * items through its events, with the FilePresenter as payload.
 */
@CustomWrap(inherit = true)
public class GalleryFragment extends BaseFragment implements GalleryParent, GalleryParentProvider, GalleryAdapter.Presenters {

  public static final String EVENT_ITEM_BARCODE_SELECTED = "item:barcode:selected";

  /**
   * Request code that onActivityResult matches to recognise a pick started by onFileRequested.
   */
  private static final int REQUEST_PICK_FILE = 4711;

  /**
   * The single source of the gallery's items, read live by the overview through getCount and
   * getItem.
   */
  private final List<FilePresenter> presenters = new ArrayList<>();
  /**
   * Handed to the overview when onCreateView creates it.
   */
  private ArrayList<String> addActions = new ArrayList<>();
  /**
   * Holds no actions map until setActions replaces it.
   */
  private GalleryActions galleryActions = new GalleryActions(null);

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);
    // After a recreation the child manager already holds the restored overview; adding another
    // would put two in the container.
    if (getChildFragmentManager().findFragmentById(R.id.gallery_container) == null) {
      getChildFragmentManager().beginTransaction()
          .replace(R.id.gallery_container, GalleryOverviewFragment.newInstance(addActions, -1))
          .commit();
    }
    return rootView;
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.fragment_gallery;
  }

  @Override
  protected void addOwnEvents(@NonNull List<String> events) {
    // Kept so events listed by the base class stay in the list ahead of the gallery's own.
    super.addOwnEvents(events);
    events.add(GalleryOverviewFragment.EVENT_ITEM_ADD);
    events.add(GalleryOverviewFragment.EVENT_ITEM_DELETE);
    events.add(GalleryOverviewFragment.EVENT_ITEM_CROP);
    events.add(GalleryOverviewFragment.EVENT_ITEM_OCR_SELECTED);
    events.add(EVENT_ITEM_BARCODE_SELECTED);
  }

  /**
   * Takes the adapter's items (FilePresenter config maps) at once.
   */
  @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
  public void setAdapter(PresenterItemAdapter adapter) {
    // The list is replaced, not merged, and the overview is refreshed if it exists.
    presenters.clear();
    for (int i = 0; i < adapter.getCount(); i++) {
      presenters.add(new FilePresenter(adapter.getItem(i)));
    }
    refreshOverview();
  }

  /**
   * The add menu's actions: "add" for all, or "add:image", "add:video", "add:audio", any other
   * for files. Read when the gallery is shown.
   */
  @ExposeToJs
  public void setAddActions(List actions) {
    // A new list per call; null gives an empty list, and each entry is stored as its
    // String.valueOf text.
    addActions = new ArrayList<>();
    if (actions != null) {
      for (Object action : actions) {
        addActions.add(String.valueOf(action));
      }
    }
  }

  /**
   * Which actions the display offers per MIME type, see GalleryActions.
   */
  @ExposeToJs
  public void setActions(Map actions) {
    // Passed to each display when it is created, so displays already open keep the actions they
    // were given.
    galleryActions = new GalleryActions(actions);
  }

  @Override
  public GalleryParent provideGalleryParent() {
    // Child fragments such as FallbackDisplayFragment reach this gallery through this call.
    return this;
  }

  @Override
  public GalleryAdapter.Presenters getAdapter() {
    return this;
  }

  @Override
  public int getCount() {
    return presenters.size();
  }

  @Override
  public FilePresenter getItem(int position) {
    return presenters.get(position);
  }

  @Override
  public void onFileRequested(String mimeType) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    // The picker is limited to the given MIME pattern, and CATEGORY_OPENABLE asks only for URIs
    // that can be opened as a stream, which the copy below needs.
    intent.setType(mimeType);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    startActivityForResult(intent, REQUEST_PICK_FILE);
  }

  @Override
  public void onImageRequested() {
    onFileRequested("image/*");
  }

  @Override
  public void onAudioRequested() {
    onFileRequested("audio/*");
  }

  @Override
  public void onVideoRequested() {
    onFileRequested("video/*");
  }

  /**
   * A picked file is copied to the cache. An image is shown first, and added when the user saves
   * it; any other file is added at once.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Other request codes, a cancel or a failed pick are ignored.
    if (requestCode != REQUEST_PICK_FILE || resultCode != Activity.RESULT_OK) {
      return;
    }
    Uri uri = data.getData();
    // The resolver may not know the type; the file then gets no extension and is not treated as an
    // image.
    String mimeType = getContext().getContentResolver().getType(uri);
    String extension = mimeType != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
    // The timestamp keeps names apart. For example, "image/jpeg" maps to the extension "jpg",
    // giving gallery_<millis>.jpg in the cache directory.
    File file = new File(getContext().getCacheDir(), "gallery_" + System.currentTimeMillis() + (extension != null ? "." + extension : ""));
    // Both streams are closed on every path. On an IOException the error is logged and nothing is
    // added or shown.
    try (InputStream in = getContext().getContentResolver().openInputStream(uri);
         BufferedSink sink = Okio.buffer(Okio.sink(file))) {
      sink.writeAll(Okio.source(in));
    } catch (IOException e) {
      Timber.e(e);
      return;
    }
    FilePresenter filePresenter = FilePresenterFactory.createFromFile(file);
    if (mimeType != null && mimeType.startsWith("image/")) {
      // The image is not in presenters yet; it is added only if the display calls onSaveClick.
      ImageDisplayFragment.newInstance(filePresenter, galleryActions, true).show(getChildFragmentManager(), ImageDisplayFragment.TAG);
    }
    else {
      // A non-image goes straight into the list with the ADD event.
      onSaveClick(filePresenter, GalleryOverviewFragment.EVENT_ITEM_ADD);
    }
  }

  @Override
  public void onFilePresenterSelected(FilePresenter filePresenter, int position) {
    // Images open in the image display, which receives the action config; any other type opens the
    // fallback display.
    if (filePresenter.getMimeType().startsWith("image/")) {
      ImageDisplayFragment.newInstance(filePresenter, galleryActions, false).show(getChildFragmentManager(), ImageDisplayFragment.TAG);
    }
    else {
      FallbackDisplayFragment.newInstance(filePresenter).show(getChildFragmentManager(), FallbackDisplayFragment.TAG);
    }
  }

  @Override
  public void onCropFinished(FilePresenter filePresenter) {
    dispatchEvent(GalleryOverviewFragment.EVENT_ITEM_CROP, filePresenter);
  }

  @Override
  public void onOcrFinished(FilePresenter filePresenter) {
    dispatchEvent(GalleryOverviewFragment.EVENT_ITEM_OCR_SELECTED, filePresenter);
  }

  @Override
  public void onBarcodeScanSelected(FilePresenter filePresenter) {
    dispatchEvent(EVENT_ITEM_BARCODE_SELECTED, filePresenter);
  }

  @Override
  public void onSaveClick(FilePresenter filePresenter, String event) {
    // The list is updated before the refresh, so the overview shows the new item, and JS gets the
    // event after the gallery has changed.
    presenters.add(filePresenter);
    closeDisplays();
    refreshOverview();
    dispatchEvent(event, filePresenter);
  }

  @Override
  public void onFilePresenterRemoved(FilePresenter filePresenter) {
    // remove matches by equals; if no presenter matches, the list stays the same but the DELETE
    // event is still sent.
    presenters.remove(filePresenter);
    closeDisplays();
    refreshOverview();
    dispatchEvent(GalleryOverviewFragment.EVENT_ITEM_DELETE, filePresenter);
  }

  private void closeDisplays() {
    // Either display may be open, so both tags are looked up and any dialog found is dismissed.
    for (String tag : new String[] {ImageDisplayFragment.TAG, FallbackDisplayFragment.TAG}) {
      Fragment display = getChildFragmentManager().findFragmentByTag(tag);
      if (display instanceof DialogFragment) {
        ((DialogFragment) display).dismiss();
      }
    }
  }

  private void refreshOverview() {
    // getChildFragmentManager cannot be used before the fragment is attached, for example when
    // setAdapter runs early; presenters still holds the items.
    if (!isAdded()) {
      return;
    }
    Fragment overview = getChildFragmentManager().findFragmentById(R.id.gallery_container);
    // The overview may exist without a view yet; it is only asked to redraw once its view has been
    // created.
    if (overview instanceof GalleryOverviewFragment && overview.getView() != null) {
      ((GalleryOverviewFragment) overview).showPresenters();
    }
  }
}

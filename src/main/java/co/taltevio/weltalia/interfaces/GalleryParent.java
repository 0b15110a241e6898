package co.taltevio.weltalia.interfaces;

import android.support.annotation.Nullable;

import co.taltevio.weltalia.adapters.GalleryAdapter;
import co.taltevio.weltalia.resource.FilePresenter;

/**
 * Owner of a gallery: holds its presenters and answers the overview and display fragments.
 */
public interface GalleryParent {

  /**
   * The gallery's presenters, or null while none are set.
   */
  @Nullable
  GalleryAdapter.Presenters getAdapter();

  void onFileRequested(String mimeType);

  void onImageRequested();

  void onAudioRequested();

  void onVideoRequested();

  void onFilePresenterSelected(FilePresenter filePresenter, int position);

  void onCropFinished(FilePresenter filePresenter);

  void onOcrFinished(FilePresenter filePresenter);

  void onBarcodeScanSelected(FilePresenter filePresenter);

  void onSaveClick(FilePresenter filePresenter, String event);

  void onFilePresenterRemoved(FilePresenter filePresenter);
}

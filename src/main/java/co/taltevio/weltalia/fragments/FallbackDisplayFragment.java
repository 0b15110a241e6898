/*
 * Full-screen dialog for a file with no inline viewer. The presenter travels in the fragment's
 * arguments, and ButterKnife binds the views after inflation. The open button picks a loader from
 * the presenter's origin and shows a progress state while it loads. On success the file's URI goes
 * to an ACTION_VIEW intent. The delete button reports the presenter to the GalleryParent found on
 * the parent fragment or activity.
 */
package co.taltevio.weltalia.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.ProgressWheel;
import co.taltevio.weltalia.interfaces.GalleryParentProvider;
import co.taltevio.weltalia.resource.FallbackLoadListener;
import co.taltevio.weltalia.resource.FilePresenter;
import co.taltevio.weltalia.resource.loader.FallbackLoader;
import co.taltevio.weltalia.resource.loader.impl.DatabaseFallbackLoader;
import co.taltevio.weltalia.resource.loader.impl.FileFallbackLoader;
import co.taltevio.weltalia.resource.loader.impl.RemoteFallbackLoader;

/**
 * Shows a file that has no inline viewer: its name, and an open button that gets the file's URI
 * through the fallback loader of its origin and hands it to a viewer app (ACTION_VIEW).
 */
public class FallbackDisplayFragment extends BaseFragment {

  /**
   * Used by the gallery both to show this dialog and to find it again for dismissal.
   */
  public static final String TAG = "fallback display tag";
  private static final String KEY_FILE_PRESENTER = "file presenter key";

  private FilePresenter filePresenter;

  /**
   * The presenter goes into the arguments bundle as a Serializable, so it is restored when the
   * system recreates the fragment.
   */
  public static FallbackDisplayFragment newInstance(FilePresenter filePresenter) {
    Bundle args = new Bundle();
    args.putSerializable(KEY_FILE_PRESENTER, filePresenter);
    FallbackDisplayFragment fragment = new FallbackDisplayFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @BindView(R.id.fileNameView)
  TextView fileNameView;

  @BindView(R.id.top_actions_container)
  LinearLayout topActionsContainer;

  @BindView(R.id.progress_wheel)
  ProgressWheel progressWheel;

  @BindView(R.id.open_button_text)
  TextView openButtonText;

  @BindView(R.id.open_button)
  FrameLayout openButton;

  @BindView(R.id.placeholder_icon)
  ImageView placeholderIcon;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // No frame, with the gallery dialog theme, so the dialog covers the screen like the image
    // display.
    setStyle(STYLE_NO_FRAME, R.style.GalleryDialogTheme);
    // Read in onCreate, which runs before onCreateView needs filePresenter.
    filePresenter = (FilePresenter) getArguments().getSerializable(KEY_FILE_PRESENTER);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);
    // The @BindView fields are null until this call, so they must not be touched before it.
    ButterKnife.bind(this, rootView);
    fileNameView.setText(filePresenter.getFileName());
    return rootView;
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.fragment_fallback_display;
  }

  @OnClick(R.id.open_button)
  void onClick() {
    // No origin, no presenter data or an unknown origin leaves no loader, and the user only gets
    // the failure toast.
    FallbackLoader loader = getFallbackLoader();
    if (loader == null) {
      Toast.makeText(getContext(), R.string.fallback_open_failed, Toast.LENGTH_SHORT).show();
      return;
    }
    // The button stays disabled until either callback resets it, so a second tap cannot start
    // another load.
    setLoading(true);
    loader.loadDocument(filePresenter.getPresenterData(), new FallbackLoadListener() {
      @Override
      public void onDocumentLoaded(Uri uri) {
        setLoading(false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, filePresenter.getMimeType().isEmpty() ? "*/*" : filePresenter.getMimeType());
        // Lets the receiving app read a content URI it has no permission of its own for.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
      }

      @Override
      public void onError() {
        setLoading(false);
        Toast.makeText(getContext(), R.string.fallback_open_failed, Toast.LENGTH_SHORT).show();
      }
    });
  }

  @OnClick(R.id.btn_delete)
  void onDeleteClick() {
    // The parent fragment is checked first, since the gallery shows this dialog through its child
    // fragment manager. If neither the parent fragment nor the activity provides a GalleryParent,
    // the tap does nothing.
    if (getParentFragment() instanceof GalleryParentProvider) {
      ((GalleryParentProvider) getParentFragment()).provideGalleryParent().onFilePresenterRemoved(filePresenter);
    }
    else if (getActivity() instanceof GalleryParentProvider) {
      ((GalleryParentProvider) getActivity()).provideGalleryParent().onFilePresenterRemoved(filePresenter);
    }
  }

  private void setLoading(boolean loading) {
    progressWheel.setVisibility(loading ? View.VISIBLE : View.GONE);
    // INVISIBLE keeps the text's space, so the button keeps its size while the wheel replaces the
    // text.
    openButtonText.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    openButton.setEnabled(!loading);
  }

  @Nullable
  private FallbackLoader getFallbackLoader() {
    // Both origin and presenter data are needed, since the loader is given the data.
    if (filePresenter.getOrigin() == null || filePresenter.getPresenterData() == null) {
      return null;
    }
    switch (filePresenter.getOrigin()) {
      case REMOTE:
        return new RemoteFallbackLoader();
      case DATABASE:
        return new DatabaseFallbackLoader();
      case FILE:
        return new FileFallbackLoader();
      default:
        return null;
    }
  }
}

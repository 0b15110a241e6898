/*
 * Shows one file as a full-screen image with top actions (delete, save) and bottom actions (crop,
 * OCR, barcode). Each action hands the file to a GalleryParent. newInstance stores the presenter,
 * the allowed actions and the temporary flag in the arguments. onCreate reads them back and gets
 * the GalleryParent from a GalleryParentProvider, trying the parent fragment first and then the
 * activity. onCreateView binds the views, sets the image and decides which buttons and bars show.
 * Tapping the image hides both bars, or brings back the ones that have a visible button.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.GalleryActions;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.interfaces.GalleryParent;
import co.taltevio.weltalia.interfaces.GalleryParentProvider;
import co.taltevio.weltalia.interfaces.ViewPagerItem;
import co.taltevio.weltalia.resource.FilePresenter;

public class ImageDisplayFragment extends BaseFragment implements ViewPagerItem {

  public static final String TAG = "image displayPresenter tag";
  public static final String KEY_FILE_PRESENTER = "file presenter key";
  private static final String KEY_GALLERY_ACTIONS = "gallery actions key";
  private static final String KEY_IS_TMP_IMAGE = "is temporary key";

  private FilePresenter filePresenter;
  private GalleryParent galleryParent;
  private GalleryActions galleryActions;
  /**
   * True shows the save button and hides delete, whatever the allowed actions are.
   */
  private boolean isTmpImage;

  public static ImageDisplayFragment newInstance(FilePresenter filePresenter, GalleryActions galleryActions, boolean isTmpImage) {
    Bundle args = new Bundle();
    args.putSerializable(KEY_FILE_PRESENTER, filePresenter);
    args.putParcelable(KEY_GALLERY_ACTIONS, galleryActions);
    args.putBoolean(KEY_IS_TMP_IMAGE, isTmpImage);
    ImageDisplayFragment fragment = new ImageDisplayFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set in onCreate so the frameless style is in place before the view is built.
    setStyle(STYLE_NO_FRAME, R.style.GalleryDialogTheme);
    filePresenter = (FilePresenter) getArguments().getSerializable(KEY_FILE_PRESENTER);
    galleryActions = getArguments().getParcelable(KEY_GALLERY_ACTIONS);
    isTmpImage = getArguments().getBoolean(KEY_IS_TMP_IMAGE);

    // Resolving the parent here makes a missing provider fail before any view is created.
    initGalleryParent();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);
    ButterKnife.bind(this, rootView);

    // With no presenter the buttons keep their layout visibility, and both empty flags stay false.
    if(filePresenter != null) {
      photoView.setPresenter(filePresenter);
      initActionsVisibility();
    }

    // Attached even with no presenter, so a tap still toggles the bars.
    photoView.setOnClickListener(imageClickListener);
    return rootView;
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.fragment_image_display;
  }

  @BindView(R.id.photo_view)
  PresenterImageView photoView;

  @BindView(R.id.btn_delete)
  PresenterImageView btnDelete;

  @BindView(R.id.btn_save)
  PresenterImageView btnSave;

  @BindView(R.id.top_actions_container)
  LinearLayout topActionsContainer;

  @BindView(R.id.btn_crop)
  PresenterImageView btnCrop;

  @BindView(R.id.btn_ocr)
  PresenterImageView btnOcr;

  @BindView(R.id.btn_barcode)
  PresenterImageView btnBarcode;

  @BindView(R.id.ll_bottom_actions)
  LinearLayout bottomActionsContainer;

  /**
   * Set by initActionsVisibility and read by the image tap toggle, so a bar with no visible
   * buttons is never shown.
   */
  private boolean topActionsEmpty;
  private boolean bottomActionsEmpty;

  @OnClick({R.id.btn_delete, R.id.btn_save, R.id.btn_crop, R.id.btn_ocr, R.id.btn_barcode})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_crop:
        // The presenter goes to the parent as it is; crop and OCR call onCropFinished and
        // onOcrFinished directly.
        galleryParent.onCropFinished(filePresenter);
        break;
      case R.id.btn_ocr:
        galleryParent.onOcrFinished(filePresenter);
        break;
      case R.id.btn_barcode:
        galleryParent.onBarcodeScanSelected(filePresenter);
        break;
      case R.id.btn_save:
        // Saving reports the overview's EVENT_ITEM_ADD name.
        galleryParent.onSaveClick(filePresenter, GalleryOverviewFragment.EVENT_ITEM_ADD);
        break;
      case R.id.btn_delete:
        galleryParent.onFilePresenterRemoved(filePresenter);
        break;
    }
  }

  /**
   * Each bottom button shows only when galleryActions is non-null and supports that action for the
   * file's MIME type. Delete also needs a non-temporary image, and save shows only for a temporary
   * one. For example, a temporary image with only CROP supported shows save and crop, so both bars
   * are visible.
   */
  private void initActionsVisibility() {
    btnDelete.setVisibility(galleryActions != null &&
                            galleryActions.isActionSupported(GalleryActions.Action.DELETE, filePresenter.getMimeType()) && !isTmpImage ? View.VISIBLE : View.GONE);

    btnSave.setVisibility(isTmpImage ? View.VISIBLE : View.GONE);

    btnCrop.setVisibility(galleryActions != null &&
                          galleryActions.isActionSupported(GalleryActions.Action.CROP, filePresenter.getMimeType()) ? View.VISIBLE : View.GONE);

    btnOcr.setVisibility(galleryActions != null &&
                         galleryActions.isActionSupported(GalleryActions.Action.OCR, filePresenter.getMimeType()) ? View.VISIBLE : View.GONE);

    btnBarcode.setVisibility(galleryActions != null &&
                             galleryActions.isActionSupported(GalleryActions.Action.BARCODE, filePresenter.getMimeType()) ? View.VISIBLE : View.GONE);

    // These flags come from the visibilities just set, so they must be computed after the five
    // buttons.
    topActionsEmpty = btnDelete.getVisibility() == View.GONE && btnSave.getVisibility() == View.GONE;
    bottomActionsEmpty = btnCrop.getVisibility() == View.GONE && btnOcr.getVisibility() == View.GONE && btnBarcode.getVisibility() == View.GONE;

    bottomActionsContainer.setVisibility(bottomActionsEmpty ? View.GONE : View.VISIBLE);
    topActionsContainer.setVisibility(topActionsEmpty ? View.GONE : View.VISIBLE);
  }

  private void initGalleryParent() {
    // A providing parent fragment takes precedence over a providing activity.
    if (getParentFragment() instanceof GalleryParentProvider) {
      galleryParent = ((GalleryParentProvider) getParentFragment()).provideGalleryParent();
    }
    else if (getActivity() instanceof GalleryParentProvider) {
      galleryParent = ((GalleryParentProvider) getActivity()).provideGalleryParent();
    }
    else {
      throw new RuntimeException("Parent of ImageDisplayFragment is not a GalleryParent.");
    }
  }

  private final View.OnClickListener imageClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      animateLayout();
    }

    private void animateLayout() {
      // If either bar is visible both are hidden. Otherwise only the non-empty bars come back. For
      // example, with the top bar shown and the bottom one empty, one tap hides the top bar and
      // the next tap shows it alone.
      if (bottomActionsContainer.getVisibility() == View.VISIBLE || topActionsContainer.getVisibility() == View.VISIBLE) {
        bottomActionsContainer.setVisibility(View.GONE);
        topActionsContainer.setVisibility(View.GONE);
      }
      else {
        bottomActionsContainer.setVisibility(bottomActionsEmpty ? View.GONE : View.VISIBLE);
        topActionsContainer.setVisibility(topActionsEmpty ? View.GONE : View.VISIBLE);
      }
    }
  };

  @Override
  public boolean showToolbar() {
    return false;
  }
}

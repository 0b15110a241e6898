/*
 * Shows the files of a parent GalleryParent in a three-column grid, with a floating menu of add
 * buttons. newInstance stores the allowed add actions and a starting index in the arguments, and
 * onCreate reads them back. onCreateView binds the views and requires the parent fragment to
 * implement GalleryParent. It fills the grid if that parent already has an adapter, then sets
 * which add buttons show. Grid taps, add-button taps and the starting index are all passed on to
 * the GalleryParent. addOwnEvents adds the four event names to the events the base fragment
 * handles.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.adapters.GalleryAdapter;
import co.taltevio.weltalia.interfaces.GalleryParent;
import co.taltevio.weltalia.resource.FilePresenter;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;

import java.util.ArrayList;
import java.util.List;

@CustomWrap(inherit = true)
public class GalleryOverviewFragment extends BaseFragment implements GalleryAdapter.ItemClickListener {

  public static final String EVENT_ITEM_ADD = "item:add";
  public static final String EVENT_ITEM_DELETE = "item:delete";
  public static final String EVENT_ITEM_CROP = "item:crop";
  public static final String EVENT_ITEM_OCR_SELECTED = "item:ocr:selected";

  private static final String KEY_INDEX = "index key";
  private static final String KEY_ADD_ACTIONS = "add_action";

  private GalleryParent galleryParent;

  /**
   * Strings that decide which add buttons are shown; null or empty hides the whole menu.
   */
  private ArrayList<String> addActions;
  private boolean addMenuEnabled = false;
  /**
   * Position of an item to open as soon as the grid is filled; -1 means open nothing.
   */
  private int initialIndex;

  /**
   * Pass -1 as initialIndex to open no item; addActions may be null.
   */
  public static GalleryOverviewFragment newInstance(ArrayList<String> addActions, int initialIndex) {
    Bundle args = new Bundle();
    args.putSerializable(KEY_ADD_ACTIONS, addActions);
    args.putInt(KEY_INDEX, initialIndex);
    GalleryOverviewFragment fragment = new GalleryOverviewFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addActions = (ArrayList<String>) getArguments().getSerializable(KEY_ADD_ACTIONS);
    // A missing index falls back to -1, so no item is opened.
    initialIndex = getArguments().getInt(KEY_INDEX, -1);
    // For example, an empty list gives false and the add menu is hidden even if the arguments hold
    // the key.
    addMenuEnabled = addActions != null && addActions.size() > 0;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Views must be bound before galleryParent is used here or showPresenters touches the
    // recycler.
    ButterKnife.bind(this, rootView);
    // Only a parent fragment is checked, so an activity cannot host this fragment directly.
    if (getParentFragment() instanceof GalleryParent) {
      galleryParent = (GalleryParent) getParentFragment();
    }
    else {
      throw new IllegalStateException("The parent fragment needs to implement GalleryFragmentListener!");
    }

    // With no adapter yet the grid stays empty until showPresenters is called later.
    if (galleryParent.getAdapter() != null) {
      showPresenters();
    }
    addMenuBtn.setVisibility(addMenuEnabled ? View.VISIBLE : View.GONE);
    setMenuItemsVisibility();
    return rootView;
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.fragment_gallery_overview;
  }

  @OnClick({R.id.btn_add_video, R.id.btn_add_audio, R.id.btn_add_image, R.id.btn_add_file})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_add_file:
        // The wildcard type lets the parent offer files of any MIME type.
        galleryParent.onFileRequested("*/*");
        break;
      case R.id.btn_add_image:
        galleryParent.onImageRequested();
        break;
      case R.id.btn_add_audio:
        galleryParent.onAudioRequested();
        break;
      case R.id.btn_add_video:
        galleryParent.onVideoRequested();
        break;
    }
    // After any add request the menu folds up with animation.
    addMenuBtn.close(true);
  }

  @BindView(R.id.btn_add_menu)
  FloatingActionMenu addMenuBtn;

  @BindView(R.id.btn_add_audio)
  FloatingActionButton btnAddAudio;

  @BindView(R.id.btn_add_image)
  FloatingActionButton btnAddImage;

  @BindView(R.id.btn_add_video)
  FloatingActionButton btnAddVideo;

  @BindView(R.id.btn_add_file)
  FloatingActionButton btnAddFile;

  @BindView(R.id.gallery_recycler)
  RecyclerView galleryRecyclerView;

  /**
   * Wraps the parent's adapter in a new GalleryAdapter on each call and registers this fragment
   * for item clicks. It must run after the views are bound. initialIndex must lie within the
   * adapter's items.
   */
  public void showPresenters() {
    GalleryAdapter adapter = new GalleryAdapter(galleryParent.getAdapter());
    galleryRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    galleryRecyclerView.setAdapter(adapter);
    adapter.setItemClickListener(this);
    if (initialIndex != -1) {
      onItemSelected(galleryParent.getAdapter().getItem(initialIndex), initialIndex);
      // Opened once: a view made again from the back stack or after a rotation opens nothing.
      initialIndex = -1;
      getArguments().putInt(KEY_INDEX, -1);
    }
  }

  @Override
  public void onItemSelected(FilePresenter filePresenter, int position) {
    // Before onCreateView has set galleryParent, a selection is ignored.
    if (galleryParent != null) {
      galleryParent.onFilePresenterSelected(filePresenter, position);
      // Closing without animation keeps the menu from sliding while the selected item opens.
      addMenuBtn.close(false);
    }
  }

  @Override
  protected void addOwnEvents(@NonNull List<String> events) {
    // The base events come first, then this fragment's four item events.
    super.addOwnEvents(events);
    events.add(EVENT_ITEM_ADD);
    events.add(EVENT_ITEM_DELETE);
    events.add(EVENT_ITEM_CROP);
    events.add(EVENT_ITEM_OCR_SELECTED);
  }

  /**
   * Only turns buttons on and never hides one, so the layout's default visibility holds for the
   * others. "add" shows all four buttons. A string starting with "add:image", "add:video" or
   * "add:audio" shows just that button. Any other string shows the file button. For example,
   * ["add:image/png", "custom"] shows the image and file buttons.
   */
  private void setMenuItemsVisibility() {
    if (addActions == null) {
      return;
    }
    for (String addAction : addActions) {
      if ("add".equals(addAction)) {
        btnAddAudio.setVisibility(View.VISIBLE);
        btnAddImage.setVisibility(View.VISIBLE);
        btnAddVideo.setVisibility(View.VISIBLE);
        btnAddFile.setVisibility(View.VISIBLE);
      }
      else if (addAction.startsWith("add:image")) {
        btnAddImage.setVisibility(View.VISIBLE);
      }
      else if (addAction.startsWith("add:video")) {
        btnAddVideo.setVisibility(View.VISIBLE);
      }
      else if (addAction.startsWith("add:audio")) {
        btnAddAudio.setVisibility(View.VISIBLE);
      }
      else {
        // Any action not matched above, including one that names no media type, falls back to the
        // generic file button.
        btnAddFile.setVisibility(View.VISIBLE);
      }
    }
  }
}

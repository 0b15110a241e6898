/*
 * Connects a GalleryOverviewFragment to its grid, its add menu and four add buttons under the
 * source view, after BaseFragment_ViewBinding has bound its part. All four buttons send their
 * clicks to the fragment's single onClick(View). Each button view is kept in its own field so that
 * unbind can detach its listener. unbind clears the fields and listeners in turn, calls the
 * superclass last, and throws on a second call.
 */
package co.taltevio.weltalia.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class GalleryOverviewFragment_ViewBinding extends BaseFragment_ViewBinding {
  private GalleryOverviewFragment target;

  /**
   * Video button, kept so that unbind can remove its listener.
   */
  private View view2131689663;

  /**
   * Audio button, kept for the same reason.
   */
  private View btnAddAudioView;

  /**
   * Image button, kept so that unbind can remove its listener.
   */
  private View view2131689661;

  /**
   * File button, kept so that unbind can remove its listener.
   */
  private View view2131689660;

  @UiThread
  public GalleryOverviewFragment_ViewBinding(final GalleryOverviewFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The recycler and menu are bound as fields only and get no listeners here.
    target.galleryRecyclerView = Utils.findRequiredViewAsType(source, R.id.gallery_recycler, "field 'galleryRecyclerView'", RecyclerView.class);
    target.addMenuBtn = Utils.findRequiredViewAsType(source, R.id.btn_add_menu, "field 'addMenuBtn'", FloatingActionMenu.class);
    view = Utils.findRequiredView(source, R.id.btn_add_video, "field 'btnAddVideo' and method 'onClick'");
    target.btnAddVideo = Utils.castView(view, R.id.btn_add_video, "field 'btnAddVideo'", FloatingActionButton.class);
    view2131689663 = view;
    // The clicked view is passed on, so the fragment's switch on its id chooses the add request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_audio, "field 'btnAddAudio' and method 'onClick'");
    target.btnAddAudio = Utils.castView(view, R.id.btn_add_audio, "field 'btnAddAudio'", FloatingActionButton.class);
    btnAddAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_image, "field 'btnAddImage' and method 'onClick'");
    target.btnAddImage = Utils.castView(view, R.id.btn_add_image, "field 'btnAddImage'", FloatingActionButton.class);
    view2131689661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_file, "field 'btnAddFile' and method 'onClick'");
    target.btnAddFile = Utils.castView(view, R.id.btn_add_file, "field 'btnAddFile'", FloatingActionButton.class);
    view2131689660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GalleryOverviewFragment target = this.target;
    // After the first unbind target is null, so repeating the call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.galleryRecyclerView = null;
    target.addMenuBtn = null;
    target.btnAddVideo = null;
    target.btnAddAudio = null;
    target.btnAddImage = null;
    target.btnAddFile = null;

    // Taking each listener off releases the captured target, so the views stop holding the
    // fragment.
    view2131689663.setOnClickListener(null);
    view2131689663 = null;
    btnAddAudioView.setOnClickListener(null);
    btnAddAudioView = null;
    view2131689661.setOnClickListener(null);
    view2131689661 = null;
    view2131689660.setOnClickListener(null);
    view2131689660 = null;

    super.unbind();
  }
}

/*
 * Connects an ImageDisplayFragment to its image view, five action buttons and two action bars
 * under the source view, after BaseFragment_ViewBinding has bound its part. All five buttons send
 * their clicks to the fragment's single onClick(View). Each button view is kept in a field so that
 * unbind can detach its listener. unbind clears the fields, then the listeners, then the
 * superclass bindings, and throws if called a second time.
 */
package co.taltevio.weltalia.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;

public class ImageDisplayFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ImageDisplayFragment target;

  /**
   * The five button references exist only so that unbind can remove their listeners.
   */
  private View btnDeleteView;

  private View btnSaveView;

  private View btnCropView;

  private View btnOcrView;

  private View btnBarcodeView;

  @UiThread
  public ImageDisplayFragment_ViewBinding(final ImageDisplayFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The image gets no listener here; the fragment attaches its own tap toggle in onCreateView.
    target.photoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'photoView'", PresenterImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", PresenterImageView.class);
    btnDeleteView = view;
    // The clicked view is passed on, and the fragment's switch on its id picks the action; the
    // debouncing base ignores quick repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", PresenterImageView.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The action bars are bound as plain fields, with no click handling.
    target.topActionsContainer = Utils.findRequiredViewAsType(source, R.id.top_actions_container, "field 'topActionsContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_crop, "field 'btnCrop' and method 'onClick'");
    target.btnCrop = Utils.castView(view, R.id.btn_crop, "field 'btnCrop'", PresenterImageView.class);
    btnCropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ocr, "field 'btnOcr' and method 'onClick'");
    target.btnOcr = Utils.castView(view, R.id.btn_ocr, "field 'btnOcr'", PresenterImageView.class);
    btnOcrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_barcode, "field 'btnBarcode' and method 'onClick'");
    target.btnBarcode = Utils.castView(view, R.id.btn_barcode, "field 'btnBarcode'", PresenterImageView.class);
    btnBarcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The bottom bar is bound last, but nothing in the constructor depends on this order.
    target.bottomActionsContainer = Utils.findRequiredViewAsType(source, R.id.ll_bottom_actions, "field 'bottomActionsContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ImageDisplayFragment target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
    target.btnDelete = null;
    target.btnSave = null;
    target.topActionsContainer = null;
    target.btnCrop = null;
    target.btnOcr = null;
    target.btnBarcode = null;
    target.bottomActionsContainer = null;

    // Removing the listeners drops the anonymous classes that capture target, so the buttons no
    // longer hold the fragment.
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnCropView.setOnClickListener(null);
    btnCropView = null;
    btnOcrView.setOnClickListener(null);
    btnOcrView = null;
    btnBarcodeView.setOnClickListener(null);
    btnBarcodeView = null;

    // The superclass clears its own bindings after this class has cleared its fields.
    super.unbind();
  }
}

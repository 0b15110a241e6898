/*
 * Connects a FallbackDisplayFragment to the views of its inflated layout and later releases them.
 * The constructor first lets BaseFragment_ViewBinding bind its part. It then finds each required
 * view under the source root, casts it and stores it in the target's field. It also gives the open
 * and delete buttons debounced listeners that call the fragment's onClick and onDeleteClick.
 * unbind clears the same fields and listeners, calls the superclass last, and throws if it is
 * called a second time.
 */
package co.taltevio.weltalia.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.ProgressWheel;

public class FallbackDisplayFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FallbackDisplayFragment target;

  /**
   * Holds the open button only so that unbind can take its listener off again.
   */
  private View view2131624033;

  /**
   * The delete button has no field on the target, so this reference is the only way unbind can
   * reach it.
   */
  private View view2131624028;

  @UiThread
  public FallbackDisplayFragment_ViewBinding(final FallbackDisplayFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.fileNameView = Utils.findRequiredViewAsType(source, R.id.fileNameView, "field 'fileNameView'", TextView.class);
    target.topActionsContainer = Utils.findRequiredViewAsType(source, R.id.top_actions_container, "field 'topActionsContainer'", LinearLayout.class);
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    target.openButtonText = Utils.findRequiredViewAsType(source, R.id.open_button_text, "field 'openButtonText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_button, "field 'openButton' and method 'onClick'");
    target.openButton = Utils.castView(view, R.id.open_button, "field 'openButton'", FrameLayout.class);
    view2131624033 = view;
    // The debouncing base passes only the first of quick repeated taps on to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.placeholderIcon = Utils.findRequiredViewAsType(source, R.id.placeholder_icon, "field 'placeholderIcon'", ImageView.class);
    // Only the click handler is bound here, so the view is not cast or stored on the fragment.
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onDeleteClick'");
    view2131624028 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  public void unbind() {
    FallbackDisplayFragment target = this.target;
    // A second unbind finds target already null and fails here rather than clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileNameView = null;
    target.topActionsContainer = null;
    target.progressWheel = null;
    target.openButtonText = null;
    target.openButton = null;
    target.placeholderIcon = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer hold the fragment.
    view2131624033.setOnClickListener(null);
    view2131624033 = null;
    view2131624028.setOnClickListener(null);
    view2131624028 = null;

    super.unbind();
  }
}

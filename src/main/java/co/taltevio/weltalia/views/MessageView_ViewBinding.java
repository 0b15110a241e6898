/*
 * Connects MessageView's four annotated fields to views found by id under a source view. Each
 * lookup fails if its view is missing or, for the typed ones, of the wrong type. unbind clears the
 * fields again. The single-argument constructor uses the view itself as the search root. unbind
 * can run only once, because a second call finds the target already nulled and throws.
 */
package co.taltevio.weltalia.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;

public class MessageView_ViewBinding implements Unbinder {
  private MessageView target;

  @UiThread
  public MessageView_ViewBinding(MessageView target) {
    this(target, target);
  }

  @UiThread
  public MessageView_ViewBinding(MessageView target, View source) {
    this.target = target;

    target.messageView = Utils.findRequiredViewAsType(source, R.id.messageView, "field 'messageView'", TextView.class);
    // footerView's id comes from the sirona R class, unlike the other three, so the inflated
    // layout must contain that id.
    target.footerView = Utils.findRequiredViewAsType(source, co.taltevio.weltalia.sirona.R.id.footerView, "field 'footerView'", TextView.class);
    target.mediaView = Utils.findRequiredViewAsType(source, R.id.mediaView, "field 'mediaView'", PresenterImageView.class);
    target.contentContainer = Utils.findRequiredView(source, R.id.contentContainer, "field 'contentContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageView target = this.target;
    // Nulling target first marks the binding as spent before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageView = null;
    target.footerView = null;
    target.mediaView = null;
    target.contentContainer = null;
  }
}

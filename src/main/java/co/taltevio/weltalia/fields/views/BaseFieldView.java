package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.Field;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.resource.FilePresenter;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

/**
 * Common part of the field views: inflates the view's layout into itself, draws every property
 * once, then follows the field's property notifications (HIDDEN is handled here, the rest by
 * onProperty) and sends events to the field's JS handler.
 */
@SuppressLint("ViewConstructor")
abstract class BaseFieldView<F extends Field> extends LinearLayout {

    protected final F field;

    private Disposable subscription;

    BaseFieldView(Activity activity, F field, @LayoutRes int layout) {
        super(activity);
        this.field = field;
        setOrientation(VERTICAL);
        if (layout != 0) {
            inflate(activity, layout, this);
        }
    }

    /**
     * Called at the end of each subclass constructor, once its child views exist. FOCUS is left
     * out of the drawing: the field never clears its focus flag, so only a new request may act on
     * it.
     */
    protected void bind() {
        for (FieldProperty property : FieldProperty.values()) {
            if (property != FieldProperty.FOCUS) {
                update(property);
            }
        }
        subscription = field.getObservable().subscribe(this::update, Timber::e);
    }

    /**
     * A view taken out of the window (a group lays its fields out anew with new views) stops
     * following the field.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        subscription.dispose();
    }

    private void update(FieldProperty property) {
        if (property == FieldProperty.HIDDEN) {
            setVisibility(field.getVisibility());
        } else {
            onProperty(property);
        }
    }

    protected abstract void onProperty(FieldProperty property);

    protected void dispatch(Event event, Object payload) {
        field.getEventDispatcher().dispatchEvent(event, payload);
    }

    /**
     * Empty text hides the view.
     */
    static void showText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Without an icon the icon's place is kept free when padding is asked for, so the field lines
     * up with fields that have one.
     */
    static void showIcon(PresenterImageView view, FilePresenter icon, boolean padding) {
        view.setPresenter(icon);
        view.setVisibility(icon != null ? VISIBLE : padding ? INVISIBLE : GONE);
    }

    /**
     * Looks up the label, icon and error views that the field layouts share.
     */
    TextView label() {
        return findViewById(R.id.field_label);
    }

    PresenterImageView icon() {
        return findViewById(R.id.field_icon);
    }

    TextView error() {
        return findViewById(R.id.field_error);
    }

    static void setAlphaEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }
}

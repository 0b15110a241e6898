package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.fields.CarouselField;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.OnValueChangeListener;
import co.taltevio.weltalia.interfaces.js.PresenterItemAdapter;
import co.taltevio.weltalia.resource.FilePresenter;

import java.util.Map;

import timber.log.Timber;

/**
 * Base of the carousel views: the field's label above the items of its adapter, each an image
 * heightLines × field_image_height high. A click on an item fires ITEM_CLICKED with its index; a
 * user move to another item reports the index to the field and fires CHANGE_ITEM.
 */
@SuppressLint("ViewConstructor")
abstract class CarouselView extends LinearLayout {

    protected final CarouselField field;
    private final OnValueChangeListener<Integer> listener;
    private final TextView label;

    CarouselView(Activity activity, CarouselField field, OnValueChangeListener<Integer> listener) {
        super(activity);
        this.field = field;
        this.listener = listener;
        setOrientation(VERTICAL);
        label = new TextView(activity);
        addView(label);
    }

    /**
     * Called by the subclass once its item container is added.
     */
    protected void subscribe() {
        for (FieldProperty property : new FieldProperty[]{FieldProperty.LABEL, FieldProperty.ADAPTER,
                FieldProperty.CURRENT_INDEX, FieldProperty.HIDDEN}) {
            show(property);
        }
        field.getObservable().subscribe(this::show, Timber::e);
    }

    private void show(FieldProperty property) {
        switch (property) {
            case LABEL:
                label.setText(field.getJavaLabel());
                label.setVisibility(field.getJavaLabel().isEmpty() ? GONE : VISIBLE);
                break;
            case ADAPTER:
            case HEIGHT_LINES:
                showItems();
                showIndex(field.getJavaCurrentIndex());
                break;
            case CURRENT_INDEX:
                showIndex(field.getJavaCurrentIndex());
                break;
            case HIDDEN:
                setVisibility(field.getVisibility());
                break;
            default:
                break;
        }
    }

    protected abstract void showItems();

    protected abstract void showIndex(int index);

    protected int itemHeight() {
        return field.getJavaHeightLines() * getResources().getDimensionPixelSize(R.dimen.field_image_height);
    }

    protected int itemCount() {
        PresenterItemAdapter adapter = field.getAdapter();
        return adapter != null ? adapter.getCount() : 0;
    }

    protected PresenterImageView itemView(int index) {
        PresenterImageView view = new PresenterImageView(getContext());
        view.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        Object item = field.getAdapter().getItem(index);
        view.setPresenter(item instanceof FilePresenter ? (FilePresenter) item : new FilePresenter((Map) item));
        view.setOnClickListener(v -> field.getEventDispatcher().dispatchEvent(Event.ITEM_CLICKED, index));
        return view;
    }

    /**
     * The user moved to the item at index.
     */
    protected void onItemChanged(int index) {
        if (index != field.getJavaCurrentIndex()) {
            listener.onValueChange(index);
            field.getEventDispatcher().dispatchEvent(Event.CHANGE_ITEM, index);
        }
    }
}

/*
 * Shared base of the two carousel views. It adds the label and leaves item layout to the
 * subclasses' showItems and showIndex, supplying them with itemHeight, itemCount, itemView and
 * onItemChanged. ADAPTER and HEIGHT_LINES rebuild all items and then restore the current index;
 * CURRENT_INDEX only moves to it. Subclasses call bind after building their own views, since bind
 * triggers showItems at once.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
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

/**
 * Base of the carousel views: the field's label above the items of its adapter, each an image
 * heightLines × field_image_height high. A click on an item fires ITEM_CLICKED with its index; a
 * user move to another item reports the index to the field and fires CHANGE_ITEM.
 */
@SuppressLint("ViewConstructor")
abstract class CarouselView extends BaseFieldView<CarouselField> {

    private final OnValueChangeListener<Integer> listener;
    private final TextView label;

    CarouselView(Activity activity, CarouselField field, OnValueChangeListener<Integer> listener) {
        // No layout is inflated. The label is added first, so it sits above whatever the subclass
        // adds.
        super(activity, field, 0);
        this.listener = listener;
        label = new TextView(activity);
        addView(label);
    }

    @Override
    protected void onProperty(FieldProperty property) {
        switch (property) {
            case LABEL:
                showText(label, field.getJavaLabel());
                break;
            case ADAPTER:
            case HEIGHT_LINES:
                // showIndex follows showItems because the index refers to the freshly built items.
                showItems();
                showIndex(field.getJavaCurrentIndex());
                break;
            case CURRENT_INDEX:
                showIndex(field.getJavaCurrentIndex());
                break;
            default:
                break;
        }
    }

    protected abstract void showItems();

    protected abstract void showIndex(int index);

    protected int itemHeight() {
        // E.g. heightLines 2 with a 100 px field_image_height gives 200 px items.
        return field.getJavaHeightLines() * getResources().getDimensionPixelSize(R.dimen.field_image_height);
    }

    protected int itemCount() {
        PresenterItemAdapter adapter = field.getAdapter();
        // A missing adapter counts as zero items, so nothing is built.
        return adapter != null ? adapter.getCount() : 0;
    }

    protected PresenterImageView itemView(int index) {
        PresenterImageView view = new PresenterImageView(getContext());
        view.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        Object item = field.getAdapter().getItem(index);
        // Items that are not FilePresenters are cast to Map and wrapped in a new FilePresenter.
        view.setPresenter(item instanceof FilePresenter ? (FilePresenter) item : new FilePresenter((Map) item));
        // The index is captured per view, so each click reports the position that view was built
        // for.
        view.setOnClickListener(v -> dispatch(Event.ITEM_CLICKED, index));
        return view;
    }

    /**
     * The user moved to the item at index.
     */
    protected void onItemChanged(int index) {
        // Indexes equal to the field's current one are dropped, which keeps moves made by
        // showIndex from being reported back.
        if (index != field.getJavaCurrentIndex()) {
            listener.onValueChange(index);
            dispatch(Event.CHANGE_ITEM, index);
        }
    }
}

/*
 * Lays out the carousel items as squares, itemHeight on each side, in a horizontally scrolling row
 * with field_carousel_spacing to the right of each. Scrolling turns the left scroll offset into an
 * item index and reports it through onItemChanged. showIndex scrolls so the given item sits at the
 * left edge.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.CarouselField;
import co.taltevio.weltalia.fields.OnValueChangeListener;

/**
 * A freely scrolling row of square items; the current item is the one at the left edge.
 */
@SuppressLint("ViewConstructor")
public class CarouselScrollView extends CarouselView {

    private final HorizontalScrollView scroller;
    private final LinearLayout row;

    public CarouselScrollView(Activity activity, CarouselField field, OnValueChangeListener<Integer> listener) {
        super(activity, field, listener);
        row = new LinearLayout(activity);
        scroller = new HorizontalScrollView(activity) {
            @Override
            protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
                super.onScrollChanged(left, top, oldLeft, oldTop);
                // One step is one item plus its margin. E.g. 200 px items and 20 px spacing give a
                // step of 220; a scroll of 330 gives round(1.5) = 2, and with two children that is
                // clamped to 1.
                int step = itemHeight() + getResources().getDimensionPixelSize(R.dimen.field_carousel_spacing);
                // An empty row has no index to report.
                if (row.getChildCount() > 0) {
                    onItemChanged(Math.min(row.getChildCount() - 1, Math.round((float) left / step)));
                }
            }
        };
        scroller.addView(row);
        addView(scroller);
        bind();
    }

    @Override
    protected void showItems() {
        row.removeAllViews();
        int size = itemHeight();
        int spacing = getResources().getDimensionPixelSize(R.dimen.field_carousel_spacing);
        for (int i = 0; i < itemCount(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = spacing;
            row.addView(itemView(i), params);
        }
    }

    @Override
    protected void showIndex(int index) {
        // Indexes out of range, such as -1 or any index on an empty row, are ignored.
        if (index >= 0 && index < row.getChildCount()) {
            // Posted so the scroll runs after layout, because a newly added child has no valid
            // left position until it is laid out.
            scroller.post(() -> scroller.scrollTo(row.getChildAt(index).getLeft(), 0));
        }
    }
}

/*
 * Shows the carousel items in a ViewPager, one full-width page per item at itemHeight. Every page
 * selection goes to onItemChanged, and showIndex moves the pager to the given index.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import co.taltevio.weltalia.fields.CarouselField;
import co.taltevio.weltalia.fields.OnValueChangeListener;

/**
 * A pager showing one full-width item at a time, snapping from item to item.
 */
@SuppressLint("ViewConstructor")
public class CarouselSnapView extends CarouselView {

    private final ViewPager pager;

    public CarouselSnapView(Activity activity, CarouselField field, OnValueChangeListener<Integer> listener) {
        super(activity, field, listener);
        pager = new ViewPager(activity);
        // The height is set here and again in showItems, because a HEIGHT_LINES change can alter
        // it later.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onItemChanged(position);
            }
        });
        bind();
    }

    @Override
    protected void showItems() {
        // Changes the pager's existing layout params in place, so a new heightLines resizes it.
        pager.getLayoutParams().height = itemHeight();
        // The count is fixed per adapter instance. An ADAPTER or HEIGHT_LINES change builds a
        // whole new PagerAdapter rather than notifying this one.
        int count = itemCount();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are built on demand by itemView, which also wires each page's click.
                View item = itemView(position);
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key, so identity is the
                // match.
                return view == object;
            }
        });
    }

    @Override
    protected void showIndex(int index) {
        // If the index differs, the pager fires onPageSelected. onItemChanged drops it because it
        // equals the field's current index, so no CHANGE_ITEM is sent for moves the field asked
        // for.
        pager.setCurrentItem(index);
    }
}

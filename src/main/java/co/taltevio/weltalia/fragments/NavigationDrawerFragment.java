/*
 * Holds the drawer's menu items as set from JS, lists every non-header item as a tappable
 * TextView, and turns a tap into an item:selected event that carries the item's index in the full
 * list. showItems is the single refresh path, called from setItems and from onCreateView. It first
 * notifies the data-change listeners and then rebuilds the list, but only once the container
 * exists. getItems and isHeaderEmpty read that same list for the header side.
 */
package co.taltevio.weltalia.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.interfaces.NavigationDrawer;
import co.taltevio.weltalia.interfaces.VoidFunction;
import co.taltevio.weltalia.models.MenuItem;

import in.fankl.st.rhinowrappers.annotations.CustomWrap;
import in.fankl.st.rhinowrappers.annotations.ExposeStyle;
import in.fankl.st.rhinowrappers.annotations.ExposeToJs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The navigation drawer. JS sets its items; header items are shown by the toolbar's
 * HeaderManager, the others are listed here. Selecting an item fires item:selected with its index
 * in the whole list.
 */
@CustomWrap(inherit = true)
public class NavigationDrawerFragment extends BaseFragment implements NavigationDrawer {

  /**
   * Registered with the base class in addOwnEvents; selectItem dispatches it with the index as its
   * value.
   */
  public static final String EVENT_ITEM_SELECTED = "item:selected";

  /**
   * Order defines the indexes that selectItem sends, header items included. With items [header, A,
   * B], tapping B dispatches 2, not 1.
   */
  private final List<MenuItem> items = new ArrayList<>();
  private final List<VoidFunction> dataChangeListeners = new ArrayList<>();
  /**
   * Null until onCreateView, and showItems skips all view work while it is null.
   */
  private LinearLayout itemsContainer;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);
    itemsContainer = rootView.findViewById(R.id.drawer_items);
    showItems();
    return rootView;
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.fragment_navigation_drawer;
  }

  @Override
  protected void addOwnEvents(@NonNull List<String> events) {
    // Calls super first so the base class's events are kept, then adds this fragment's event.
    super.addOwnEvents(events);
    events.add(EVENT_ITEM_SELECTED);
  }

  /**
   * Each item is a JS config ({label, location}).
   */
  @ExposeToJs(style = ExposeStyle.RUN_ON_UI_THREAD)
  public void setItems(List newItems) {
    // Replaces the list rather than appending to it; an element that is not a Map throws
    // ClassCastException after the clear, leaving only the items before it.
    items.clear();
    for (Object item : newItems) {
      items.add(new MenuItem((Map) item));
    }
    showItems();
  }

  public void selectItem(int index) {
    dispatchEvent(EVENT_ITEM_SELECTED, index);
  }

  @Override
  public List<MenuItem> getItems() {
    // Returns the list itself, so a caller sees the items of any later setItems.
    return items;
  }

  @Override
  public boolean isHeaderEmpty() {
    // The header counts as empty unless some HEADER item has a non-blank label, so an empty list
    // or only blank header labels gives true.
    for (MenuItem item : items) {
      if (item.getLocation() == MenuItem.Location.HEADER && !item.getLabel().isEmpty()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void addDataChangeListener(VoidFunction listener) {
    dataChangeListeners.add(listener);
  }

  /** Also tells the listeners, so items set before the view was made reach the header too. */
  private void showItems() {
    // Listeners run even before the view exists.
    for (VoidFunction listener : dataChangeListeners) {
      listener.invoke();
    }
    if (itemsContainer == null) {
      return;
    }
    // Rebuilt from scratch each time, so views from older items and their click listeners are
    // removed.
    itemsContainer.removeAllViews();
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).getLocation() == MenuItem.Location.HEADER) {
        continue;
      }
      // A per-item final copy of i for the anonymous listener, which cannot capture the changing
      // loop variable.
      final int index = i;
      // Inflated with the container for layout params but not attached, because addView below
      // attaches it; the root of item_drawer must be a TextView.
      TextView itemView = (TextView) LayoutInflater.from(itemsContainer.getContext()).inflate(R.layout.item_drawer, itemsContainer, false);
      itemView.setText(items.get(i).getLabel());
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selectItem(index);
        }
      });
      itemsContainer.addView(itemView);
    }
  }
}

package co.taltevio.weltalia.interfaces.js;

import java.util.Map;

/**
 * JS-supplied items of a carousel or gallery.
 */
public interface PresenterItemAdapter {
    int getCount();

    /**
     * The FilePresenter config map of the item at this position.
     */
    Map getItem(int position);
}

package co.taltevio.weltalia.interfaces.js;

import co.taltevio.weltalia.interfaces.ItemAdapterConsumer;

/**
 * JS-supplied autocomplete items. The adapter calls its consumer's notifyDataChanged whenever its
 * items change.
 */
public interface ListItemAdapter {
    void setAdapterConsumer(ItemAdapterConsumer consumer);

    int getCount();

    Object getItem(int position);
}

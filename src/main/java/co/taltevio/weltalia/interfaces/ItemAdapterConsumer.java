package co.taltevio.weltalia.interfaces;

/**
 * Called by an adapter when its data changes.
 */
public interface ItemAdapterConsumer {
    void notifyDataChanged();
}

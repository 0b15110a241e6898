package co.taltevio.weltalia.interfaces;

public interface LayoutReadyManager {
    /**
     * True once the view's inflated layout is ready.
     */
    boolean isLayoutReady();
}

package co.taltevio.weltalia.interfaces;

/**
 * Requests a runtime permission from the system (BaseActivity) and reports the result to the consumer.
 */
public interface PermissionHandler {
    void requestPermission(String permission, PermissionConsumer consumer);
}

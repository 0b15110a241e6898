package co.taltevio.weltalia.interfaces;

/**
 * Asks for a runtime permission through a PermissionHandler and gets the answer.
 */
public interface PermissionConsumer {
    void onPermissionResult(boolean isGranted);

    int getRequestCode();
}

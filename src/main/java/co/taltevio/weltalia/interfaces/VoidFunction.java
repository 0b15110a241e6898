package co.taltevio.weltalia.interfaces;

/** A callback without arguments. */
public interface VoidFunction {
    void invoke();
}

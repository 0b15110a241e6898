package co.taltevio.weltalia.models;

/**
 * The shared "something changed" notification; it carries no data.
 */
public class ChangeEvent {
    private static final ChangeEvent INSTANCE = new ChangeEvent();

    private ChangeEvent() {
    }

    public static ChangeEvent getInstance() {
        return INSTANCE;
    }
}

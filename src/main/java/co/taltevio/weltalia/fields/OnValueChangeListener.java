package co.taltevio.weltalia.fields;

/**
 * A view reports a value the user edited back to its field.
 */
public interface OnValueChangeListener<T> {
    void onValueChange(T value);
}

/*
 * Shows a TextField's label and its value as plain text. onProperty maps the VALUE, LABEL and
 * READ_ONLY changes onto the view.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.TextField;

/**
 * Label and plain-text value of a TextField.
 */
@SuppressLint("ViewConstructor")
public class TextView extends BaseFieldView<TextField> {

    /**
     * Fully qualified because this class is itself named TextView, which shadows
     * android.widget.TextView within the file.
     */
    private final android.widget.TextView value;

    public TextView(Activity activity, TextField field) {
        super(activity, field, R.layout.field_text);
        value = findViewById(R.id.field_value);

        bind();
    }

    @Override
    protected void onProperty(FieldProperty property) {
        switch (property) {
            case VALUE:
                // Set as given, with no HTML parsing, unlike the rich-text view.
                value.setText(field.getJavaValue());
                break;
            case LABEL:
                showText(label(), field.getJavaLabel());
                break;
            case READ_ONLY:
                setEnabled(field.isEnabled());
                break;
            default:
                break;
        }
    }
}

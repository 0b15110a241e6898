/*
 * Shows the chosen option of a SelectField and lets the user change it through a single-choice
 * dialog. onProperty maps field changes onto the label, icon, hint, error and value. showValue
 * turns the index into text, and pickOption opens the dialog and reports a new choice.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.OnValueChangeListener;
import co.taltevio.weltalia.fields.SelectField;

import java.util.List;

/**
 * Choice of a SelectField: label, icon, the chosen option (the placeholder when the index names
 * no option) and the error text. A tap opens the option list; the picked index goes to the
 * listener and to JS as CHANGE_VALUE.
 */
@SuppressLint("ViewConstructor")
public class SelectView extends BaseFieldView<SelectField> {

    private final TextView value;
    private final OnValueChangeListener<Integer> listener;

    public SelectView(Activity activity, SelectField field, OnValueChangeListener<Integer> listener) {
        super(activity, field, R.layout.field_picker);
        this.listener = listener;
        value = findViewById(R.id.field_value);
        value.setOnClickListener(v -> pickOption());

        bind();
    }

    @Override
    protected void onProperty(FieldProperty property) {
        switch (property) {
            // The shown text depends on both the index and the list, so a change to either redraws
            // it.
            case VALUE:
            case OPTIONS:
                showValue();
                break;
            case LABEL:
                showText(label(), field.getJavaLabel());
                break;
            case PLACEHOLDER:
                value.setHint(field.getJavaPlaceholder());
                break;
            case ICON:
            case ICON_PADDING:
                showIcon(icon(), field.getJavaIcon(), field.getJavaIconPadding());
                break;
            case ERROR:
                showText(error(), field.getError());
                break;
            case READ_ONLY:
                setAlphaEnabled(value, field.isEnabled());
                break;
            default:
                break;
        }
    }

    private void showValue() {
        List<String> options = field.getJavaOptions();
        int index = field.getJavaValue();
        // An index outside the list shows empty text, which lets the placeholder hint appear. For
        // example, -1 or 3 with three options shows the hint.
        value.setText(index >= 0 && index < options.size() ? options.get(index) : "");
    }

    private void pickOption() {
        // The dialog title falls back to the placeholder when the label is empty.
        String title = field.getJavaLabel().isEmpty() ? field.getJavaPlaceholder() : field.getJavaLabel();
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setSingleChoiceItems(field.getJavaOptions().toArray(new String[0]), field.getJavaValue(),
                        (dialog, which) -> {
                            dialog.dismiss();
                            // Picking the already chosen option only closes the dialog; no event
                            // is sent.
                            if (which != field.getJavaValue()) {
                                listener.onValueChange(which);
                                // showValue reads field.getJavaValue(), so it shows the new choice
                                // only once the listener has updated the field.
                                showValue();
                                dispatch(Event.CHANGE_VALUE, which);
                            }
                        })
                .show();
    }
}

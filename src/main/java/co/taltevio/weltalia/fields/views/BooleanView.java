/*
 * Shows a BooleanField as a checkbox from the field_boolean layout, with the label as the checkbox
 * text, the style's label colour and tint, and the shared error view. A read-only field gets a
 * disabled, dimmed checkbox. A user toggle is passed to the listener first and then dispatched as
 * CHANGE_VALUE with the new state, while redraws set the checkbox to the field's own value.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.widget.CheckBox;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.BooleanField;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.OnValueChangeListener;

/**
 * Checkbox of a BooleanField with its label, coloured by the field's style, and the error text.
 * A toggle goes to the listener and to JS as CHANGE_VALUE.
 */
@SuppressLint("ViewConstructor")
public class BooleanView extends BaseFieldView<BooleanField> {

    private final CheckBox checkBox;

    public BooleanView(Activity activity, BooleanField field, OnValueChangeListener<Boolean> listener) {
        super(activity, field, R.layout.field_boolean);
        checkBox = findViewById(R.id.field_value);
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            // A state set from the field's own value is no user toggle.
            if (checked != field.getJavaValue()) {
                listener.onValueChange(checked);
                dispatch(Event.CHANGE_VALUE, checked);
            }
        });

        // The listener is set before bind, so the first VALUE draw already goes through the
        // comparison above.
        bind();
    }

    @Override
    protected void onProperty(FieldProperty property) {
        switch (property) {
            case VALUE:
                checkBox.setChecked(field.getJavaValue());
                break;
            case LABEL:
                checkBox.setText(field.getJavaLabel());
                break;
            case STYLE:
                BooleanField.Style style = field.getJavaStyle();
                checkBox.setTextColor(ContextCompat.getColor(getContext(), style.getLabelColorRes()));
                CompoundButtonCompat.setButtonTintList(checkBox,
                        ContextCompat.getColorStateList(getContext(), style.getCheckboxTintRes()));
                break;
            case ERROR:
                showText(error(), field.getError());
                break;
            case READ_ONLY:
                // Disables the box and drops it to half opacity, or restores full opacity when
                // enabled.
                setAlphaEnabled(checkBox, field.isEnabled());
                break;
            default:
                break;
        }
    }
}

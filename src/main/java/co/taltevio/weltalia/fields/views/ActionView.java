/*
 * Draws an ActionField as a clickable, horizontally centred button. The field_action layout
 * supplies the text view, and bind draws every property once and then follows the field.
 * onProperty maps VALUE to the text and ICON to the shared icon view. STYLE becomes a state-based
 * background with a text colour and padding, and READ_ONLY sets the enabled state.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.ActionField;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;

/**
 * Button of an ActionField: its icon and text on the background, text colour and padding of the
 * field's style (pressed and disabled colours included). A click is sent to JS as CLICK with the
 * field's value.
 */
@SuppressLint("ViewConstructor")
public class ActionView extends BaseFieldView<ActionField> {

    private final TextView value;

    public ActionView(Activity activity, ActionField field) {
        super(activity, field, R.layout.field_action);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        value = findViewById(R.id.field_value);
        // The value is read inside the listener, so CLICK carries the field's value at click time,
        // not the one it had at construction.
        setOnClickListener(v -> dispatch(Event.CLICK, field.getJavaValue()));

        // Must come after value is looked up, because bind calls onProperty for each property at
        // once.
        bind();
    }

    @Override
    protected void onProperty(FieldProperty property) {
        switch (property) {
            case VALUE:
                showText(value, field.getJavaValue());
                break;
            case ICON:
                showIcon(icon(), field.getJavaIcon(), false);
                break;
            case STYLE:
                applyStyle(field.getJavaStyle());
                break;
            case READ_ONLY:
                // ViewGroup.setEnabled does not pass down to children, so the text view is enabled
                // or disabled separately from the container.
                setEnabled(field.isEnabled());
                value.setEnabled(field.isEnabled());
                break;
            default:
                break;
        }
    }

    private void applyStyle(ActionField.Style style) {
        // StateListDrawable uses the first entry whose states match, in the order added. So
        // disabled comes first, pressed second, and the empty set last as the fallback. A disabled
        // button that is pressed still shows the disabled colour.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{-android.R.attr.state_enabled}, color(style.getDisabledColorId()));
        background.addState(new int[]{android.R.attr.state_pressed}, color(style.getPressedColorId()));
        background.addState(new int[0], color(style.getBackgroundColorId()));
        setBackground(background);

        value.setTextColor(ContextCompat.getColor(getContext(), style.getTextColorId()));
        // The padding dimension is converted to whole pixels and used on all four sides.
        int padding = getResources().getDimensionPixelSize(style.getPaddingId());
        setPadding(padding, padding, padding, padding);
    }

    private ColorDrawable color(int colorRes) {
        return new ColorDrawable(ContextCompat.getColor(getContext(), colorRes));
    }
}

/*
 * Drives one editable, optionally autocompleting text box for an InputField. The constructor
 * configures the widget from the field, wires its text, focus, keyboard and item-click listeners,
 * then calls bind(). onProperty pushes field changes onto the widget, and showItems rebuilds both
 * the item list and the drop-down adapter. Two guards keep the field and the widget from echoing
 * each other: onProperty only sets text that differs from what is shown, and afterTextChanged only
 * reports text that differs from the field's value. So a value pushed from the field is never
 * reported back as a user edit.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.extensions.ConversionUtils;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.InputField;
import co.taltevio.weltalia.fields.OnValueChangeListener;
import co.taltevio.weltalia.interfaces.js.ListItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Text box of an InputField: label, icon, the edit text with the keyboard of the field's type, an
 * autocomplete list from the field's adapter, and the error text. User edits go to the listener
 * and to JS as CHANGE_VALUE; focus, blur, keyboard actions and picked items are sent to JS too.
 */
@SuppressLint("ViewConstructor")
public class InputView extends BaseFieldView<InputField> {

    private final AutoCompleteTextView input;
    private final OnValueChangeListener<String> listener;
    /**
     * Display strings of the adapter's items, in adapter order, rebuilt by showItems. The
     * item-click handler looks a picked string up here to get its index. With duplicate strings,
     * indexOf returns the first match, and a string not found gives -1.
     */
    private final List<String> items = new ArrayList<>();

    public InputView(Activity activity, InputField field, OnValueChangeListener<String> listener) {
        super(activity, field, R.layout.field_input);
        this.listener = listener;
        input = findViewById(R.id.field_value);

        input.setInputType(field.getInputType());
        if (field.isMultiLine()) {
            // Three lines minimum, with gravity TOP|START so the text starts at the top-left of
            // the taller box rather than centred.
            input.setMinLines(3);
            input.setGravity(Gravity.TOP | Gravity.START);
        }
        if (field.isAutocompleteField()) {
            // Suggestions open after the first character instead of the widget's default of two.
            input.setThreshold(1);
            if (!field.getAllowCustomInput()) {
                // Only items from the list may be picked: no key input, a tap opens the list.
                input.setKeyListener(null);
                input.setOnClickListener(v -> input.showDropDown());
            }
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text set from the field's own value is no user edit.
                String text = s.toString();
                if (!text.equals(InputView.this.field.getValue())) {
                    InputView.this.listener.onValueChange(text);
                    dispatch(Event.CHANGE_VALUE, text);
                }
            }
        });
        // Both directions report the current text, so JS gets the value at the moment of focus and
        // of blur.
        input.setOnFocusChangeListener((v, hasFocus) ->
                dispatch(hasFocus ? Event.FOCUS : Event.BLUR, input.getText().toString()));
        input.setOnEditorActionListener((v, actionId, event) -> {
            dispatch(Event.KEYBOARD_ACTION, input.getText().toString());
            // Returning false leaves the action unconsumed, so the platform's default handling
            // (closing the keyboard, moving to the next field) still runs after the event.
            return false;
        });
        input.setOnItemClickListener((parent, view, position, id) ->
                dispatch(Event.ITEM_SELECTED, items.indexOf(String.valueOf(parent.getItemAtPosition(position)))));

        bind();
    }

    @Override
    protected void onProperty(FieldProperty property) {
        switch (property) {
            case VALUE:
                // Setting the same text again would move the cursor and run the watcher. The false
                // argument suppresses filtering, so a value set from the field does not pop up the
                // drop-down.
                if (!input.getText().toString().equals(field.getValue())) {
                    input.setText(field.getValue(), false);
                }
                break;
            case LABEL:
                showText(label(), field.getLabel());
                break;
            case PLACEHOLDER:
                input.setHint(field.getPlaceholder());
                break;
            case ICON:
            case ICON_PADDING:
                showIcon(icon(), field.getJavaIcon(), field.getIconPadding());
                break;
            case ERROR:
                showText(error(), field.getError());
                break;
            case ADAPTER:
                showItems();
                break;
            case READ_ONLY:
                setAlphaEnabled(input, field.isEnabled());
                break;
            case FOCUS:
                // The keyboard is shown only when the field asked for focus and the widget
                // actually took it.
                if (field.isFieldFocusRequested() && input.requestFocus()) {
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            default:
                break;
        }
    }

    private void showItems() {
        // Cleared first, so without an adapter the list and the drop-down both end up empty rather
        // than keeping old items.
        items.clear();
        ListItemAdapter adapter = field.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                items.add(ConversionUtils.jsObjectToString(adapter.getItem(i), ""));
            }
        }
        // The adapter gets its own copy, so changes made to the adapter's list leave items, which
        // the click handler relies on, untouched.
        input.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line,
                new ArrayList<>(items)));
    }
}

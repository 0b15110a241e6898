package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.html.HtmlUtil;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.RichTextField;

/**
 * Label and HTML-styled value of a RichTextField; links in the value open, and a click on the
 * field is sent to JS as CLICK with the field's value.
 */
@SuppressLint("ViewConstructor")
public class RichTextView extends BaseFieldView<RichTextField> {

    private final TextView value;

    public RichTextView(Activity activity, RichTextField field) {
        super(activity, field, R.layout.field_text);
        value = findViewById(R.id.field_value);
        value.setMovementMethod(LinkMovementMethod.getInstance());
        // Taps beside a link fall through to this view's click.
        value.setClickable(false);
        value.setLongClickable(false);
        setOnClickListener(v -> dispatch(Event.CLICK, field.getJavaValue()));

        bind();
    }

    @Override
    protected void onProperty(FieldProperty property) {
        switch (property) {
            case VALUE:
                value.setText(HtmlUtil.fromHtml(field.getJavaValue()));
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

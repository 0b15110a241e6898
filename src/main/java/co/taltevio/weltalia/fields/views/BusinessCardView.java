/*
 * Builds the view of a BusinessCardField in code rather than from a layout. It has a label
 * TextView, then a horizontal row holding a square image and a vertical column of text lines.
 * LABEL redraws the label, hidden when empty. VALUE rebuilds the card from the field's
 * BusinessCard as a bold title line followed by a subtitle line.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.fields.BusinessCardField;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.models.BusinessCard;

/**
 * The view of a BusinessCardField: its label above the card, an image beside the title in bold and
 * the subtitle.
 */
@SuppressLint("ViewConstructor")
public class BusinessCardView extends BaseFieldView<BusinessCardField> {

    private final TextView label;
    private final PresenterImageView image;
    private final LinearLayout lines;

    public BusinessCardView(Activity activity, BusinessCardField field) {
        // A layout id of 0 makes the base constructor inflate nothing, so every child is added
        // here before bind.
        super(activity, field, 0);
        label = new TextView(activity);
        addView(label);

        LinearLayout card = new LinearLayout(activity);
        image = new PresenterImageView(activity);
        int imageSize = getResources().getDimensionPixelSize(R.dimen.field_business_card_image);
        // The image is a square whose side is the field_business_card_image dimension.
        card.addView(image, new LayoutParams(imageSize, imageSize));
        lines = new LinearLayout(activity);
        lines.setOrientation(VERTICAL);
        // Only left padding, taken from the table cell padding dimension, separating the text
        // column from the image.
        lines.setPadding(getResources().getDimensionPixelSize(R.dimen.field_table_cell_padding), 0, 0, 0);
        card.addView(lines);
        addView(card);

        bind();
    }

    @Override
    protected void onProperty(FieldProperty property) {
        switch (property) {
            case LABEL:
                showText(label, field.getLabel());
                break;
            case VALUE:
                showCard(field.getBusinessCard());
                break;
            default:
                break;
        }
    }

    private void showCard(BusinessCard card) {
        // Lines are cleared first so repeated VALUE updates don't stack up. A null card leaves an
        // empty column and a hidden image.
        lines.removeAllViews();
        image.setPresenter(card != null ? card.getImage() : null);
        // GONE rather than INVISIBLE, so without an image the text column moves to the left edge
        // of the row.
        image.setVisibility(card != null && card.getImage() != null ? VISIBLE : GONE);
        if (card == null) {
            return;
        }
        addLine(card.getTitle()).setTypeface(Typeface.DEFAULT_BOLD);
        addLine(card.getSubtitle());
    }

    private TextView addLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        lines.addView(line);
        return line;
    }
}

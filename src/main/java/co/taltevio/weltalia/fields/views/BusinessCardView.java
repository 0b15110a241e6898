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

import timber.log.Timber;

/**
 * The view of a BusinessCardField: its label above the card, an image beside the title in bold and
 * the subtitle.
 */
@SuppressLint("ViewConstructor")
public class BusinessCardView extends LinearLayout {

    private final BusinessCardField field;
    private final TextView label;
    private final PresenterImageView image;
    private final LinearLayout lines;

    public BusinessCardView(Activity activity, BusinessCardField field) {
        super(activity);
        this.field = field;
        setOrientation(VERTICAL);
        label = new TextView(activity);
        addView(label);

        LinearLayout card = new LinearLayout(activity);
        image = new PresenterImageView(activity);
        int imageSize = getResources().getDimensionPixelSize(R.dimen.field_business_card_image);
        card.addView(image, new LayoutParams(imageSize, imageSize));
        lines = new LinearLayout(activity);
        lines.setOrientation(VERTICAL);
        lines.setPadding(getResources().getDimensionPixelSize(R.dimen.field_table_cell_padding), 0, 0, 0);
        card.addView(lines);
        addView(card);

        for (FieldProperty property : new FieldProperty[]{FieldProperty.LABEL, FieldProperty.VALUE, FieldProperty.HIDDEN}) {
            show(property);
        }
        field.getObservable().subscribe(this::show, Timber::e);
    }

    private void show(FieldProperty property) {
        switch (property) {
            case LABEL:
                label.setText(field.getLabel());
                label.setVisibility(field.getLabel().isEmpty() ? GONE : VISIBLE);
                break;
            case VALUE:
                showCard(field.getBusinessCard());
                break;
            case HIDDEN:
                setVisibility(field.getVisibility());
                break;
            default:
                break;
        }
    }

    private void showCard(BusinessCard card) {
        lines.removeAllViews();
        image.setPresenter(card != null ? card.getImage() : null);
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

package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.ImageField;
import co.taltevio.weltalia.resource.FilePresenter;

import timber.log.Timber;

/**
 * The view of an ImageField: its label above the image, heightLines × field_image_height high,
 * with the presenter's badge at the top right. A click fires CLICK with the field's action.
 */
@SuppressLint("ViewConstructor")
public class ImageView extends LinearLayout {

    private final ImageField field;
    private final TextView label;
    private final PresenterImageView image;
    private final TextView badge;

    public ImageView(Activity activity, ImageField field) {
        super(activity);
        this.field = field;
        inflate(activity, R.layout.field_image, this);
        setOrientation(VERTICAL);
        label = findViewById(R.id.label);
        image = findViewById(R.id.image);
        badge = findViewById(R.id.badge);

        setOnClickListener(v -> field.getEventDispatcher().dispatchEvent(Event.CLICK, field.getJavaAction()));
        for (FieldProperty property : new FieldProperty[]{FieldProperty.LABEL, FieldProperty.HEIGHT_LINES,
                FieldProperty.SCALE_TYPE, FieldProperty.VALUE, FieldProperty.READ_ONLY, FieldProperty.HIDDEN}) {
            show(property);
        }
        field.getObservable().subscribe(this::show, Timber::e);
    }

    private void show(FieldProperty property) {
        switch (property) {
            case LABEL:
                label.setText(field.getJavaLabel());
                label.setVisibility(field.getJavaLabel().isEmpty() ? GONE : VISIBLE);
                break;
            case HEIGHT_LINES:
                image.getLayoutParams().height = field.getJavaHeightLines()
                        * getResources().getDimensionPixelSize(R.dimen.field_image_height);
                image.requestLayout();
                break;
            case SCALE_TYPE:
                image.setScaleType(scaleType(field.getJavaScaleType()));
                break;
            case VALUE:
                FilePresenter value = field.getJavaValue();
                image.setPresenter(value);
                show(FieldProperty.SCALE_TYPE); // the field's scale type, not the presenter's
                boolean hasBadge = value != null && value.hasBadge();
                badge.setVisibility(hasBadge ? VISIBLE : GONE);
                badge.setText(hasBadge ? value.getBadge().getFormattedValue() : "");
                break;
            case READ_ONLY:
                setEnabled(field.isEnabled());
                break;
            case HIDDEN:
                setVisibility(field.getVisibility());
                break;
            default:
                break;
        }
    }

    private static android.widget.ImageView.ScaleType scaleType(ImageField.ScaleType scaleType) {
        switch (scaleType) {
            case CENTER:
                return android.widget.ImageView.ScaleType.CENTER;
            case FILL:
                return android.widget.ImageView.ScaleType.CENTER_CROP;
            case STRETCH:
                return android.widget.ImageView.ScaleType.FIT_XY;
            default:
                return android.widget.ImageView.ScaleType.FIT_CENTER;
        }
    }
}

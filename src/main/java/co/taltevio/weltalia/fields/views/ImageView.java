/*
 * Draws an ImageField from the field_image layout, updating its label, image and badge views from
 * the field's properties. Tapping the view while it is enabled dispatches CLICK with the field's
 * action. HEIGHT_LINES sizes the image, and SCALE_TYPE maps the field's scale type to an Android
 * one. VALUE sets the presenter, reapplies the scale type and shows the badge text.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.TextView;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.views.PresenterImageView;
import co.taltevio.weltalia.fields.Event;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.ImageField;
import co.taltevio.weltalia.resource.FilePresenter;

/**
 * The view of an ImageField: its label above the image, heightLines × field_image_height high,
 * with the presenter's badge at the top right. A click fires CLICK with the field's action.
 */
@SuppressLint("ViewConstructor")
public class ImageView extends BaseFieldView<ImageField> {

    private final PresenterImageView image;
    private final TextView badge;

    public ImageView(Activity activity, ImageField field) {
        super(activity, field, R.layout.field_image);
        image = findViewById(R.id.image);
        badge = findViewById(R.id.badge);

        setOnClickListener(v -> dispatch(Event.CLICK, field.getJavaAction()));
        bind();
    }

    @Override
    protected void onProperty(FieldProperty property) {
        switch (property) {
            case LABEL:
                showText(label(), field.getJavaLabel());
                break;
            case HEIGHT_LINES:
                // The height is heightLines times field_image_height, e.g. 3 × 80 px = 240 px;
                // requestLayout makes the new height take effect.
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
                onProperty(FieldProperty.SCALE_TYPE); // the field's scale type, not the presenter's
                // An empty string makes showText hide the badge when there is no value or the
                // value has no badge.
                showText(badge, value != null && value.hasBadge() ? value.getBadge().getFormattedValue() : "");
                break;
            case READ_ONLY:
                // A disabled view does not call its click listener, so a read-only image sends no
                // CLICK.
                setEnabled(field.isEnabled());
                break;
            default:
                break;
        }
    }

    private static android.widget.ImageView.ScaleType scaleType(ImageField.ScaleType scaleType) {
        // CENTER leaves the image unscaled, FILL crops it to cover the view, and STRETCH scales it
        // to fill without keeping proportions. Any other value falls back to FIT_CENTER.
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

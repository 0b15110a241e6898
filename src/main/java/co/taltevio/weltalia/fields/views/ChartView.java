/*
 * Base of the graph views; a plain View rather than a BaseFieldView. It sets a minimum height and
 * the text paint from resources and takes the field's visibility. On every field notification it
 * updates visibility for HIDDEN and invalidates, so subclasses redraw from the current data.
 * Subclasses draw with paint and textPaint and pick each item's colour through color.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.fields.FieldProperty;
import co.taltevio.weltalia.fields.GraphField;

import java.util.List;

import timber.log.Timber;

/**
 * Base of the GraphField views: field_graph_height high, redrawn whenever the field emits, in the
 * field's colours (the n-th item takes the n-th colour, wrapping round).
 */
@SuppressLint("ViewConstructor")
abstract class ChartView extends View {

    protected final GraphField field;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ChartView(Activity activity, GraphField field) {
        super(activity);
        this.field = field;
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.field_graph_height));
        textPaint.setTextSize(getResources().getDimension(R.dimen.field_graph_text));
        textPaint.setColor(ContextCompat.getColor(activity, R.color.text_regular));
        setVisibility(field.getVisibility());
        field.getObservable().subscribe(property -> {
            if (property == FieldProperty.HIDDEN) {
                setVisibility(field.getVisibility());
            }
            // Every property, HIDDEN included, triggers a redraw.
            invalidate();
        }, Timber::e);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec. The height is field_graph_height unless the parent
        // fixes it exactly or caps it below that.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    protected int color(int index) {
        List<Integer> colors = field.getJavaColors();
        // E.g. five items and three colours give colour positions 0, 1, 2, 0, 1.
        return ContextCompat.getColor(getContext(), colors.get(index % colors.size()));
    }
}

/*
 * Draws a pie chart straight onto the canvas, with slices from every item of every graph. A
 * running index gives the colour of each slice and its legend swatch, and picks the legend row, so
 * the two always match.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.RectF;

import co.taltevio.weltalia.fields.GraphField;
import co.taltevio.weltalia.models.GraphConfig;

/**
 * A pie with one slice per graph item, sized by its share of the total value, and a legend
 * (graph label and formatted value) beside it.
 */
@SuppressLint("ViewConstructor")
public class PieChartView extends ChartView {

    public PieChartView(Activity activity, GraphField field) {
        super(activity, field);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        GraphConfig config = field.getJavaValue();
        // Skipping a zero or negative total also keeps the sweep division below from dividing by
        // zero.
        if (config == null || config.totalValue() <= 0) {
            return;
        }
        // The pie is a square in the left half, limited by the height. A 600×200 view gives size
        // 200, leaving x ≥ 200 for the legend.
        float size = Math.min(getWidth() / 2f, getHeight());
        RectF pie = new RectF(0, 0, size, size);
        float lineHeight = textPaint.getTextSize() * 1.5f;
        // drawArc counts 0° at three o'clock, so -90 starts the first slice at twelve o'clock.
        float angle = -90;
        int index = 0;
        for (GraphConfig.Graph graph : config.getGraphList()) {
            for (GraphConfig.GraphItem item : graph.graphItems()) {
                // Share of the total in degrees. For example, a value of 25 out of a total of 100
                // gives 90°.
                float sweep = (float) (item.value() / config.totalValue() * 360);
                paint.setColor(color(index));
                canvas.drawArc(pie, angle, sweep, true, paint);
                angle += sweep;

                float y = lineHeight * (index + 1);
                // Square swatch in the slice's colour, one text height tall and ending on the
                // legend baseline y.
                canvas.drawRect(size + lineHeight / 2, y - textPaint.getTextSize(), size + lineHeight, y, paint);
                String label = graph.label() != null ? graph.label() + " " : "";
                canvas.drawText(label + item.formattedValue(), size + lineHeight * 1.5f, y, textPaint);
                index++;
            }
        }
    }
}

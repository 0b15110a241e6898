/*
 * Draws stacked vertical bars straight onto the canvas. The width is split evenly between the
 * graphs, and one scale from the largest graph total applies to every bar.
 */
package co.taltevio.weltalia.fields.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import co.taltevio.weltalia.fields.GraphField;
import co.taltevio.weltalia.models.GraphConfig;

/**
 * One vertical bar per graph, its items stacked from the bottom, each in the item's colour and
 * with its formatted value, scaled to the largest graph total; the graph label sits below its bar.
 */
@SuppressLint("ViewConstructor")
public class VerticalBarChartsView extends ChartView {

    public VerticalBarChartsView(Activity activity, GraphField field) {
        super(activity, field);
        // With centre alignment, the x passed to drawText is the middle of the text, which centres
        // values on bars and labels under them.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        GraphConfig config = field.getJavaValue();
        if (config == null || config.getGraphList().isEmpty()) {
            return;
        }
        float max = 0;
        for (GraphConfig.Graph graph : config.getGraphList()) {
            max = Math.max(max, graph.totalValue());
        }
        float line = textPaint.getTextSize() * 1.5f;
        // One line of 1.5 text heights is kept at the bottom for the graph labels.
        float bottom = getHeight() - line;
        float scale = max > 0 ? bottom / max : 0;
        float barSpace = (float) getWidth() / config.getGraphList().size();
        float left = 0;
        for (GraphConfig.Graph graph : config.getGraphList()) {
            // Each bar is 60% of its slot, with 20% margin on either side.
            float x = left + barSpace * 0.2f;
            float width = barSpace * 0.6f;
            float y = bottom;
            for (int i = 0; i < graph.graphItems().size(); i++) {
                GraphConfig.GraphItem item = graph.graphItems().get(i);
                float top = y - (float) item.value() * scale;
                // The colour follows the item's position within its graph, so the same position
                // has the same colour in every bar.
                paint.setColor(color(i));
                canvas.drawRect(x, top, x + width, y, paint);
                // Baseline placed so the text sits roughly centred in its segment.
                canvas.drawText(item.formattedValue(), x + width / 2, (top + y + textPaint.getTextSize()) / 2, textPaint);
                // The next item stacks on top of this one.
                y = top;
            }
            if (graph.label() != null) {
                canvas.drawText(graph.label(), left + barSpace / 2, getHeight() - line / 4, textPaint);
            }
            left += barSpace;
        }
    }
}

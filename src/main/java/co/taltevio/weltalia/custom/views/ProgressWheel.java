/*
 * Draws a 270-degree arc whose start angle follows the uptime clock and asks for another frame
 * after every draw while visible, so the arc turns without an animator. The arc sits centred in
 * the largest square that fits inside the padding.
 */
package co.taltevio.weltalia.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import co.taltevio.weltalia.R;

/**
 * Indeterminate progress indicator: an arc that turns while the view is shown.
 */
public class ProgressWheel extends View {

    /**
     * One full turn takes this many milliseconds.
     */
    private static final long TURN_MILLIS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.progress_wheel_bar_width));
        paint.setColor(ContextCompat.getColor(context, R.color.progress_wheel_bar));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke is inset so the stroke stays within the content area; e.g. content
        // 100x60 with stroke 8 gives size 52, left at padding plus 24 and top at padding plus 4.
        float inset = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left, top, left + size, top + size);

        // The angle comes from the clock, not from a frame count, so the speed does not depend on
        // the frame rate; e.g. 250 ms into a turn gives 90 degrees.
        float start = 360f * (SystemClock.uptimeMillis() % TURN_MILLIS) / TURN_MILLIS;
        canvas.drawArc(bounds, start, 270, false, paint);
        // Only a VISIBLE view requests the next frame, so the loop stops once it is hidden and
        // only restarts with a new draw.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}

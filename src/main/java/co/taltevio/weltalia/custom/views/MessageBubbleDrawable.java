/*
 * Draws a chat bubble as two filled paths with one paint: a rounded rectangle inset by the arrow
 * width on the gravity's side, and a triangle joining that side to the outer top corner.
 * onBoundsChange rebuilds both paths from the new bounds, and draw only fills what was last built,
 * so nothing appears until bounds are set. The gravity picks the side and the fill colour; its
 * content and footer colours are only carried here for other code to read.
 */
package co.taltevio.weltalia.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

import co.taltevio.weltalia.R;

/**
 * A rounded chat bubble in the gravity's colour, with an arrow at the top of the gravity's side.
 * The arrow is message_bubble_padding wide, the room MessageView leaves on that side.
 */
public class MessageBubbleDrawable extends android.graphics.drawable.Drawable {

    /**
     * Each gravity holds three colour resources: background fills this drawable, while content and
     * footer are only handed out through the accessors below.
     */
    public enum MessageBubbleGravity {
        LEFT(R.color.message_bubble_left, R.color.message_bubble_left_content, R.color.message_bubble_left_footer),
        RIGHT(R.color.message_bubble_right, R.color.message_bubble_right_content, R.color.message_bubble_right_footer);

        private final int background;
        private final int content;
        private final int footer;

        MessageBubbleGravity(@ColorRes int background, @ColorRes int content, @ColorRes int footer) {
            this.background = background;
            this.content = content;
            this.footer = footer;
        }

        @ColorRes
        public int background() {
            return background;
        }

        @ColorRes
        public int content() {
            return content;
        }

        @ColorRes
        public int footer() {
            return footer;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Path arrowPath = new Path();
    private final MessageBubbleGravity gravity;
    private final float arrow;
    private final float radius;

    public MessageBubbleDrawable(Context context, MessageBubbleGravity gravity) {
        this.gravity = gravity;
        paint.setColor(ContextCompat.getColor(context, gravity.background()));
        // The arrow width in pixels, taken from the padding dimension so that it fills exactly the
        // room left beside the bubble body.
        arrow = context.getResources().getDimension(R.dimen.message_bubble_padding);
        radius = context.getResources().getDimension(R.dimen.message_bubble_radius);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The paths are reused fields, so without these resets the shapes from earlier bounds
        // would pile up in them.
        path.reset();
        arrowPath.reset();
        boolean left = gravity == MessageBubbleGravity.LEFT;
        // The body is the bounds minus the arrow width on the gravity's side, e.g. bounds 0..200
        // with arrow 10 and LEFT gives a body from 10 to 200.
        RectF body = new RectF(bounds);
        if (left) {
            body.left += arrow;
        } else {
            body.right -= arrow;
        }
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        // The arrow: from the outer top corner into the bubble's side.
        float tip = left ? bounds.left : bounds.right;
        float side = left ? body.left : body.right;
        arrowPath.moveTo(tip, bounds.top);
        // The second point lies one corner radius inside the body along the top edge, so the
        // triangle covers the body's rounded top corner; e.g. LEFT, bounds left 0 and top 0, arrow
        // 10, radius 8 gives the points (0,0), (18,0) and (10,20).
        arrowPath.lineTo(side + (left ? radius : -radius), bounds.top);
        arrowPath.lineTo(side, bounds.top + arrow * 2);
        arrowPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
        canvas.drawPath(arrowPath, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter are set on the shared paint, so they apply to both paths;
        // invalidateSelf asks for a redraw with the new paint.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the area outside the rounded corners and beside the arrow stays
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}

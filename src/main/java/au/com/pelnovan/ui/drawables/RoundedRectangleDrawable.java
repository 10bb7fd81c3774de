/*
 * Draws one anti-aliased filled rounded rectangle in a single color over the bitmap's full width
 * and height instead of the bitmap's pixels; the corner radius is either given or derived from the
 * smaller side.
 */
package au.com.pelnovan.ui.drawables;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class RoundedRectangleDrawable extends BitmapDrawable {
    private final Paint paint;
    private final RectF rect;
    private final float borderRadius;

    private int color;

    public RoundedRectangleDrawable(Resources res, Bitmap bitmap, float radius, int color) {
        super(res, bitmap);

        this.color = color;

        Bitmap bitmap1 = getBitmap();

        paint = getPaint();
        paint.setAntiAlias(true);
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);

        int bitmapWidth = bitmap1.getWidth();
        int bitmapHeight = bitmap1.getHeight();
        // The rectangle starts at the canvas origin and takes the bitmap's pixel size, not the
        // drawable's bounds.
        rect = new RectF(0, 0, bitmapWidth, bitmapHeight);

        // A negative radius selects a default proportional to the smaller side
        borderRadius = (radius < 0) ? 0.15f * Math.min(bitmapWidth, bitmapHeight) : radius;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
    }
}

/*
 * Replaces the bitmap drawing of a BitmapDrawable with a filled, anti-aliased circle in one color,
 * centred on the bitmap and sized from its width and height, so the bitmap supplies only the
 * dimensions.
 */
package au.com.pelnovan.ui.drawables;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

public class CircleDrawable extends BitmapDrawable {
    private final Paint paint;
    private final float cx, cy, rad;

    private int color;

    public CircleDrawable(Resources res, Bitmap bitmap, int color) {
        super(res, bitmap);

        this.color = color;

        Bitmap bitmap1 = getBitmap();

        // This is the drawable's own paint from BitmapDrawable, so the fill color and style set
        // here are what draw uses.
        paint = getPaint();
        paint.setAntiAlias(true);
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);

        int bitmapWidth = bitmap1.getWidth();
        int bitmapHeight = bitmap1.getHeight();

        cx = (float) (bitmapWidth / 2.0);
        cy = (float) (bitmapHeight / 2.0);
        // The radius is half the mean of width and height. For example, 100x60 gives cx 50, cy 30
        // and rad 40.
        rad = (float) ((bitmapWidth + bitmapHeight) / 4.0);
    }

    @Override
    public void draw(Canvas canvas) {
        // Uses the centre worked out from the bitmap's pixel size, not from the drawable's bounds,
        // and draws none of the bitmap's pixels.
        canvas.drawCircle(cx, cy, rad, paint);
    }
}

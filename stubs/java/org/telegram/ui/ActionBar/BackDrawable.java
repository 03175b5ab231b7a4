/*
 * Draws a shape fixed when it is made, unlike the client's BackDrawable, whose arrow can be turned
 * into a cross as its rotation is set.
 */
package org.telegram.ui.ActionBar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import org.telegram.messenger.AndroidUtilities;

/**
 * Stand-in for the client framework's BackDrawable: a white back arrow, or a cross when made
 * with close.
 */
public class BackDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean close;

    public BackDrawable(boolean close) {
        this.close = close;
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(AndroidUtilities.dp(2));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().centerX();
        float cy = getBounds().centerY();
        float half = AndroidUtilities.dp(8);
        if (close) {
            canvas.drawLine(cx - half, cy - half, cx + half, cy + half, paint);
            canvas.drawLine(cx - half, cy + half, cx + half, cy - half, paint);
        } else {
            canvas.drawLine(cx - half, cy, cx + half, cy, paint);
            canvas.drawLine(cx - half, cy, cx, cy - half, paint);
            canvas.drawLine(cx - half, cy, cx, cy + half, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return AndroidUtilities.dp(24);
    }

    @Override
    public int getIntrinsicHeight() {
        return AndroidUtilities.dp(24);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

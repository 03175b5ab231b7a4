package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.telegram.messenger.AndroidUtilities;

/**
 * Stand-in for the client framework's FlickerLoadingView: the grey placeholder rows a list shows
 * while its first page loads (plain bars, no shimmer).
 */
public class FlickerLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewType;

    /** The rows of a chat list, the view type of the client's dialogs list. */
    public static final int DIALOG_TYPE = 1;

    public FlickerLoadingView(Context context) {
        super(context);
        paint.setColor(0xFFDDDDDD);
    }

    public void setViewType(int type) {
        viewType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int row = AndroidUtilities.dp(viewType == 1 ? 64 : 48);
        for (int top = 0; top < getHeight(); top += row) {
            canvas.drawCircle(row / 2f, top + row / 2f, row / 3f, paint);
            canvas.drawRect(row, top + row / 3f, getWidth() * 0.7f, top + row / 2f, paint);
        }
    }
}

package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * Stand-in for the client framework's SizeNotifierFrameLayout: after each layout it tells its
 * delegate how high the soft keyboard is (the part of the view that the window's visible frame
 * leaves out at the bottom) and whether the view is wider than high.
 */
public class SizeNotifierFrameLayout extends FrameLayout {

    public interface SizeNotifierFrameLayoutDelegate {
        void onSizeChanged(int keyboardHeight, boolean isWidthGreater);
    }

    public AdjustPanLayoutHelper adjustPanLayoutHelper = new AdjustPanLayoutHelper();
    private SizeNotifierFrameLayoutDelegate delegate;
    private final Rect rect = new Rect();
    private final int[] location = new int[2];

    public SizeNotifierFrameLayout(Context context) {
        super(context);
    }

    public void setDelegate(SizeNotifierFrameLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (delegate != null) {
            delegate.onSizeChanged(measureKeyboardHeight(), getWidth() > getHeight());
        }
    }

    public int measureKeyboardHeight() {
        getWindowVisibleDisplayFrame(rect);
        if (rect.bottom == 0) {
            return 0;
        }
        getLocationInWindow(location);
        return Math.max(0, location[1] + getHeight() - rect.bottom);
    }
}

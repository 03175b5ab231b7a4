package com.vv51.base.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * Dims the whole view and leaves a transparent hole over an anchor view. setPadding and
 * setRoundArcRect must come before setAnchor, and setAnchor before the first draw.
 */
public class ShowTipBackgroundView extends View {
    private Paint paint;
    private Paint transparentPaint;
    private Bitmap bitmap;
    private Canvas temp;
    private Paint bitmapPaint;
    private PorterDuffXfermode porterDuffXfermode;
    private boolean mRoundArcRect;
    private float mXCorner;
    private float mYCorner;

    private Rect mTargetRect;
    private RectF mTargetRectF;

    private ShowTipGuideView.Ltbr mPadding;

    public ShowTipBackgroundView(Context context) {
        super(context);
        init();
    }

    private void init() {

        // The background is transparent, so only the drawn bitmap shows.
        setBackgroundColor(0x00000000);
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        paint = new Paint();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        transparentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is created on the first draw, sized to that canvas, and again when the size changes.
        if (bitmap == null || bitmap.getWidth() != canvas.getWidth() || bitmap.getHeight() != canvas.getHeight()) {
            bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_4444);
            temp = new Canvas(bitmap);
        }

        // The layer is filled opaque. The dimming comes from bitmapPaint's alpha below.
        paint.setColor(Color.parseColor("#000000"));
        paint.setAlpha(255);
        temp.drawRect(0, 0, temp.getWidth(), temp.getHeight(), paint);


        //挖出透明的目标区域
        transparentPaint.setColor(getResources().getColor(android.R.color.transparent));
        transparentPaint.setXfermode(porterDuffXfermode);
        // Without an anchor no hole is cut. Explicit corners take priority over the arc shape. Both
        // branches use mTargetRectF, which setAnchor fills for any anchor.
        if (mTargetRectF == null) {
        } else if (mXCorner != 0 && mYCorner != 0) {
            temp.drawRoundRect(mTargetRectF, mXCorner, mYCorner, transparentPaint);
        } else if (mRoundArcRect) {
            // The radius is half the height, which gives a pill shape. A height of 40 gives radius
            // 20.
            temp.drawRoundRect(mTargetRectF, (mTargetRectF.bottom - mTargetRectF.top) / 2f, (mTargetRectF.bottom - mTargetRectF.top) / 2f, transparentPaint);
        } else {
            temp.drawRect(mTargetRect, transparentPaint);
        }

        // CLEAR in the offscreen bitmap removes only the dim layer in the hole. 153/255 draws that
        // layer at 60% opacity.
        bitmapPaint.setAlpha(153);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }

    public void setPadding(ShowTipGuideView.Ltbr padding) {
        mPadding = padding;
    }

    public void setRoundArcRect(boolean roundArcRect) {
        mRoundArcRect = roundArcRect;
    }

    public void setCorners(float xCorner, float yCorner) {
        mXCorner = xCorner;
        mYCorner = yCorner;
    }

    /**
     * Window coordinates are used directly as this view's drawing coordinates. The rect grows by
     * the padding on each side. A 50x30 target at (100,200) with padding 10 gives
     * (90,190,160,240). A null target leaves no hole, so only the background shows.
     */
    public void setAnchor(View targetView) {
        if (targetView == null) {
            return;
        }
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        if (mPadding == null) {
            mPadding = new ShowTipGuideView.Ltbr();
        }

        // mTargetRectF is always filled; mTargetRect only when mRoundArcRect is false at this moment.
        if (mRoundArcRect) {
            mTargetRectF = new RectF(location[0] - mPadding.getLeft(), location[1] - mPadding.getTop(), location[0] + mPadding.getRight() + targetView.getWidth(), location[1] + mPadding.getBottom() + targetView.getHeight());
        } else {
            mTargetRect = new Rect(location[0] - mPadding.getLeft(), location[1] - mPadding.getTop(), location[0] + mPadding.getRight() + targetView.getWidth(), location[1] + mPadding.getBottom() + targetView.getHeight());
            mTargetRectF = new RectF(mTargetRect);
        }
    }

}

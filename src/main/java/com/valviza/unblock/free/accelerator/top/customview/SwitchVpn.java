package com.valviza.unblock.free.accelerator.top.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The auto-connect switch of the connect panel: a rounded track with a round thumb, drawn in the
 * colours given by setColors. It does not toggle itself: its owner flips it with setChecked and
 * hears the change through OnCheckedChangeListener.
 */
public class SwitchVpn extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchVpn view, boolean isChecked);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mTrackOffColor = 0xFFD9DAD9;
    private int mTrackOnColor = 0xFF53ACE9;
    private int mThumbOffColor = 0xFFFFFFFF;
    private int mThumbOnColor = 0xFFFFFFFF;
    private boolean mChecked;
    private float mThumbPosition;
    private OnCheckedChangeListener mListener;

    public SwitchVpn(Context context) {
        this(context, null);
    }

    public SwitchVpn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colour resources of the track off and on, and of the thumb off and on.
     */
    public void setColors(int trackOffRes, int trackOnRes, int thumbOffRes, int thumbOnRes) {
        mTrackOffColor = ContextCompat.getColor(getContext(), trackOffRes);
        mTrackOnColor = ContextCompat.getColor(getContext(), trackOnRes);
        mThumbOffColor = ContextCompat.getColor(getContext(), thumbOffRes);
        mThumbOnColor = ContextCompat.getColor(getContext(), thumbOnRes);
        invalidate();
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Sets the state, sliding the thumb when animate is true; the listener hears only a change.
     */
    public void setChecked(boolean checked, boolean animate) {
        boolean changed = mChecked != checked;
        mChecked = checked;
        float target = checked ? 1f : 0f;
        if (animate) {
            animate().cancel();
            android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(mThumbPosition, target);
            animator.addUpdateListener(a -> {
                mThumbPosition = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.setDuration(200).start();
        } else {
            mThumbPosition = target;
            invalidate();
        }
        if (changed && mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mRect.set(0, 0, w, h);
        mPaint.setColor(mChecked ? mTrackOnColor : mTrackOffColor);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        float radius = h / 2 - h / 10;
        float cx = h / 2 + (w - h) * mThumbPosition;
        mPaint.setColor(mChecked ? mThumbOnColor : mThumbOffColor);
        canvas.drawCircle(cx, h / 2, radius, mPaint);
    }
}

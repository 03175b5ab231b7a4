/*
 * The constructor reads the two drawables from the styled attributes, shows the off state, and
 * installs a click listener. That listener flips mIsOn through setSwitchStatus and only then calls
 * the listener. setSwitchStatus on its own changes the image and the selected state without
 * calling the listener, so state set from code produces no callback.
 */
package com.valviza.unblock.free.accelerator.top.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.valviza.unblock.free.accelerator.top.R;

/**
 * The on/off switch of a row in the per-app proxy list. It shows onDrawable or offDrawable (its
 * attributes) and turns over on a tap, telling OnSwitchChangeListener the new state.
 */
public class CustomSwitchView extends AppCompatImageView {

    public interface OnSwitchChangeListener {
        void onSwitchChange(boolean isOn);
    }

    private Drawable mOnDrawable;
    private Drawable mOffDrawable;
    private boolean mIsOn;
    private OnSwitchChangeListener mListener;

    public CustomSwitchView(Context context) {
        this(context, null);
    }

    public CustomSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSwitchView);
        // Either drawable is null when its attribute is unset, and that state then shows no image.
        mOnDrawable = a.getDrawable(R.styleable.CustomSwitchView_onDrawable);
        mOffDrawable = a.getDrawable(R.styleable.CustomSwitchView_offDrawable);
        // Recycled once both values are read; the TypedArray must not be used after this.
        a.recycle();
        setOnClickListener(v -> {
            // Flipping first means the listener receives the new state, e.g. true after a tap on
            // an off switch.
            setSwitchStatus(!mIsOn);
            if (mListener != null) {
                mListener.onSwitchChange(mIsOn);
            }
        });
        setSwitchStatus(false);
    }

    public void setSwitchStatus(boolean isOn) {
        mIsOn = isOn;
        // Also sets the view's selected state, for anything that reads isSelected.
        setSelected(isOn);
        setImageDrawable(isOn ? mOnDrawable : mOffDrawable);
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        mListener = listener;
    }
}

/*
 * Hosts a bottom-anchored chat panel that the user resizes by dragging a touch strip and that
 * adapts when the keyboard height changes. A one-shot layout listener records the container height
 * as the overall limit. The keyboard delegate lowers that limit by the keyboard height and shrinks
 * the panel to fit. Each drag clamps the height to the limits and remembers it together with the
 * keyboard height at that moment, which the delegate restores when the keyboard closes.
 */
package com.mirato.tg.live;

import android.annotation.SuppressLint;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.draravio.kangaroo.logger.Logger;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.Components.SizeNotifierFrameLayout;

public class LiveChatHeightExtendView extends SizeNotifierFrameLayout {

    private final Logger mLogger = Logger.createLogger(getClass());

    private final int defaultContentViewHeightMax;
    /**
     * 根据键盘高度更新的内容区域最大高度
     */
    private int currentContentViewHeightMax;
    private final int contentViewHeightMin;
    private final int contentViewHeightDefault;
    /**
     * Container height from the first global layout, and 0 until then; a negative limit derived
     * from it makes getMaxHeight use the default.
     */
    private int totalMaxHeight;

    private int mLastDragChatAreaHeight;
    /**
     * Set on each drag move so that closing the keyboard can add back the keyboard height that was
     * open during the drag.
     */
    private boolean mLastDragAtKeyboardShow;
    private int mLastDragKeyboardHeight;
    private int mLastKeyboardHeight;

    private View mContentView;
    private ViewGroup mChatView;

    public LiveChatHeightExtendView(@NonNull Context context) {
        super(context);
        defaultContentViewHeightMax = AndroidUtilities.dp(600);
        contentViewHeightMin = AndroidUtilities.dp(180);
        contentViewHeightDefault = AndroidUtilities.dp(400);
        init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        // Wires the panel only once; a repeated call keeps the existing views.
        if (mContentView != null) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.live_chat_area, this, false);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentViewHeightDefault);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(contentView, layoutParams);
        this.mContentView = contentView;

        mLastDragChatAreaHeight = layoutParams.height;

        MyTouchListener touchListener = new MyTouchListener();
        contentView.findViewById(R.id.live_chat_touch_view).setOnTouchListener(touchListener);

        mChatView = contentView.findViewById(R.id.live_chat_content);


        setDelegate((keyboardHeight, isWidthGreater) -> {
            if (mLastKeyboardHeight == keyboardHeight) {
                return;
            }
            // With a 2000 px container and an 800 px keyboard the limit is 1200, so a 1300 px
            // panel animates to 1200 and a 900 px one stays.
            currentContentViewHeightMax = totalMaxHeight - keyboardHeight;
            int contentViewHeight = mContentView.getHeight();
            int targetHeight;
            if (keyboardHeight > 0) {
                targetHeight = Math.min(contentViewHeight, currentContentViewHeightMax);
            } else {
                targetHeight = mLastDragChatAreaHeight;
                // A 700 px panel dragged while an 800 px keyboard was open returns to 1500 px once
                // the keyboard closes.
                if (mLastDragAtKeyboardShow) {
                    targetHeight += mLastDragKeyboardHeight;
                }
            }
            LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
            if (lp.height != targetHeight) {
                // Each frame of the 200 ms animation rewrites the same LayoutParams object.
                ValueAnimator v = ValueAnimator.ofInt(lp.height, targetHeight);
                v.setDuration(200);
                v.addUpdateListener(t -> {
                    lp.height = (int) t.getAnimatedValue();
                    mContentView.setLayoutParams(lp);
                });
                v.start();
            }

            mLastKeyboardHeight = keyboardHeight;
        });

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                currentContentViewHeightMax = totalMaxHeight = getHeight();
                // Removing the listener makes this a one-time capture; later container resizes
                // keep the old limit.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mLogger.i("onGlobalLayout totalMaxHeight  " + totalMaxHeight + ", currentContentViewHeightMax " + currentContentViewHeightMax);
            }
        });
    }

    public void setContentView(View contentView) {
        // Only the first content view is kept; later calls are ignored.
        if (mChatView.getChildCount() > 0) {
            return;
        }
        mChatView.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Clamps to contentViewHeightMin and getMaxHeight, checking the maximum first so it wins if it
     * is lower, and returns the applied height for the drag to record.
     */
    private int changeContentViewHeight(int newHeight) {
        LayoutParams layoutParams = (LayoutParams) mContentView.getLayoutParams();
        final int newHeight_;
        int maxHeight = getMaxHeight();
        if (newHeight > maxHeight) {
            newHeight_ = maxHeight;
        } else if (newHeight < contentViewHeightMin) {
            newHeight_ = contentViewHeightMin;
        } else {
            newHeight_ = newHeight;
        }
        layoutParams.height = newHeight_;
        mContentView.setLayoutParams(layoutParams);
        return newHeight_;
    }

    private int getMaxHeight() {
        if (currentContentViewHeightMax > 0) {
            return currentContentViewHeightMax;
        } else {
            return defaultContentViewHeightMax;
        }
    }

    private class MyTouchListener implements OnTouchListener {
        private float mLastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mLastY = event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float newY = event.getRawY();
                    float offsetY = newY - mLastY;
                    // Dragging up lowers rawY, so a 50 px upward move on a 1000 px panel requests
                    // 1050 px; mLastY then resets so each move adds only its own offset.
                    int newHeight = (int) (mContentView.getHeight() - offsetY);
                    mLastDragChatAreaHeight = changeContentViewHeight(newHeight);
                    mLastDragAtKeyboardShow = mLastKeyboardHeight > 0;
                    mLastDragKeyboardHeight = mLastKeyboardHeight;
                    mLastY = event.getRawY();
                    break;
                }
            }
            // Consuming ACTION_DOWN is what keeps the later move events coming to this listener.
            return true;
        }
    }
}

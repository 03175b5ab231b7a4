/*
 * Feeds every touch event to a platform ScaleGestureDetector for pinches and follows one active
 * pointer itself for drags and flings, reporting all three to the listener given at construction.
 * A drag begins only once the finger has moved the scaled touch slop away from where it went down;
 * after that, each move reports the step since the previous report. On lift, the velocity tracker
 * filled during the drag decides whether a fling is reported, and lift or cancel then frees the
 * tracker and forgets the pointer. A gesture must start with ACTION_DOWN, because that is where
 * the tracker and the starting point are set up.
 */
package com.vv51.ins.ui.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns a PhotoView's touch events into drags, flings and pinches for its OnGestureListener.
 */
class CustomGestureDetector {

    /**
     * No pointer is being followed; the move handler clamps any negative index from
     * findPointerIndex to 0.
     */
    private static final int INVALID_POINTER_ID = -1;

    private final OnGestureListener mListener;
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Both thresholds come from ViewConfiguration already scaled to the screen: slop in pixels,
     * minimum fling velocity in pixels per second.
     */
    private final float mTouchSlop;
    private final float mMinimumVelocity;

    /**
     * Obtained on ACTION_DOWN and recycled on lift or cancel, so it is null between gestures;
     * hence the null checks.
     */
    private VelocityTracker mVelocityTracker;
    private boolean mIsDragging;
    /**
     * Point of the last reported drag step, or of the down before the drag starts; the next dx and
     * dy are measured from here.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    private int mActivePointerId = INVALID_POINTER_ID;

    CustomGestureDetector(Context context, OnGestureListener listener) {
        mListener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Focus at the previous scale step, so each onScale reports only the focus movement
            // since that step.
            private float mLastFocusX;
            private float mLastFocusY;

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mLastFocusX = detector.getFocusX();
                mLastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Keeps NaN, infinite or negative factors off the matrix; returning false lets the
                // detector keep accumulating until a usable step arrives.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor) || scaleFactor < 0) {
                    return false;
                }
                // the pinch both zooms around its focus and moves with it
                mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY(),
                        detector.getFocusX() - mLastFocusX, detector.getFocusY() - mLastFocusY);
                mLastFocusX = detector.getFocusX();
                mLastFocusY = detector.getFocusY();
                return true;
            }
        });
    }

    boolean isScaling() {
        return mScaleDetector.isInProgress();
    }

    boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees each event first, so isScaling is current when the listener's
        // onDrag asks.
        mScaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mLastTouchX = ev.getX();
                mLastTouchY = ev.getY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = Math.max(0, ev.findPointerIndex(mActivePointerId));
                float x = ev.getX(index);
                float y = ev.getY(index);
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;
                // The base point is not moved before the drag starts, so slop is measured from the
                // down point: with slop 8, a move of (5,5) gives about 7.07 and waits, while (6,6)
                // gives about 8.49, starts the drag and reports (6,6) at once.
                if (!mIsDragging) {
                    mIsDragging = Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
                }
                if (mIsDragging) {
                    mListener.onDrag(dx, dy);
                    mLastTouchX = x;
                    mLastTouchY = y;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // the finger that led the drag went up: the other one leads from where it is
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == mActivePointerId) {
                    // The remaining finger is taken at index 1 when index 0 lifted, otherwise at
                    // index 0.
                    int newIndex = index == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newIndex);
                    mLastTouchX = ev.getX(newIndex);
                    mLastTouchY = ev.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mIsDragging && mVelocityTracker != null) {
                    mLastTouchX = ev.getX();
                    mLastTouchY = ev.getY();
                    mVelocityTracker.addMovement(ev);
                    // 1000 gives pixels per second, the unit of mMinimumVelocity.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vX = mVelocityTracker.getXVelocity();
                    float vY = mVelocityTracker.getYVelocity();
                    // The faster axis decides, e.g. minimum 50 with vX -30 and vY 120 flings; the
                    // velocities are negated so the listener gets the scroll direction, opposite
                    // to the finger.
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                        mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            default:
                break;
        }
        // The event is always reported as consumed, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }
}

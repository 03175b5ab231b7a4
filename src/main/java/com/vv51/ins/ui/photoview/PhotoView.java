/*
 * Draws the picture through three matrices: the base matrix fits the drawable to the view for the
 * chosen scale type, the supplementary matrix gathers zoom, pan and rotation from gestures and
 * animations, and the draw matrix is their product, handed to ImageView in MATRIX mode. Touches go
 * to CustomGestureDetector, whose drags, flings and pinches come back through the listener methods
 * here, and to a GestureDetector for double taps. Each change to the supplementary matrix passes
 * through checkMatrixBounds, which pulls the picture back onto the view and records which
 * horizontal edges it reaches, so a drag can hand the touch to the parent. A new picture or view
 * size rebuilds the base matrix and clears the user's changes.
 */
package com.vv51.ins.ui.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose picture can be zoomed (pinch, double tap), moved (drag, fling) and turned.
 * The picture is placed by its scale type (the base matrix); the user's zoom, pan and rotation
 * are a second matrix on top of it. Crops read the result through getDisplayRect.
 */
public class PhotoView extends AppCompatImageView implements OnGestureListener {

    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;
    /**
     * Length of an animated zoom in milliseconds.
     */
    private static final int ZOOM_DURATION = 200;

    /**
     * Which horizontal edges of the picture meet the view's edges, set by checkMatrixBounds and
     * read by onDrag.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_START = 0;
    private static final int EDGE_END = 1;
    private static final int EDGE_BOTH = 2;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Rebuilt by every getDrawMatrix call, so a caller must not keep it across calls.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch objects reused across calls; getDisplayRect hands out mDisplayRect itself, so its
     * contents change on the next call.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Scales are those of the supplementary matrix, relative to the fitted picture, so 1 is the
     * scale type's fit.
     */
    private float mMinScale = 1.0f;
    private float mMidScale = DEFAULT_MID_SCALE;
    private float mMaxScale = DEFAULT_MAX_SCALE;
    /** Set by ImageView's constructor before the fields above exist, so no initializer. */
    private ScaleType mScaleType;
    private boolean mDisallowInterceptWhenTouch;
    private int mHorizontalScrollEdge = EDGE_BOTH;

    private CustomGestureDetector mScaleDragDetector;
    private GestureDetector mTapDetector;
    private FlingRunnable mCurrentFlingRunnable;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Falls back to centred fitting when the superclass constructor set no scale type.
        if (mScaleType == null) {
            mScaleType = ScaleType.FIT_CENTER;
        }
        // The view always draws by matrix, and the chosen type only shapes mBaseMatrix; going
        // through super skips this class's refusal of MATRIX.
        super.setScaleType(ScaleType.MATRIX);
        // updateBaseMatrix returns early while this detector is null, so pictures set during
        // superclass construction are placed only once the view is measured.
        mScaleDragDetector = new CustomGestureDetector(context, this);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // steps through the middle, the largest and the smallest zoom
                float scale = getScale();
                // With the defaults, a double tap at scale 1 goes to 1.75, at 2 to 3, and at 3 or
                // more back to mMinScale.
                if (scale < mMidScale) {
                    setScale(mMidScale, e.getX(), e.getY());
                } else if (scale < mMaxScale) {
                    setScale(mMaxScale, e.getX(), e.getY());
                } else {
                    setScale(mMinScale, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX is what the view uses internally, and re-setting the current type would
        // needlessly reset the user's zoom.
        if (scaleType == ScaleType.MATRIX || scaleType == mScaleType) {
            return;
        }
        mScaleType = scaleType;
        // Still null while the superclass constructor runs.
        if (mScaleDragDetector != null) {
            updateBaseMatrix();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    public float getMinimumScale() {
        return mMinScale;
    }

    public void setMinimumScale(float minimumScale) {
        // The value serves as the pinch floor, as the last step of the double-tap cycle and as the
        // target of the ease-back after a lift.
        mMinScale = minimumScale;
    }

    /**
     * True keeps the parent from taking over the touch while a finger is down; otherwise the
     * parent may take it when the picture is dragged past its edge (e.g. to page).
     */
    public void setDisallowInterceptWhenTouch(boolean disallow) {
        mDisallowInterceptWhenTouch = disallow;
    }

    /** Turns the picture to the angle about the view's centre, keeping its zoom and place. */
    public void setRotationTo(float degrees) {
        // The current angle is atan2(skewY, scaleX): scale 2 turned 30° gives 1 and 1.732, hence
        // 30°, and asking for 90 then turns by 60. The % keeps the sign, so -450 becomes -90.
        float current = (float) Math.toDegrees(Math.atan2(getValue(mSuppMatrix, Matrix.MSKEW_Y),
                getValue(mSuppMatrix, Matrix.MSCALE_X)));
        mSuppMatrix.postRotate(degrees % 360 - current, getWidth() / 2f, getHeight() / 2f);
        checkAndDisplayMatrix();
    }

    /** The picture's bounds in this view's coordinates, or null without a picture. */
    public RectF getDisplayRect() {
        // The bounds check first moves the supplementary matrix back inside its limits and updates
        // the edge state, so the returned rect is where the picture will be drawn; it is the
        // shared mDisplayRect.
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    public void getDisplayMatrix(Matrix matrix) {
        // Copies into the caller's matrix, so the caller never holds the reused draw matrix.
        matrix.set(getDrawMatrix());
    }

    private float getScale() {
        // The length of the first column gives the zoom whatever the rotation: scale 2 turned 30°
        // is hypot(1.732, 1) = 2.
        return (float) Math.hypot(getValue(mSuppMatrix, Matrix.MSCALE_X), getValue(mSuppMatrix, Matrix.MSKEW_Y));
    }

    public float getMediumScale() {
        return mMidScale;
    }

    /**
     * Zooms to the scale around the view's centre.
     */
    public void setScale(float scale) {
        setScale(scale, getWidth() / 2f, getHeight() / 2f);
    }

    private void setScale(float scale, float focalX, float focalY) {
        // The animation starts from the current zoom on a later turn of the message loop.
        post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getDrawable() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // The picture claims the gesture from the start; onDrag may give it back at an
                    // edge.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A finger on the picture stops a running fling.
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // a pinch past the limits eases back to them
                RectF rect = getDisplayRect();
                // A pinch can overshoot by one step (at 2.9 a factor of 1.2 gives 3.48 against a
                // maximum of 3), so a lift eases it back around the picture's centre.
                if (rect != null && getScale() < mMinScale) {
                    post(new AnimatedZoomRunnable(getScale(), mMinScale, rect.centerX(), rect.centerY()));
                } else if (rect != null && getScale() > mMaxScale) {
                    post(new AnimatedZoomRunnable(getScale(), mMaxScale, rect.centerX(), rect.centerY()));
                }
                break;
            default:
                break;
        }
        // Both detectors see each event, so drags, pinches and double taps can come from the same
        // stream.
        mScaleDragDetector.onTouchEvent(ev);
        mTapDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // During a pinch the focus movement already pans the picture, so drag steps would move it
        // twice.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        // Gives the gesture back to the parent when the picture cannot pan further the way the
        // finger moves: EDGE_START with a rightward step of at least 1px, EDGE_END with a leftward
        // one, or any step when the picture fits its width.
        if (!mDisallowInterceptWhenTouch && getParent() != null
                && (mHorizontalScrollEdge == EDGE_BOTH
                || (mHorizontalScrollEdge == EDGE_START && dx >= 1f)
                || (mHorizontalScrollEdge == EDGE_END && dx <= -1f))) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // fling reports false when neither axis can move, and then nothing is posted.
        mCurrentFlingRunnable = new FlingRunnable(getContext());
        if (mCurrentFlingRunnable.fling((int) velocityX, (int) velocityY)) {
            postOnAnimation(mCurrentFlingRunnable);
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // A pinch without focus movement.
        onScale(scaleFactor, focusX, focusY, 0, 0);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY, float dx, float dy) {
        // A step may grow the picture only below the maximum and shrink it only above the minimum,
        // e.g. at scale 3 a factor of 1.1 is ignored but 0.9 applies.
        if ((getScale() < mMaxScale || scaleFactor < 1f) && (getScale() > mMinScale || scaleFactor > 1f)) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            // The picture follows the moving focus of the pinch.
            mSuppMatrix.postTranslate(dx, dy);
            checkAndDisplayMatrix();
        }
    }

    private void cancelFling() {
        if (mCurrentFlingRunnable != null) {
            // A finished scroller makes the next run return without reposting, which ends the
            // loop.
            mCurrentFlingRunnable.mScroller.forceFinished(true);
            mCurrentFlingRunnable = null;
        }
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the user's matrix after the fit, so gesture focus points and steps
        // work in view coordinates.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // The drawable's intrinsic size mapped through the matrix gives its bounds on screen.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }

    /**
     * Padding is left out, so fitting and bounds use the content area.
     */
    private int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** Places a new picture or a resized view by the scale type, and drops the user's zoom. */
    private void updateBaseMatrix() {
        if (mScaleDragDetector == null) {
            return;
        }
        // Clearing the supplementary matrix drops the user's zoom, pan and rotation.
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        float viewWidth = getViewWidth();
        float viewHeight = getViewHeight();
        int drawableWidth = d == null ? -1 : d.getIntrinsicWidth();
        int drawableHeight = d == null ? -1 : d.getIntrinsicHeight();
        // Without a known picture size or a measured view, the base matrix stays identity.
        if (drawableWidth > 0 && drawableHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            float widthScale = viewWidth / drawableWidth;
            float heightScale = viewHeight / drawableHeight;
            if (mScaleType == ScaleType.CENTER) {
                mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
            } else if (mScaleType == ScaleType.CENTER_CROP || mScaleType == ScaleType.CENTER_INSIDE) {
                // For a 1000x500 picture in a 400x400 view: CENTER_CROP takes max(0.4, 0.8) = 0.8,
                // giving 800x400 shifted 200 left; CENTER_INSIDE takes min(1, 0.4) = 0.4, giving
                // 400x200 placed 100 down.
                float scale = mScaleType == ScaleType.CENTER_CROP ? Math.max(widthScale, heightScale)
                        : Math.min(1.0f, Math.min(widthScale, heightScale));
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
            } else {
                RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
                RectF dst = new RectF(0, 0, viewWidth, viewHeight);
                // Any other stored type, FIT_CENTER among them, is centred.
                Matrix.ScaleToFit fit = mScaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : mScaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END
                        : mScaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER;
                mBaseMatrix.setRectToRect(src, dst, fit);
            }
        }
        checkAndDisplayMatrix();
    }

    private void checkAndDisplayMatrix() {
        if (checkMatrixBounds()) {
            setImageMatrix(getDrawMatrix());
        }
    }

    /**
     * Keeps the picture on the view: smaller than the view it is centred (or kept to the fit's
     * side), larger it may not leave a gap at an edge.
     */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float deltaX = 0;
        float deltaY = 0;
        int viewHeight = getViewHeight();
        // A picture no taller than the view is placed by the fit: in an 800px view, a 600px
        // picture at top 50 gets deltaY (800 - 600) / 2 - 50 = 50. A taller one is only pulled in
        // to close a gap, e.g. a top of 20 gives -20.
        if (rect.height() <= viewHeight) {
            if (mScaleType == ScaleType.FIT_START) {
                deltaY = -rect.top;
            } else if (mScaleType == ScaleType.FIT_END) {
                deltaY = viewHeight - rect.height() - rect.top;
            } else {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            }
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        int viewWidth = getViewWidth();
        // The horizontal pass is the same, and it also records which edges the picture reaches for
        // onDrag.
        if (rect.width() <= viewWidth) {
            if (mScaleType == ScaleType.FIT_START) {
                deltaX = -rect.left;
            } else if (mScaleType == ScaleType.FIT_END) {
                deltaX = viewWidth - rect.width() - rect.left;
            } else {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            }
            mHorizontalScrollEdge = EDGE_BOTH;
        } else if (rect.left >= 0) {
            deltaX = -rect.left;
            mHorizontalScrollEdge = EDGE_START;
        } else if (rect.right <= viewWidth) {
            deltaX = viewWidth - rect.right;
            mHorizontalScrollEdge = EDGE_END;
        } else {
            mHorizontalScrollEdge = EDGE_NONE;
        }
        // Moves the supplementary matrix in place; the result is true whenever there is a picture,
        // so callers then draw.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private class AnimatedZoomRunnable implements Runnable {
        private final float mFocalX;
        private final float mFocalY;
        private final long mStartTime;
        private final float mZoomStart;
        private final float mZoomEnd;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            mFocalX = focalX;
            mFocalY = focalY;
            mStartTime = SystemClock.uptimeMillis();
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
        }

        @Override
        public void run() {
            // Progress is clamped at 1 and eased: 100ms into 200 gives 0.5, which the
            // accelerate-decelerate curve keeps at 0.5, so a zoom from 1 to 3 is at 2.
            float t = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ZOOM_DURATION);
            t = mInterpolator.getInterpolation(t);
            float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
            // straight on the matrix: the zoom may cross the pinch limits on its way back to them
            mSuppMatrix.postScale(scale / getScale(), scale / getScale(), mFocalX, mFocalY);
            checkAndDisplayMatrix();
            if (t < 1f) {
                // Reposts until t reaches 1, so the last frame lands exactly on the target.
                postOnAnimation(this);
            }
        }
    }

    private class FlingRunnable implements Runnable {
        private final OverScroller mScroller;
        private int mCurrentX;
        private int mCurrentY;

        FlingRunnable(Context context) {
            mScroller = new OverScroller(context);
        }

        /** Velocities in scroll direction (opposite to the finger); false when nothing can move. */
        boolean fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return false;
            }
            // Scroll positions are how far the picture's left and top lie beyond the view's: a
            // 1200px wide picture at left -100 in an 800px view starts at 100 and may scroll from
            // 0 to 400.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int maxX = Math.max(startX, Math.round(rect.width() - getViewWidth()));
            int maxY = Math.max(startY, Math.round(rect.height() - getViewHeight()));
            // An axis on which the picture fits gets min and max equal to its start, so it stays
            // put.
            int minX = rect.width() > getViewWidth() ? 0 : startX;
            int minY = rect.height() > getViewHeight() ? 0 : startY;
            if (minX == maxX && minY == maxY) {
                return false;
            }
            mCurrentX = startX;
            mCurrentY = startY;
            mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            return true;
        }

        @Override
        public void run() {
            if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
                return;
            }
            int newX = mScroller.getCurrX();
            int newY = mScroller.getCurrY();
            // The picture moves opposite to the scroll: the scroller going from 100 to 150 shifts
            // the picture 50 to the left.
            mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
            checkAndDisplayMatrix();
            mCurrentX = newX;
            mCurrentY = newY;
            // Reposts each frame until the scroller finishes or is stopped.
            postOnAnimation(this);
        }
    }
}

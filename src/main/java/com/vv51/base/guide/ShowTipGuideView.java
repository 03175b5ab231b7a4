/*
 * Overlays a guide tip on a parent ViewGroup. The overlay holds a ShowTipBackgroundView, set up
 * with the anchor, padding, corner and round-arc settings, plus a description view placed relative
 * to the anchor's position in the window. Builder collects the settings, and build() passes them
 * through the setters onto a new instance. show() then adds the background and the description as
 * children and attaches the overlay to the parent, while hide() detaches it. A tap on the overlay,
 * a tap on the description's close view, or a positive dismiss delay can each hide it, and the
 * taps may also fire the close callback.
 */
package com.vv51.base.guide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ShowTipGuideView extends RelativeLayout {
    private View mAnchorView;
    private ShowTipBackgroundView mBackgroundView;
    private boolean mRoundArc;
    private ViewGroup mParentView;
    private IGuideDesc mDesc;
    private Index mIndex;
    private Ltbr mDescMargin;
    private Ltbr mAnchorPadding;
    /**
     * Milliseconds; show() schedules an automatic hide only when this is above zero, so -1 and 0
     * both mean the overlay stays until closed.
     */
    private int mDismissDelay = -1;
    private IGuideCloseCallback mCloseCallback;
    /**
     * build() always assigns these two flags before the view can be shown, and the click listener
     * unboxes them directly.
     */
    private Boolean mTapToClose;
    private Boolean mTapToCloseAndCallback;
    /**
     * Read through Boolean.TRUE.equals, so null counts as false.
     */
    private Boolean mCenterHorizontal;

    private ShowTipGuideView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mBackgroundView = new ShowTipBackgroundView(context);
        // The whole overlay is clickable, so taps outside the description land here; with
        // tap-to-close off, the tap is consumed and nothing happens.
        setOnClickListener(v -> {
            if(mTapToClose){
                hide();
                // The callback fires only when both flags are set, unlike the close-view path,
                // which fires it whenever a callback exists.
                if(mTapToCloseAndCallback && mCloseCallback != null){
                    mCloseCallback.onGuideClose();
                }
            }
        });
    }

    public void show() {
        // The background is added before the description, so the description is drawn on top of
        // it.
        addView(mBackgroundView);
        addDescView();
        mParentView.addView(this);

        if (mDismissDelay > 0) {
            // The hide runs on the main thread after the delay, even if the overlay was already
            // closed; removeView on a detached child changes nothing.
            new Handler(Looper.getMainLooper()).postDelayed(() -> hide(), mDismissDelay);
        }
    }

    public void hide() {
        mParentView.removeView(this);
    }

    /**
     * Without a description or an anchor this returns early, and show() displays only the
     * background. Null margins and paddings become zero-filled Ltbr so the arithmetic below can
     * read them.
     */
    private void addDescView() {
        if (mDesc == null) {
            return;
        }
        if (mAnchorView == null) {
            return;
        }
        if (mDescMargin == null) {
            mDescMargin = new Ltbr();
        }
        if (mAnchorPadding == null) {
            mAnchorPadding = new Ltbr();
        }

        if (mDesc.getGuideCloseView() != null) {
            // Closing from the description's own close view hides the overlay and always notifies
            // the callback if there is one.
            mDesc.getGuideCloseView().setOnClickListener(v -> {
                hide();
                if (mCloseCallback != null) {
                    mCloseCallback.onGuideClose();
                }
            });
        }

        int[] location = new int[2];
        // These window coordinates are used directly as margins inside this RelativeLayout.
        mAnchorView.getLocationInWindow(location);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (mIndex == Index.BOTTOM) {
            // Example: anchor at y=400 with height 50, margin top 10 and padding top 4 gives top
            // 464; x=100, margin left 5 and padding left 4 give left 101.
            int top = location[1] + mAnchorView.getMeasuredHeight() + mDescMargin.getTop() + mAnchorPadding.getTop();
            int left = location[0] + mDescMargin.getLeft() - mAnchorPadding.getLeft();
            params.topMargin = top;
            params.leftMargin = left;
            addView(mDesc.getGuideDescView(), params);
        } else if (mIndex == Index.TOP) {
            // The description's height is unknown until it is laid out, so it is added hidden and
            // positioned in a posted task to avoid showing it in the wrong place.
            addView(mDesc.getGuideDescView());
            mDesc.getGuideDescView().setVisibility(INVISIBLE);
            mDesc.getGuideDescView().post(() -> {
                LayoutParams layoutParams = (LayoutParams) mDesc.getGuideDescView().getLayoutParams();
                // Example: anchor y=400, margin top 10, padding top 4 and a measured height of 80
                // give 306, so the description's bottom sits 14 px above the anchor.
                int descTop = location[1] - mDescMargin.getTop() - mAnchorPadding.getTop() - mDesc.getGuideDescView().getMeasuredHeight();
                int descLeft = location[0] + mDescMargin.getLeft() - mAnchorPadding.getLeft();
                layoutParams.topMargin = descTop;
                if(Boolean.TRUE.equals(mCenterHorizontal)){
                    // Centring replaces the left margin, so horizontal margins and padding are
                    // ignored in this case.
                    layoutParams.addRule(CENTER_HORIZONTAL);
                }else{
                    layoutParams.leftMargin = descLeft;
                }
                mDesc.getGuideDescView().setLayoutParams(layoutParams);
                mDesc.getGuideDescView().setVisibility(VISIBLE);
            });
        }else if(mIndex == Index.TOP_RIGHT){
            addView(mDesc.getGuideDescView());
            mDesc.getGuideDescView().setVisibility(INVISIBLE);
            mDesc.getGuideDescView().post(() -> {
                LayoutParams layoutParams = (LayoutParams) mDesc.getGuideDescView().getLayoutParams();
                int descTop = location[1] - mDescMargin.getTop() - mAnchorPadding.getTop() - mDesc.getGuideDescView().getMeasuredHeight();
                layoutParams.topMargin = descTop;
                // -1 is RelativeLayout.TRUE and pins the description to the parent's right edge,
                // so no left position is computed.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                mDesc.getGuideDescView().setLayoutParams(layoutParams);
                mDesc.getGuideDescView().setVisibility(VISIBLE);
            });
        }else if(mIndex == Index.BOTTOM_LEFT){
            int top = location[1] + mAnchorView.getMeasuredHeight() + mDescMargin.getTop() + mAnchorPadding.getTop();
            params.topMargin = top;
            // Only the vertical position follows the anchor; horizontally, just the description
            // margin's right value is applied.
            params.rightMargin = mDescMargin.right;
            addView(mDesc.getGuideDescView(), params);
        }else if (mIndex == Index.TOP_MEDIUM){
            addView(mDesc.getGuideDescView());
            mDesc.getGuideDescView().setVisibility(INVISIBLE);
            // Unlike TOP, this measures synchronously with unbounded specs, so the size is known
            // at once and no post is needed.
            mDesc.getGuideDescView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            LayoutParams layoutParams = (LayoutParams) mDesc.getGuideDescView().getLayoutParams();
            int top = location[1] - mDescMargin.getTop() - mAnchorPadding.getTop() - mDesc.getGuideDescView().getMeasuredHeight();
            // Centres the description over the anchor with integer division; an anchor at x=100
            // and width 200 with a 120-wide description gives 100+100-60=140.
            int left = location[0] + mAnchorView.getMeasuredWidth()/2 - mDesc.getGuideDescView().getMeasuredWidth()/2;
            layoutParams.topMargin = top;
            layoutParams.leftMargin = left;
            mDesc.getGuideDescView().setLayoutParams(layoutParams);
            mDesc.getGuideDescView().setVisibility(VISIBLE);
        }
    }

    private void setParentView(ViewGroup parentView) {
        mParentView = parentView;
    }

    private void setDesc(IGuideDesc desc) {
        mDesc = desc;
    }

    private void setRoundArc(boolean roundArc) {
        mRoundArc = roundArc;
        mBackgroundView.setRoundArcRect(mRoundArc);
    }

    private void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
        mBackgroundView.setAnchor(mAnchorView);
    }

    public void setIndex(Index index) {
        mIndex = index;
    }

    public void setDescMargin(Ltbr descMargin) {
        mDescMargin = descMargin;
    }

    public void setAnchorPadding(Ltbr anchorPadding) {
        mAnchorPadding = anchorPadding;
        // The same padding also goes to the background, so the highlight and the description
        // offsets stay consistent.
        mBackgroundView.setPadding(anchorPadding);
    }

    public void setDismissDelay(int dismissDelay) {
        this.mDismissDelay = dismissDelay;
    }

    public void setCloseCallback(IGuideCloseCallback closeCallback) {
        mCloseCallback = closeCallback;
    }

    public void setTapToClose(boolean tapToClose){
        mTapToClose = tapToClose;
    }

    public void setAnchorCorners(float xCorner, float yCorner){
        mBackgroundView.setCorners(xCorner, yCorner);
    }

    public void setTapToCloseAndCallback(boolean tapToCloseAndCallback){
        mTapToCloseAndCallback = tapToCloseAndCallback;
    }

    public void setCenterHorizontal(Boolean centerHorizontal) {
        this.mCenterHorizontal = centerHorizontal;
    }

    /**
     * Chooses the placement branch in addDescView: TOP, TOP_RIGHT and TOP_MEDIUM place the
     * description above the anchor, BOTTOM and BOTTOM_LEFT below it. A null index adds no
     * description.
     */
    public enum Index{
        TOP,
        BOTTOM,
        TOP_RIGHT,
        BOTTOM_LEFT,
        TOP_MEDIUM;
    }

    /**
     * Four pixel offsets; the no-argument form leaves all of them at zero.
     */
    public static class Ltbr{
        private int left;
        private int top;
        private int right;
        private int bottom;

        public Ltbr(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public Ltbr() {

        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }
    }

    /**
     * Collects settings and hands them to the view's private constructor in build(); it is the
     * only way to create the view.
     */
    public static class Builder{
        private final Context mContext;
        private ViewGroup mParentView;
        private IGuideDesc mDesc;
        private boolean mRoundArc;
        private View mAnchorView;
        private Index mIndex;
        private Ltbr mDescMargin;
        private Ltbr mAnchorPadding;
        private IGuideCloseCallback mCallback;
        /**
         * No Builder setter changes this, so built views keep -1 and do not auto-hide unless
         * setDismissDelay is called on the view.
         */
        private int mDismissDelay = -1;
        private boolean mTapToClose;
        private boolean mTapToCloseAndCallback;
        private float mXCorner;
        private float mYCorner;
        private boolean mCenterHorizontal;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setParentView(ViewGroup parentView) {
            mParentView = parentView;
            return this;
        }

        public Builder setDesc(IGuideDesc desc) {
            mDesc = desc;
            return this;
        }

        public Builder setRoundArc(boolean roundArc) {
            mRoundArc = roundArc;
            return this;
        }

        public Builder setAnchorView(View anchorView) {
            mAnchorView = anchorView;
            return this;
        }

        public Builder setIndex(Index index) {
            mIndex = index;
            return this;
        }

        public Builder setMargin(Ltbr marginSpacing) {
            mDescMargin = marginSpacing;
            return this;
        }

        public Builder setAnchorPadding(Ltbr padding) {
            mAnchorPadding = padding;
            return this;
        }

        public Builder setCloseCallback(IGuideCloseCallback closeCallback) {
            mCallback = closeCallback;
            return this;
        }

        public Builder setTapToClose(boolean tapToClose){
            mTapToClose = tapToClose;
            return this;
        }

        public Builder setAnchorCorners(float xCorner, float yCorner){
            mXCorner = xCorner;
            mYCorner = yCorner;
            return this;
        }

        public Builder setTapToCloseAndCallback(boolean tapToCloseAndCallback){
            mTapToCloseAndCallback = tapToCloseAndCallback;
            return this;
        }

        public Builder setCenterHorizontal(boolean centerHorizontal) {
            mCenterHorizontal = centerHorizontal;
            return this;
        }

        public ShowTipGuideView build() {
            // The constructor creates the background first, so the setters below can forward
            // padding, arc, anchor and corners to it.
            ShowTipGuideView showTipGuideView = new ShowTipGuideView(mContext);
            showTipGuideView.setAnchorPadding(mAnchorPadding);
            showTipGuideView.setRoundArc(mRoundArc);
            showTipGuideView.setParentView(mParentView);
            showTipGuideView.setDesc(mDesc);
            showTipGuideView.setAnchorView(mAnchorView);
            showTipGuideView.setIndex(mIndex);
            showTipGuideView.setDescMargin(mDescMargin);
            showTipGuideView.setDismissDelay(mDismissDelay);
            showTipGuideView.setCloseCallback(mCallback);
            showTipGuideView.setTapToClose(mTapToClose);
            showTipGuideView.setAnchorCorners(mXCorner, mYCorner);
            showTipGuideView.setTapToCloseAndCallback(mTapToCloseAndCallback);
            showTipGuideView.setCenterHorizontal(mCenterHorizontal);
            return showTipGuideView;
        }

    }
}

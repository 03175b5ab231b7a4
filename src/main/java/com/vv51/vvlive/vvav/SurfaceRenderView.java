/*
 * A SurfaceView whose measured size comes entirely from a MeasureHelper driven by the aspect
 * ratio. A nested SurfaceHolder.Callback, registered at construction, relays surface creation,
 * change and destruction to every IRenderCallback in its map, each time with a new holder wrapper.
 * That callback reaches the view through a weak reference and toggles mCreated on creation and
 * destruction, which getSurfaceViewCreated reports. Gravity and aspect ratio set from outside take
 * effect on the next layout pass.
 */
package com.vv51.vvlive.vvav;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SurfaceRenderView extends SurfaceView implements IRenderView {
    /**
     * Computes the measured size that onMeasure applies and the width and height getters return.
     */
    private MeasureHelper mMeasureHelper;
    private SurfaceCallback mSurfaceCallback;
    /**
     * Only stored and returned here, for callers to tell views apart.
     */
    private int mSurfaceViewID;
    /**
     * True from surfaceCreated until surfaceDestroyed.
     */
    private boolean mCreated = false;

    public SurfaceRenderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mMeasureHelper = new MeasureHelper(this);
        mSurfaceCallback = new SurfaceCallback(this);
        // Registered in the constructor so surface events are caught from the first creation
        // onward.
        getHolder().addCallback(mSurfaceCallback);
        //noinspection deprecation
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        context.getApplicationContext();
    }

    public void setVideoRotation(int degree) {
        new StringBuilder().append("SurfaceView doesn't support rotation (").append(degree).append(")!\n");
    }

    public void setAspectRatio(int aspectRatio) {
        mMeasureHelper.setAspectRatio(aspectRatio);
        // requestLayout makes onMeasure run again with the new ratio.
        requestLayout();
    }

    public void setLayoutType(int layoutType){
        // The cast assumes FrameLayout params. Params of another type throw ClassCastException,
        // and null params leave the view unchanged.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)this.getLayoutParams();
        if(lp != null){
            // layoutType is used directly as the gravity. setLayoutParams then triggers a
            // relayout.
            lp.gravity = layoutType;
            setLayoutParams(lp);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view's own spec handling is bypassed, and the measured size comes wholly from
        // MeasureHelper.
        setMeasuredDimension(mMeasureHelper.getMeasuredWidth(), mMeasureHelper.getMeasuredHeight());
    }

    public int getSurfaceViewWidth() {
        return mMeasureHelper.getMeasuredWidth();
    }

    public int getSurfaceViewHeihgt() {
        return mMeasureHelper.getMeasuredHeight();
    }

    public void setSurfaceViewID(int id) {
        mSurfaceViewID = id;
    }

    public int getSurfaceViewID() {
        return mSurfaceViewID;
    }

    @Override
    public boolean getSurfaceViewCreated() {
        return mCreated;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Accessibility services get this class name instead of SurfaceView's.
        event.setClassName(SurfaceRenderView.class.getName());
    }

    @TargetApi(14)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // AccessibilityNodeInfo.setClassName exists only from API 14, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            info.setClassName(SurfaceRenderView.class.getName());
    }

    public View getView() {
        return this;
    }

    private static final class InternalSurfaceHolder implements IRenderView.ISurfaceHolder{
        public InternalSurfaceHolder(SurfaceRenderView surfaceView, SurfaceHolder surfaceHolder){
        }
    }


    private static final class SurfaceCallback implements SurfaceHolder.Callback{
        private SurfaceHolder mSurfaceHolder;
        /**
         * Only the keys are used. A ConcurrentHashMap lets the loops below iterate while entries
         * change without a ConcurrentModificationException.
         */
        private Map<IRenderView.IRenderCallback, Object> mRenderCallbackMap = new ConcurrentHashMap<>();
        /**
         * Weak, so the callback held by the SurfaceHolder does not keep the view alive by itself.
         */
        private WeakReference<SurfaceRenderView> mWeakSurfaceView;

        public SurfaceCallback(SurfaceRenderView surfaceView){
            mWeakSurfaceView = new WeakReference<>(surfaceView);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            mWeakSurfaceView.get().mCreated = true;
            InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(mWeakSurfaceView.get(), mSurfaceHolder);
            for (IRenderView.IRenderCallback renderCallback : mRenderCallbackMap.keySet()){
                // The size passed is 0x0. Real dimensions arrive in the surfaceChanged that
                // follows.
                renderCallback.onSurfaceCreated(surfaceHolder, 0, 0);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            mSurfaceHolder = holder;
            InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(mWeakSurfaceView.get(), mSurfaceHolder);
            for (IRenderView.IRenderCallback renderCallback : mRenderCallbackMap.keySet()){
                // The holder is refreshed first, so each callback sees the current holder with the
                // new format and size.
                renderCallback.onSurfaceChanged(surfaceHolder, format, w, h);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The holder is cleared before listeners are notified, so their wrapper is built with
            // a null holder.
            mSurfaceHolder = null;
            mWeakSurfaceView.get().mCreated = false;
            InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(mWeakSurfaceView.get(), mSurfaceHolder);
            for (IRenderView.IRenderCallback renderCallback : mRenderCallbackMap.keySet()) {
                renderCallback.onSurfaceDestroyed(surfaceHolder);
            }
        }
    }

}

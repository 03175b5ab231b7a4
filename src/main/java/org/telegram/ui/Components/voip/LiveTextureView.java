/*
 * A texture view for live video that runs in one of two display modes, chosen by setFromVVLive. In
 * VV-live mode it fills its area, keeps rotation at 0 and does not follow the device. Otherwise it
 * fits the frame, applies rotation and tracks device orientation through an OrientationHelper that
 * passes each update to renderer.updateRotation. The helper is created lazily, started when
 * rotation is enabled or on attach outside VV-live mode, and always stopped on detach.
 */
package org.telegram.ui.Components.voip;

import android.content.Context;

import org.webrtc.OrientationHelper;
import org.webrtc.RendererCommon;

public class LiveTextureView extends VoIPTextureView {

    private OrientationHelper mOrientationHelper;

    /**
     * Defaults to true, so attaching starts no orientation listener until setFromVVLive(false) has
     * been called.
     */
    private boolean mFromVVLive = true;

    public LiveTextureView(Context context) {
        super(context, false, false, false, false, true);
    }

    @Override
    public void setFromVVLive(boolean isVVLive) {
        mFromVVLive = isVVLive;
        setApplyRotation(!isVVLive);
        if (isVVLive) {
            scaleType = SCALE_TYPE_FILL;
        } else {
            scaleType = SCALE_TYPE_FIT;
        }
        super.setFromVVLive(isVVLive);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mFromVVLive) {
            startListenOrientation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopListenOrientation();
    }

    private void setApplyRotation(boolean value){
        applyRotation = value;
        if(applyRotation){
            renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            startListenOrientation();
        }else{
            // Rotation is reset to 0 before the helper stops, so frames are not left turned by the
            // last orientation update.
            renderer.updateRotation(0);
            stopListenOrientation();
            renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
        }
    }

    private void startListenOrientation() {
        // The null check makes starting idempotent, so calls from both setApplyRotation and
        // onAttachedToWindow share one helper.
        if (mOrientationHelper == null) {
            mOrientationHelper = new OrientationHelper() {
                @Override
                protected void onOrientationUpdate(int orientation) {
                    // The flag is read again on every update, so an update that arrives after
                    // switching to VV-live mode still holds rotation at 0.
                    if (mFromVVLive) {
                        renderer.updateRotation(0);
                    } else {
                        renderer.updateRotation(orientation);
                    }
                }
            };

            mOrientationHelper.start();
        }
    }

    private void stopListenOrientation() {
        if (mOrientationHelper != null) {
            mOrientationHelper.stop();
            // Clearing the field lets a later startListenOrientation build a fresh helper.
            mOrientationHelper = null;
        }
    }
}

package org.webrtc;

import android.content.Context;
import android.view.TextureView;

import org.telegram.messenger.AndroidUtilities;

/**
 * Stand-in for the host's TextureViewRenderer, the view a remote video is drawn in. Drawing needs
 * the host's GL renderer, which can't be had: it takes the frames and tells its events about the
 * first one and each change of size, on the main thread, and keeps the scaling and rotation it is
 * given.
 */
public class TextureViewRenderer extends TextureView implements VideoSink {

    private RendererCommon.RendererEvents events;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private int rotation;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public TextureViewRenderer(Context context) {
        super(context);
        setOpaque(false);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        events = rendererEvents;
        firstFrameRendered = false;
    }

    public void setScalingType(RendererCommon.ScalingType type) {
        scalingType = type;
    }

    public void updateRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        AndroidUtilities.runOnUIThread(() -> {
            if (events == null) {
                return;
            }
            if (!firstFrameRendered) {
                firstFrameRendered = true;
                events.onFirstFrameRendered();
            }
            if (frame.getWidth() != frameWidth || frame.getHeight() != frameHeight || frame.getRotation() != frameRotation) {
                frameWidth = frame.getWidth();
                frameHeight = frame.getHeight();
                frameRotation = frame.getRotation();
                events.onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
            }
        });
    }
}

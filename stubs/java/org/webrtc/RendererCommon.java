package org.webrtc;

/**
 * Stand-in for the host's WebRTC RendererCommon: a renderer's events and scaling types.
 */
public class RendererCommon {

    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }
}

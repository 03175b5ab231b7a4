package org.webrtc;

/**
 * Stand-in for the host's WebRTC VideoSink: takes the frames of a video track.
 */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}

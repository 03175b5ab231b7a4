package org.webrtc;

/**
 * Stand-in for the host's WebRTC VideoFrame: one decoded picture of a video track, with its size
 * and how far it is turned.
 */
public class VideoFrame {
    private final int width;
    private final int height;
    private final int rotation;

    public VideoFrame(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}

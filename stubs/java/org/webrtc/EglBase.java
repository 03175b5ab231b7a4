package org.webrtc;

/**
 * Stand-in for the host's WebRTC EglBase: the GL context the video renderers share. Nothing draws
 * with it here; its context only ties the renderers to it.
 */
public interface EglBase {

    interface Context {
    }

    Context getEglBaseContext();
}

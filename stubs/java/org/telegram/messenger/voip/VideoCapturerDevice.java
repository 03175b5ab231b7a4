package org.telegram.messenger.voip;

import org.webrtc.EglBase;

/**
 * Stand-in for the client framework's VideoCapturerDevice: the one GL context that the call's
 * video views share.
 */
public class VideoCapturerDevice {

    private static EglBase eglBase;

    public static synchronized EglBase getEglBase() {
        if (eglBase == null) {
            EglBase.Context context = new EglBase.Context() {
            };
            eglBase = () -> context;
        }
        return eglBase;
    }
}

package org.webrtc;

import android.view.OrientationEventListener;

import org.telegram.messenger.ApplicationLoader;

/**
 * Stand-in for the host's OrientationHelper: while started, tells onOrientationUpdate the device's
 * orientation, rounded to 0, 90, 180 or 270 degrees, each time it changes.
 */
public class OrientationHelper {

    private OrientationEventListener listener;
    private int orientation = -1;

    public void start() {
        if (listener != null) {
            return;
        }
        listener = new OrientationEventListener(ApplicationLoader.applicationContext) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                int rounded = ((degrees + 45) / 90 * 90) % 360;
                if (rounded != orientation) {
                    orientation = rounded;
                    onOrientationUpdate(rounded);
                }
            }
        };
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void stop() {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
    }

    protected void onOrientationUpdate(int orientation) {
    }
}

/*
 * Paired callback for resume and pause events, with no arguments.
 */
package com.dalbemex.chameleon.lifecycle;

public interface LiftCycleForResumePause {
    void onResume();
    void onPause();
}

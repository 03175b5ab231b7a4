/*
 * Paired callback for start and stop events, with no arguments.
 */
package com.dalbemex.chameleon.lifecycle;

public interface LiftCycleForStartStop {
    void onStart();
    void onStop();
}

/*
 * Subscriber contract pairing resume and pause, registered together in one list.
 */
package com.draravio.chameleon.lifecycle;

public interface LiftCycleForResumePause {
    public void onResume();
    public void onPause();
}

/*
 * Subscriber contract pairing start and stop, registered together in one list.
 */
package com.draravio.chameleon.lifecycle;

public interface LiftCycleForStartStop {
    public void onStart();
    public void onStop();
}

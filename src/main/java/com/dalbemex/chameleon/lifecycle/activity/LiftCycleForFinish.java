/*
 * Single callback for an activity finish event.
 */
package com.dalbemex.chameleon.lifecycle.activity;

public interface LiftCycleForFinish {
    void finish();
}

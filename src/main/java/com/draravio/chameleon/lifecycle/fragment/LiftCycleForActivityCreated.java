/*
 * Declares the single callback a subscriber implements to hear that the host activity was created.
 */
package com.draravio.chameleon.lifecycle.fragment;

import android.os.Bundle;

public interface LiftCycleForActivityCreated {
    void onActivityCreated(Bundle savedInstanceState);
}

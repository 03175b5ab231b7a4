/*
 * Callback for activity creation, carrying the saved-state Bundle.
 */
package com.dalbemex.chameleon.lifecycle.fragment;

import android.os.Bundle;

public interface LiftCycleForActivityCreated {
    void onActivityCreated(Bundle savedInstanceState);
}

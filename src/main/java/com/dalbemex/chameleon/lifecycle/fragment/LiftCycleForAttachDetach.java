/*
 * Paired callback for attaching to a Context and for detaching.
 */
package com.dalbemex.chameleon.lifecycle.fragment;

import android.content.Context;

public interface LiftCycleForAttachDetach {
    void onAttach(Context context);
    void onDetach();
}

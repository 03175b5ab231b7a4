/*
 * Callback pair a subscriber implements to hear the fragment attach to a context and detach from
 * it.
 */
package com.draravio.chameleon.lifecycle.fragment;

import android.content.Context;

public interface LiftCycleForAttachDetach {
    void onAttach(Context context);
    void onDetach();
}

/*
 * Paired callback for creation, with its saved-state Bundle, and for destruction.
 */
package com.dalbemex.chameleon.lifecycle;

import android.os.Bundle;

public interface LiftCycleForCreateDestroy {
    void onCreate(Bundle savedInstanceState);
    void onDestroy();
}

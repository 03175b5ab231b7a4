/*
 * Callback that receives a newly delivered Intent.
 */
package com.dalbemex.chameleon.lifecycle.activity;

import android.content.Intent;

public interface LiftCycleForNewIntent {
    void onNewIntent(Intent intent);
}

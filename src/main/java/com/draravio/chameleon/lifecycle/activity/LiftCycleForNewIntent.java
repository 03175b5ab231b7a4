/*
 * Subscriber contract for new-intent events, receiving the Intent that LiftCycleActivityObserver
 * forwards.
 */
package com.draravio.chameleon.lifecycle.activity;

import android.content.Intent;

public interface LiftCycleForNewIntent {
    public void onNewIntent(Intent intent);
}

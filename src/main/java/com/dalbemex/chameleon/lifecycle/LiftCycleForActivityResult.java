/*
 * Callback for an activity result: request code, result code and Intent.
 */
package com.dalbemex.chameleon.lifecycle;

import android.content.Intent;

public interface LiftCycleForActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}

/*
 * Subscriber contract for activity results, receiving the request code, result code and Intent.
 */
package com.draravio.chameleon.lifecycle;

import android.content.Intent;

public interface LiftCycleForActivityResult {
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}

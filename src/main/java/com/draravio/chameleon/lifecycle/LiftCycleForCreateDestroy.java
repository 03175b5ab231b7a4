/*
 * Subscriber contract pairing create, with its saved-state Bundle, and destroy.
 */
package com.draravio.chameleon.lifecycle;

import android.os.Bundle;

public interface LiftCycleForCreateDestroy {
    public void onCreate(Bundle bundle);
    public void onDestroy();
}

/*
 * Paired callback for dialog creation, with saved state, and for dialog dismissal, with its
 * DialogInterface.
 */
package com.dalbemex.chameleon.lifecycle.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

public interface LiftCycleForDialogCreateDissmis {
    void onCreateDialog(Bundle savedInstanceState);
    void onDissmis(DialogInterface dialog);
}

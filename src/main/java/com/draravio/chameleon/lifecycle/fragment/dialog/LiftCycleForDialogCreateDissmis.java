/*
 * Dialog-level callback pair, creation with saved state and dismissal, that the dialog fragment
 * observer forwards.
 */
package com.draravio.chameleon.lifecycle.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

public interface LiftCycleForDialogCreateDissmis {
    void onCreateDialog(Bundle savedInstanceState);
    void onDissmis(DialogInterface dialog);
}

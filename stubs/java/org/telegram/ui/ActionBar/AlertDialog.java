package org.telegram.ui.ActionBar;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the client framework's AlertDialog: Android's alert dialog with a title, a message
 * and its buttons, built the framework's way.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public AlertDialog create() {
            return dialog;
        }
    }
}

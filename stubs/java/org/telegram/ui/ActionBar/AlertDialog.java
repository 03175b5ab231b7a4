package org.telegram.ui.ActionBar;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the client framework's AlertDialog: Android's alert dialog, built the framework's
 * way. The button colour key and the focus check have no effect here.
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

        public Builder setView(View view) {
            dialog.setView(view);
            return this;
        }

        /**
         * The key is dropped, so both buttons keep Android's default colour rather than the theme
         * colour the client's dialog gives them.
         */
        public Builder setDialogButtonColorKey(int key) {
            return this;
        }

        public Builder setCheckFocusable(boolean value) {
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

        public AlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}

/*
 * Abstract dialog-fragment base whose subclasses must build their dialog in onCreateDialog,
 * normally through the helpers that create a plain Dialog on the hosting activity, optionally with
 * a content view already set, styled by the theme from getTheme.
 */
package com.valviza.unblock.free.accelerator.top.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.R;

public abstract class BaseCenterDialogFragment extends BaseDialogFragment {
    protected Logger log = Logger.createOnlineDebugLogger(this.getClass());

    @Override
    public abstract Dialog onCreateDialog(Bundle savedInstanceState);
  
    protected Dialog createCenterDialog(View view) {
        Dialog dialog = new Dialog(getActivity(), getTheme());
        dialog.setContentView(view);
        return dialog;
    }
  
    protected Dialog createCenterDialog() {
        return new Dialog(getActivity(), getTheme());
    }
  
    /**
     * Both helpers read the style through getTheme, so a subclass overriding this changes the
     * theme of every dialog they create.
     */
    @Override
    public int getTheme() {
        return R.style.NoTitleDialog;
    }
}

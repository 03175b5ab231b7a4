/*
 * Dialog whose show does nothing when the context's base activity is missing or finishing, and
 * which drops any failure from the framework show call.
 */
package com.valviza.unblock.free.accelerator.top.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;

import com.dalbemex.logger.Logger;

public class BaseDialog extends Dialog {

  private Logger mLog = Logger.createOnlineDebugLogger(BaseDialog.class);

  public BaseDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
  }

  @Override public void show() {
    if (getContext() == null) {
      return;
    }

    // For a theme-wrapped context the base context is cast to Activity; if the cast or the lookup
    // throws, the error is logged and the dialog stays hidden.
    if (getContext() instanceof ContextThemeWrapper) {
      try {
        Activity activity =
            (Activity) ((ContextThemeWrapper) getContext()).getBaseContext();
        if (activity == null || activity.isFinishing()) {
          return;
        }
      } catch (Exception e) {
        mLog.e(e);
        return;
      }
    }

    // Any exception from the framework show is discarded, so a caller gets no signal that the
    // dialog did not appear.
    try {
      super.show();
    } catch (Exception e) {
    }
  }
}

/*
 * Sets the collapsed (peek) height of a Material bottom sheet dialog fragment. calculateHeight
 * checks that the fragment has both a dialog and a content view, then hands the view's parent to
 * setDialogPeekHeight, which changes the height on that parent's BottomSheetBehavior. It only
 * works once the fragment's dialog and view exist; before that it returns without change.
 */
package com.valviza.unblock.free.accelerator.top.util;

import android.app.Dialog;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.draravio.kangaroo.logger.Logger;

public class BottomSheetHeightControl
{
    private static final Logger LOGGER = Logger.createOnlineDebugLogger(BottomSheetHeightControl.class);

    public void calculateHeight(BottomSheetDialogFragment bottomSheetDialogFragment, int peekHeight)
    {
        final Dialog dialog = bottomSheetDialogFragment.getDialog();
        LOGGER.i("dialog: %s", dialog);
        // With no dialog there is no sheet to adjust.
        if (dialog == null) {
            return;
        }
        final View rootView = bottomSheetDialogFragment.getView();
        LOGGER.i("rootView: %s", rootView);
        if (rootView == null) {
            return;
        }
        // The sheet container is the content view's parent, and its layout params carry the
        // BottomSheetBehavior.
        setDialogPeekHeight((View) rootView.getParent(), peekHeight);
    }

    private void setDialogPeekHeight(View parentBottomSheet, int peekHeight)
    {
        // The cast requires the parent to sit inside a CoordinatorLayout; any other layout params
        // would throw ClassCastException.
        CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) parentBottomSheet.getLayoutParams();
        CoordinatorLayout.Behavior behavior = coordinatorLayoutParams.getBehavior();
        // A parent with any other behavior, or none, is left untouched.
        if (!(behavior instanceof BottomSheetBehavior)) {
            return;
        }
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
        bottomSheetBehavior.setPeekHeight(peekHeight);
    }
}

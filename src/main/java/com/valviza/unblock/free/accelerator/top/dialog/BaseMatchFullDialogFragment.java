package com.valviza.unblock.free.accelerator.top.dialog;

import com.valviza.unblock.free.accelerator.top.R;

/**
 * Base of the dialogs that fill the screen's width and height.
 */
public abstract class BaseMatchFullDialogFragment extends BaseDialogFragment {

    @Override
    public int getTheme() {
        return R.style.dialog_match_content;
    }
}

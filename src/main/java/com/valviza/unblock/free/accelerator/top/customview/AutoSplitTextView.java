package com.valviza.unblock.free.accelerator.top.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view that the consent dialog's text is shown in: a plain AppCompatTextView.
 */
public class AutoSplitTextView extends AppCompatTextView {

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

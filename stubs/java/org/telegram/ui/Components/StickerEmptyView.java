package org.telegram.ui.Components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the client framework's StickerEmptyView: a list's empty state, a title and a
 * subtitle in the middle, or the loading view that the caller hands in (and adds) while it loads.
 */
public class StickerEmptyView extends FrameLayout {

    public final TextView title;
    public final TextView subtitle;
    private final LinearLayout texts;
    private final View progressView;

    public StickerEmptyView(Context context, View progressView, int style) {
        super(context);
        this.progressView = progressView;
        texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        title = new TextView(context);
        title.setTextSize(20);
        subtitle = new TextView(context);
        subtitle.setTextSize(14);
        texts.addView(title);
        texts.addView(subtitle);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The loading view in place of the texts, or the texts in place of it. */
    public void showProgress(boolean show, boolean animated) {
        if (progressView != null) {
            progressView.setVisibility(show ? VISIBLE : GONE);
        }
        texts.setVisibility(show ? GONE : VISIBLE);
    }
}

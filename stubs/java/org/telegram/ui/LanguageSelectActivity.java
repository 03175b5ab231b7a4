package org.telegram.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.telegram.messenger.LocaleController;
import org.telegram.ui.ActionBar.BaseFragment;

/**
 * Stand-in for the client framework's language screen: a page showing the language in use.
 */
public class LanguageSelectActivity extends BaseFragment {

    @Override
    public View createView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFFFFFFF);
        view.setText(LocaleController.getInstance().getCurrentLocaleInfo().name);
        fragmentView = view;
        return view;
    }
}

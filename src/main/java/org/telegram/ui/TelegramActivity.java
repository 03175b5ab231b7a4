package org.telegram.ui;

import android.os.Bundle;

import com.zalsabex.BaseSkinActivity;

import org.telegram.ui.ActionBar.ActionBarLayout;
import org.telegram.ui.ActionBar.BaseFragment;

/**
 * The activity that hosts the client's page stack: a page presented here goes on top of
 * everything the activity shows, and back closes the top page first.
 */
public class TelegramActivity extends BaseSkinActivity {

    public static TelegramActivity instance;

    protected ActionBarLayout actionBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        actionBarLayout = new ActionBarLayout(this);
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }

    /**
     * The rating prompt was turned on: the client's side menu would offer it; this host has no side
     * menu, and the launcher offers the prompt when it comes back.
     */
    public void notifyDrawerLayoutChange() {
    }

    public boolean presentFragment(BaseFragment fragment) {
        return actionBarLayout.presentFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        if (!actionBarLayout.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        actionBarLayout.removeAllFragments();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}

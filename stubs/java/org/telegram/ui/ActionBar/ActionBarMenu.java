package org.telegram.ui.ActionBar;

import android.content.Context;
import android.widget.LinearLayout;

import org.telegram.messenger.AndroidUtilities;

/**
 * Stand-in for the client framework's ActionBarMenu: the action bar's row of icon items; a tap on
 * an item reaches the action bar's item listener with the item's id.
 */
public class ActionBarMenu extends LinearLayout {

    private final ActionBar parentActionBar;

    ActionBarMenu(Context context, ActionBar actionBar) {
        super(context);
        parentActionBar = actionBar;
    }

    public ActionBarMenuItem addItem(int id, int icon) {
        ActionBarMenuItem item = new ActionBarMenuItem(getContext(), parentActionBar, icon);
        item.setId(id);
        item.setOnClickListener(v -> parentActionBar.onItemClick(id));
        addView(item, new LayoutParams(AndroidUtilities.dp(48), LayoutParams.MATCH_PARENT));
        return item;
    }
}

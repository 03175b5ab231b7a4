package org.telegram.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;

/**
 * Stand-in for the client framework's ActionBar: the title bar a fragment's page gets on top,
 * unless the fragment asks not to have it added. A row of the back button, the title and the
 * menu; views added by the page go over it, and the extra height makes room below the row.
 */
public class ActionBar extends FrameLayout {

    public BaseFragment parentFragment;
    private boolean addToContainer = true;
    private final LinearLayout row;
    private final ImageView backButton;
    private final TextView titleView;
    private ActionBarMenu menu;
    private ActionBarMenuOnItemClick actionBarMenuOnItemClick;

    /**
     * Called with -1 for the back button and with a menu item's id when it is tapped.
     */
    public static class ActionBarMenuOnItemClick {
        public void onItemClick(int id) {
        }
    }

    public ActionBar(Context context) {
        super(context);
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setVisibility(GONE);
        backButton.setOnClickListener(v -> onItemClick(-1));
        row.addView(backButton, new LinearLayout.LayoutParams(AndroidUtilities.dp(54), LinearLayout.LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        titleView.setPadding(AndroidUtilities.dp(16), 0, 0, 0);
        row.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(56), Gravity.TOP));
        setMinimumHeight(AndroidUtilities.dp(56));
    }

    public void setAddToContainer(boolean value) {
        addToContainer = value;
    }

    public boolean getAddToContainer() {
        return addToContainer;
    }

    public ActionBarMenu createMenu() {
        if (menu == null) {
            menu = new ActionBarMenu(getContext(), this);
            row.addView(menu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return menu;
    }

    public void setBackButtonDrawable(Drawable drawable) {
        backButton.setImageDrawable(drawable);
        backButton.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    public View getBackButton() {
        return backButton;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setExtraHeight(int height) {
        setMinimumHeight(AndroidUtilities.dp(56) + height);
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuOnItemClick listener) {
        actionBarMenuOnItemClick = listener;
    }

    void onItemClick(int id) {
        if (actionBarMenuOnItemClick != null) {
            actionBarMenuOnItemClick.onItemClick(id);
        }
    }

    /**
     * An open search field takes the title's place.
     */
    void onSearchFieldVisibilityChanged(boolean visible) {
        titleView.setVisibility(visible ? GONE : VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menu.getLayoutParams();
        params.width = visible ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT;
        params.weight = visible ? 1f : 0f;
        menu.setLayoutParams(params);
    }
}

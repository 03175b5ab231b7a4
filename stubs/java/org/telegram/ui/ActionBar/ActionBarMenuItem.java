/*
 * Turns the icon into a plain search field shown in place with no animation; nothing here closes
 * the field, so this stub never calls onSearchCollapse.
 */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.telegram.messenger.AndroidUtilities;

/**
 * Stand-in for the client framework's ActionBarMenuItem: an icon of the action bar's menu that can
 * be a search field; opened, the field takes the bar's width and tells its listener of each text
 * change.
 */
public class ActionBarMenuItem extends FrameLayout {

    /**
     * Told of the search field's text changes and of its closing.
     */
    public static abstract class ActionBarMenuItemSearchListener {
        public void onTextChanged(EditText editText) {
        }

        public void onSearchCollapse() {
        }
    }

    private final ActionBar parentActionBar;
    private final ImageView iconView;
    private EditText searchField;
    private ActionBarMenuItemSearchListener listener;

    ActionBarMenuItem(Context context, ActionBar actionBar, int icon) {
        super(context);
        parentActionBar = actionBar;
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ActionBarMenuItem setIsSearchField(boolean value) {
        if (value && searchField == null) {
            searchField = new EditText(getContext());
            searchField.setSingleLine(true);
            searchField.setVisibility(GONE);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (listener != null) {
                        listener.onTextChanged(searchField);
                    }
                }
            });
            addView(searchField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        }
        return this;
    }

    public ActionBarMenuItem setActionBarMenuItemSearchListener(ActionBarMenuItemSearchListener searchListener) {
        listener = searchListener;
        return this;
    }

    public void setSearchFieldHint(CharSequence hint) {
        if (searchField != null) {
            searchField.setHint(hint);
        }
    }

    public EditText getSearchField() {
        return searchField;
    }

    /**
     * Shows the search field in the bar's width and focuses it.
     */
    public void openSearch(boolean openKeyboard) {
        // Does nothing unless setIsSearchField(true) ran first.
        if (searchField == null) {
            return;
        }
        iconView.setVisibility(GONE);
        searchField.setVisibility(VISIBLE);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
        parentActionBar.onSearchFieldVisibilityChanged(true);
        searchField.requestFocus();
        if (openKeyboard) {
            AndroidUtilities.showKeyboard(searchField);
        }
    }
}

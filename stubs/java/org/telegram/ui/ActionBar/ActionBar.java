package org.telegram.ui.ActionBar;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the client framework's ActionBar: the title bar a fragment's page gets on top,
 * unless the fragment asks not to have it added.
 */
public class ActionBar extends FrameLayout {

    public BaseFragment parentFragment;
    private boolean addToContainer = true;

    public ActionBar(Context context) {
        super(context);
    }

    public void setAddToContainer(boolean value) {
        addToContainer = value;
    }

    public boolean getAddToContainer() {
        return addToContainer;
    }
}

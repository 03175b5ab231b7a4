package org.telegram.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import org.telegram.messenger.UserObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.SizeNotifierFrameLayout;

/**
 * Stand-in for the client framework's ChatActivity, the chat screen of the chat_id or user_id in
 * its arguments. The messages are on the messaging server, which can't be had: it shows the
 * user's name in its title, the chat's (empty) message area over the message input field, on the
 * chat background unless a subclass keeps its own.
 */
public class ChatActivity extends BaseFragment {

    protected SizeNotifierFrameLayout contentView;
    protected EditText chatActivityEnterView;

    public ChatActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        contentView = new SizeNotifierFrameLayout(context);
        chatActivityEnterView = new EditText(context);
        chatActivityEnterView.setHint("Message");
        chatActivityEnterView.setBackgroundColor(0xffffffff);
        contentView.addView(chatActivityEnterView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM, 0, 0, 0, 0));
        TLRPC.User user = getMessagesController().getUser(arguments.getLong("user_id"));
        if (user != null) {
            actionBar.setTitle(UserObject.getUserName(user));
        }
        updateBackground();
        fragmentView = contentView;
        return contentView;
    }

    /**
     * True when the chat is shown inside a live screen.
     */
    public boolean isInLive() {
        return false;
    }

    public void updateBackground() {
        if (contentView != null) {
            contentView.setBackgroundColor(0xffe6ebee);
        }
    }

    /**
     * The height a popup of this chat may take.
     */
    public int getPopTotalHeight() {
        return fragmentView == null ? 0 : fragmentView.getHeight();
    }

    /**
     * Where a popup of the given height is put for the anchor: at the anchor, kept inside the
     * chat.
     */
    public int getPopY(View anchor, int height) {
        return Math.max(0, Math.min(anchor.getTop(), getPopTotalHeight() - height));
    }
}

package org.telegram.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.telegram.messenger.MessagesController;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;

/**
 * Stand-in for the messaging client's chat screen (the client can't be had): a page naming the
 * user the chat is with, from the "user_id" argument.
 */
public class ChatActivity extends BaseFragment {

    public ChatActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        long userId = arguments != null ? arguments.getLong("user_id") : 0;
        TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(userId);
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFFFFFFF);
        view.setText("@" + (user != null ? user.username : userId));
        fragmentView = view;
        return view;
    }
}

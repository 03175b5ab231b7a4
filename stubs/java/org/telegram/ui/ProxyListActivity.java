package org.telegram.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Switch;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.ui.ActionBar.BaseFragment;

/**
 * Stand-in for the client framework's proxy settings page: the proxy set in the main settings
 * (mainconfig proxy_ip, proxy_port) with a switch that turns its use on or off, told to the app
 * as proxySettingsChanged.
 */
public class ProxyListActivity extends BaseFragment {

    @Override
    public View createView(Context context) {
        SharedPreferences config = MessagesController.getGlobalMainSettings();
        Switch view = new Switch(context);
        view.setBackgroundColor(0xFFFFFFFF);
        view.setText("Use proxy " + config.getString("proxy_ip", "") + ":" + config.getInt("proxy_port", 0));
        view.setChecked(config.getBoolean("proxy_enabled", false));
        view.setOnCheckedChangeListener((button, checked) -> {
            config.edit().putBoolean("proxy_enabled", checked).apply();
            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.proxySettingsChanged);
        });
        fragmentView = view;
        return view;
    }
}

package org.telegram.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.valviza.unblock.free.accelerator.top.main.XpnConnectFragment;
import com.vv51.upgrade.UpgradeManager;

import org.telegram.messenger.R;
import org.telegram.messenger.databinding.ActivityLaunchBinding;
import org.telegram.messenger.databinding.ActivityLaunchBindingImpl;

/**
 * The launcher: the bottom bar switches between the app's main pages, shown in fl_container;
 * pages presented on top of them go to fl_container_tele_other.
 */
public class LaunchActivity extends TelegramActivity {

    private ActivityLaunchBinding binding;
    private View[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new ActivityLaunchBindingImpl(null, getLayoutInflater().inflate(R.layout.activity_launch, null));
        setContentView(binding.getRoot());
        binding.flContainerTeleOther.addView(actionBarLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tabs = new View[]{binding.btn1, binding.btn2, binding.btn3, binding.btn4, binding.btn5};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        selectTab(0);
        UpgradeManager.startCheckUpdate(this, binding.flContainerTeleOther);
    }

    /**
     * Marks the tab as the chosen one and opens its page: 0 the home feed, 1 search and discover,
     * 2 publish, 3 the VPN, 4 the user's own profile.
     */
    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        if (index == 3) {
            // the VPN: its connect panel, as org.telegram.v2ray.V2RayHelper.startXpnMain opens it
            getSupportFragmentManager().beginTransaction()
                    .add(XpnConnectFragment.Companion.getInstance(false), "connectFragment")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Keeps the pages on top clear of the soft keyboard while it shows.
     */
    public void toggleOtherViewLayout(boolean show, int height) {
        binding.flContainerTeleOther.setPadding(0, 0, 0, show ? height : 0);
    }
}

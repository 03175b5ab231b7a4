package org.telegram.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obleria.base.event.AuthTgLoginEvent;
import com.obleria.base.event.LoginHashKeyEvent;
import com.obleria.base.manage.LoginManager;
import com.vv51.base.ApplicationHolder;
import com.vv51.base.arouter.RouterManager;
import com.obleria.base.event.OpenSearchEvent;
import com.vv51.base.factory.ServiceProviderFactory;
import com.vv51.base.util.NetUtil;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.main.InitMainHttp;
import com.valviza.unblock.free.accelerator.top.main.XpnConnectFragment;
import com.vv51.upgrade.UpgradeManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.telegram.messenger.R;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.databinding.ActivityLaunchBinding;
import org.telegram.messenger.databinding.ActivityLaunchBindingImpl;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.grade.RaiseGradeManager;
import org.telegram.stat.ReportUserInfoUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.dialog.QrCodeLoginDialog;
import org.telegram.v2ray.PhonePrivacyManager;
import org.telegram.v2ray.V2RayHelper;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * The launcher: the bottom bar switches between the app's main pages, shown in fl_container;
 * pages presented on top of them go to fl_container_tele_other.
 */
public class LaunchActivity extends TelegramActivity {

    /** Work of the pages that ends with this activity (the login results are applied here). */
    public final CoroutineScope mainScope = CoroutineScopeKt.MainScope();

    private ActivityLaunchBinding binding;
    private View[] tabs;
    private int currentTab = -1;
    /** The page of each tab, made when the tab is first chosen. */
    private final Fragment[] pages = new Fragment[5];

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
        // the VPN client's bootstrap (user, config, apps, servers), as its splash runs it once the services are created
        AcceleratorApplication.getInstance().getServiceWrapper().addCallback(() -> InitMainHttp.INSTANCE.initHttpApiRequest(null));
        EventBus.getDefault().register(this);
        if (UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated()) {
            ReportUserInfoUtil.reportUserInfo();
        } else {
            showQrCodeLogin();
        }
    }

    /**
     * The messaging account's sign-in, with no account signed in: the QR sheet signs in the
     * account that a signed-in device accepts for it.
     */
    private void showQrCodeLogin() {
        QrCodeLoginDialog dialog = new QrCodeLoginDialog(this, UserConfig.selectedAccount);
        dialog.setAuthListener(new QrCodeLoginDialog.AuthListener() {
            @Override
            public void onTwoStepVerify() {
                Log.w("LaunchActivity", "the account asks for its two-step password");
            }

            @Override
            public void onAuthOk(TLRPC.TL_auth_authorization authorization) {
                UserConfig.getInstance(UserConfig.selectedAccount).setCurrentUser(authorization.user);
                dialog.dismiss();
                ReportUserInfoUtil.reportUserInfo();
                // the rating prompt counts the login and fetches its settings for the account
                RaiseGradeManager.Companion.getInstance().onLogin();
                PhonePrivacyManager.INSTANCE.onLogin();
            }
        });
        dialog.show();
    }

    /**
     * The login pages ask for a login with the messaging account: the app's service gets a hash
     * key for the account signed in here. The launcher in front answers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AuthTgLoginEvent event) {
        if (ApplicationHolder.getCurrentActivity() != this) {
            return;
        }
        UserConfig user = UserConfig.getInstance(UserConfig.selectedAccount);
        LoginManager.INSTANCE.requestLoginHash(String.valueOf(user.getClientUserId()), user.firstName);
    }

    /**
     * The account confirms the hash key with the login bot, and the app's service then waits for
     * the login that this confirms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginHashKeyEvent event) {
        if (ApplicationHolder.getCurrentActivity() != this) {
            return;
        }
        SendMessagesHelper.getInstance(UserConfig.selectedAccount).sendBotStart(event.getBotInfo().getBotName(),
                event.getBotInfo().getHashKey());
        LoginManager.INSTANCE.requestLoginUser(event.getBotInfo().getHashKey(),
                UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
    }

    /**
     * Marks the tab as the chosen one and opens its page: 0 the home feed, 1 search and discover,
     * 2 publish, 3 the VPN, 4 the user's own profile.
     */
    private void selectTab(int index) {
        if (index == 2) {
            // publish opens over the tabs, a new page each time
            presentFragment(RouterManager.<BaseFragment>getServiceUnCached("/publish/main_fragment", this));
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        currentTab = index;
        if (index == 0) {
            showPage(index, "/home/home");
        }
        if (index == 1) {
            showPage(index, "/search/home");
        }
        if (index == 4 && !LoginManager.INSTANCE.isNotLoginToDialog()) {
            showPage(index, "/personal/myspace_main_fragment");
        }
        if (index == 3) {
            V2RayHelper.INSTANCE.gotoProxyPage(this);
        }
    }

    /** Shows the tab's page (the route's fragment) in fl_container and hides the others. */
    private void showPage(int index, String path) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (pages[index] == null) {
            pages[index] = RouterManager.getService(path);
            transaction.add(R.id.fl_container, pages[index]);
        }
        for (Fragment page : pages) {
            if (page != null && page != pages[index]) {
                transaction.hide(page);
            }
        }
        transaction.show(pages[index]).commitNowAllowingStateLoss();
    }

    /** Whether the tabs' pages are what shows, with no page presented over them. */
    public boolean isActivityStackTop() {
        return actionBarLayout.getFragmentStack().isEmpty();
    }

    /** The home page takes in a publish begun when it is shown: already showing, it is hidden first. */
    public void gotoHomeTab() {
        getSupportFragmentManager().beginTransaction().hide(pages[0]).commitNowAllowingStateLoss();
        selectTab(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (BaseFragment fragment : new java.util.ArrayList<>(actionBarLayout.getFragmentStack())) {
            fragment.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        }
    }

    /**
     * The VPN consent (code 10001), asked for by the connect panel or by the reconnect watcher:
     * once given, the one that asked connects.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            XpnConnectFragment panel = (XpnConnectFragment) getSupportFragmentManager().findFragmentByTag("connectFragment");
            if (panel != null) {
                panel.onVpnPermissionGranted();
            } else {
                V2RayHelper.INSTANCE.checkToStartV2ray(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RaiseGradeManager.Companion.getInstance().check2ShowGrade(this, false);
    }

    /** Whether the search tab is the chosen one. */
    public boolean isCheckSearch() {
        return currentTab == 1;
    }

    /** The search bar of the search tab opens the search page. */
    @Subscribe
    public void onOpenSearch(OpenSearchEvent event) {
        presentFragment(ServiceProviderFactory.get(BaseFragment.class, "mutable_search"));
    }

    /** Whether the device is online; if not, says so in a toast when asked to. */
    public boolean isNetAvailable(boolean showToast) {
        return NetUtil.isNetAvailable(showToast);
    }

    @Override
    protected void onDestroy() {
        CoroutineScopeKt.cancel(mainScope, null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Keeps the pages on top clear of the soft keyboard while it shows.
     */
    public void toggleOtherViewLayout(boolean show, int height) {
        binding.flContainerTeleOther.setPadding(0, 0, 0, show ? height : 0);
    }
}

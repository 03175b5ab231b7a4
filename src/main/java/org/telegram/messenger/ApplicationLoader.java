package org.telegram.messenger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.mirato.tg.live.LiveModuleServiceProvider;
import com.mirato.tg.live.autoclean.TriggerManager;
import com.draravio.eagle.DnsResolution;
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishCenter;
import com.mirato.tg.search.SearchModuleServiceProvider;
import com.obleria.base.event.LoginSuccessEvent;
import com.obleria.base.manage.LoginManager;
import com.tencent.mmkv.MMKV;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.main.XpnCloseManager;
import com.vv51.base.ApplicationHolder;
import com.vv51.base.arouter.RouteTables;
import com.vv51.base.arouter.RouterManager;
import com.vv51.base.factory.ServiceProviderFactory;
import com.vv51.base.image.SimpleImageLoader;
import com.vv51.base.locale.AppLocaleInfoProvider;
import com.vv51.base.locale.LocaleInfoProviderHolder;
import com.vv51.base.mvi.Mvi;
import com.vv51.base.stat.StatisticsUtil;
import com.vv51.base.util.ImageLoaderUtil;
import com.vv51.imageloader.ImageLoader;
import com.vv51.imageloader.ImageLoaderType;
import com.zalsabex.loader.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.telegram.messenger.clean.TriggerConfig;
import org.telegram.messenger.regular.BuildConfig;
import org.telegram.status.TelephonyManagerUtil;
import org.telegram.ui.grade.RaiseGradeManager;
import org.telegram.v2ray.V2RayHelper;

import org.telegram.ui.ActionBar.Theme;

import java.io.File;
import java.util.Locale;

/**
 * The app's Application: starts what the pages expect the host to have started before any of
 * them runs.
 */
public class ApplicationLoader extends Application {

    @SuppressLint("StaticFieldLeak")
    public static volatile Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        ApplicationHolder.setApplication(this);
        MMKV.initialize(this);
        SkinManager.getInstance().init(this, !Theme.isCurrentThemeDay(),
                () -> TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL);
        Mvi.INSTANCE.setDebug(BuildConfig.IS_DEBUG);
        ServiceProviderFactory.add(EnvServiceImpl.INSTANCE);
        // the live pages: ILiveService and the "live" fragment key
        ServiceProviderFactory.add(new LiveModuleServiceProvider());
        // the search pages the client's pages open by key ("search", "mutable_search")
        ServiceProviderFactory.add(new SearchModuleServiceProvider());
        RouteTables.install(this);
        RouterManager.init(this, false);
        LocaleInfoProviderHolder.setLocaleInfoProvider(new AppLocaleInfoProvider(this));
        ImageLoaderUtil.init(new SimpleImageLoader(this));
        ImageLoader.init(this, ImageLoaderType.FRESCO);
        StatisticsUtil.setIFirebaseAnalytics(new FirebaseAnalyticsImpl());
        TelephonyManagerUtil.INSTANCE.create(this);
        TriggerConfig.init(this);
        // ProcessLifecycleOwner starts from the manifest's startup provider, which this host doesn't run
        try {
            new InitializationProvider().attachInfo(this, getPackageManager().getProviderInfo(
                    new ComponentName(this, InitializationProvider.class), PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // the VPN client: its HTTP DNS resolver, its process init and its services
        DnsResolution.setContext(this);
        AcceleratorApplication.getInstance().onCreate();
        AcceleratorApplication.getInstance().createServices();
        // the VPN's 8-minute stop for users not logged in asks the client's login
        XpnCloseManager.Companion.getInstance().setLoginCallback(() -> LoginManager.INSTANCE.isLogin());
        EventBus.getDefault().register(this);
        // publish: posts left unfinished by the last run are published again
        PublishCenter.INSTANCE.publishAllUnComplete();
        // the rating prompt: the client's start reports the login of its account and fetches the prompt's settings
        RaiseGradeManager.Companion.getInstance().onStart();
        // the VPN reconnect watcher: the account's connection state, and the proxy settings
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(V2RayHelper.INSTANCE, NotificationCenter.didUpdateConnectionState);
        NotificationCenter.getGlobalInstance().addObserver(V2RayHelper.INSTANCE, NotificationCenter.proxySettingsChanged);
        NotificationCenter.getGlobalInstance().addObserver(V2RayHelper.INSTANCE, NotificationCenter.proxyDefaultChanged);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    onAppStateChanged(false);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) {
                    onAppStateChanged(true);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** A login lifts the VPN's block on reconnecting after its 8-minute stop. */
    @Subscribe
    public void onEvent(LoginSuccessEvent event) {
        XpnCloseManager.Companion.getInstance().onLogin();
    }

    /**
     * The app comes to the foreground with its first started activity and goes to the background
     * when the last one stops.
     */
    private void onAppStateChanged(boolean background) {
        TriggerManager.setIsBackground(background);
        V2RayHelper.INSTANCE.updateAppState(background);
        NotificationCenter.getGlobalInstance().postNotificationName(background
                ? NotificationCenterConstForLive.BECAME_BACKGROUND : NotificationCenterConstForLive.BECAME_FOREGROUND);
    }

    public static File getFilesDirFixed() {
        return applicationContext.getFilesDir();
    }
}

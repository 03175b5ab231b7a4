/*
 * Process-wide entry point for DNS resolution: a lazily built singleton that owns one
 * IDNSResolveManager and, as an Observer, receives app state changes given as AppState ordinals.
 * setContext must run before the first getInstance, because the constructor hands the static
 * context to the manager. Going to the background sets a pause flag. Coming back from the
 * background clears the flag and asks the manager to resolve all domains again.
 */
package com.draravio.eagle;

import android.content.Context;

import com.draravio.eagle.dnsresolve.DNSResolveManager;
import com.draravio.eagle.dnsresolve.IDNSResolveManager;
import com.draravio.eagle.util.Logger;

import java.util.Observable;
import java.util.Observer;

public class DnsResolution implements Observer{

    // 当前应用的三种状态，初始、切到前台、切到后台
    public enum AppState {
        INIT, RESUME, GO_BACKGROUND
    }

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DnsResolution instance = null;
    private static Context sContext = null;
    private static Object mLock = new Object();
    private Logger mLogger = Logger.getLogger(DnsResolution.class);

    private volatile boolean bPause = false;
    private int mBeforeAppState = -1;

    private IDNSResolveManager mIDNSResolveManager = null;

    public static DnsResolution getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new DnsResolution();
                }
            }
        }
        return instance;
    }

    private DnsResolution() {
        // sContext is read only here, so a later setContext never reaches the manager; with a null
        // context the manager skips receiver registration.
        mIDNSResolveManager= new DNSResolveManager(sContext);
        // 注册网络状态监听
        mIDNSResolveManager.registerNetWorkStateReceiver();
    }

    /**
     * Gives the resolver the application context; until then its threads run no task.
     */
    public static void setContext(Context context) {
        sContext = context;
    }

    public IDNSResolveManager getIDNSResolveManager() {
        return mIDNSResolveManager;
    }

    public boolean cannotRun() {
        return sContext == null;
    }

    public synchronized boolean isPause() {
        return bPause;
    }

    @Override
    public void update(Observable observable, Object arg) {
        mLogger.i("update: ----->> " + arg);

        // arg must be an Integer holding an AppState ordinal; null or any other type makes this
        // cast throw.
        int appState = (int) arg;
        if(appState == AppState.GO_BACKGROUND.ordinal()) {
            bPause = true;
            mBeforeAppState = AppState.GO_BACKGROUND.ordinal();
        } else {
            bPause = false;
            // Re-resolves only on a change from background to foreground. After GO_BACKGROUND then
            // RESUME, the domains are resolved again and the remembered state becomes RESUME, so a
            // second RESUME does nothing.
            if(mBeforeAppState == AppState.GO_BACKGROUND.ordinal()) {
                mLogger.i("from background to foreground, reResolve");
                // 从后台切换到前台后重新一轮解析
                mIDNSResolveManager.reResolveDomains();
                mBeforeAppState = appState;
            }
        }
    }

}

/*
 * Process-wide static holder for the Application, the last Activity set, and a cached process
 * name. setApplication must run before getMainProcessName, and before isMainProcess once a process
 * name is known, because both dereference the stored Application.
 */
package com.vv51.base;

import android.app.Application;
import android.text.TextUtils;

import com.zalsabex.BaseSkinActivity;
import com.vv51.base.util.StringUtil;
import com.vv51.base.util.SystemUtil;

public class ApplicationHolder {

    private volatile static Application sApplication;

    /**
     * 上次使用的Activity
     */
    private static BaseSkinActivity sCurrentActivity;

    private static volatile String sCurrentProcessName;

    public static void setApplication(Application application){
        ApplicationHolder.sApplication = application;
    }

    public static boolean isDebug(){
        return false;
    }

    public static Application getApplicationLike(){
        return sApplication;
    }

    public static boolean isMainProcess() {
        String currentProcess = getCurrentProcessName();
        // True only when the current process name equals the package name; for example, a
        // ":remote"-suffixed process name yields false.
        return !(TextUtils.isEmpty(currentProcess)) && currentProcess.equals(getMainProcessName());
    }

    public static String getMainProcessName() {
        return sApplication.getPackageName();
    }

    public static String getCurrentProcessName() {
        // Caches whatever SystemUtil returns, but reuses the cache only when StringUtil.isEmpty
        // reports it as non-empty; otherwise the lookup runs again.
        if (!StringUtil.isEmpty(sCurrentProcessName)) {
            return sCurrentProcessName;
        }
        sCurrentProcessName = SystemUtil.getCurProcessName();
        return sCurrentProcessName;
    }

    public static void setCurrentActivity(BaseSkinActivity activity){
        sCurrentActivity = activity;
    }

    public static BaseSkinActivity getCurrentActivity(){
        return sCurrentActivity;
    }

}

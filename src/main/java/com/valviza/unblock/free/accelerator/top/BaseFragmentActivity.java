/*
 * Base activity that reapplies the saved language to its resources on creation and reports each
 * resume as a visit under the concrete subclass name. Subclasses call createServices to register
 * themselves with the ServiceWrapper and start service creation.
 */
package com.valviza.unblock.free.accelerator.top;

import android.os.Bundle;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsActivity;
import com.valviza.unblock.free.accelerator.top.util.LanguageUtil;
import com.vv51.base.stat.StatisticsUtil;

public class BaseFragmentActivity extends AnalyticsActivity {

    static {
        Logger.createOnlineDebugLogger(BaseFragmentActivity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageUtil.setLanguage(getResources());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // getClass() gives the runtime subclass, so each screen is reported under its own name.
        StatisticsUtil.reportUserBehaviorVisitPath(getClass().getName());
        long endTime = System.currentTimeMillis();


    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    // 由子类实现

    protected void createServices() {
        // The activity is added to the wrapper before creation is requested.
        AcceleratorApplication.getInstance().getServiceWrapper().addCreatedActivity(this);
        AcceleratorApplication.getInstance().createServices();
    }

    /**
     * Empty by default; subclasses override it.
     */
    public void onServiceCreated() {

    }
}

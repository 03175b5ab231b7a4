/*
 * Service that starts crash reporting and sets up the shared OkHttpTools client at service
 * startup, handing it the device id, channel, app version, OS version and phone model. onCreate
 * reads the Context given by setContext, so it depends on ServiceFactoryImpl calling setContext
 * before create. The save, destroy and factory hooks do nothing beyond logging.
 */
package com.valviza.unblock.free.accelerator.top.services;

import android.content.Context;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.channel.ChannelIdHandler;
import com.valviza.unblock.free.accelerator.top.firebase.crashlytics.CrashlyticsManager;
import com.valviza.unblock.free.accelerator.top.net.OkHttpTools;
import com.vv51.base.util.PinyinUtils;
import com.valviza.unblock.free.accelerator.top.util.SystemUtil;
import com.vv51.base.SystemInformation;

public class JniTools implements ServiceProvider, ServiceConsumer {

    private Logger log = Logger.createOnlineDebugLogger(JniTools.class);

    public JniTools() {
    }

    // ServiceProvider
    private Context m_Context = null;

    @Override
    public void setContext(Context context) {
        // Must be set before onCreate, which reads it for the device id and the version name.
        m_Context = context;
    }

    @Override
    public void onCreate() {
        log.d("onCreate");
        CrashlyticsManager.init();

        OkHttpTools.getInstance().init();
        String pcId = SystemUtil.getDeviceId(m_Context);
        OkHttpTools.getInstance().setPcId(pcId);
        OkHttpTools.getInstance().setChannel(ChannelIdHandler.getInstance().getChannelId());
        OkHttpTools.getInstance().setVersion(SystemUtil.getVersionName(m_Context));
        OkHttpTools.getInstance().setRelease(SystemInformation.getOSVersion() );
        OkHttpTools.getInstance().setModel( PinyinUtils.getPingYin(SystemInformation.getMobileModel()));
        log.d("JniTools:onCreate, setted xcid : %s", SystemUtil.getDeviceId(m_Context));
    }

    @Override
    public void onSave() {
        log.i("onSave");
    }

    @Override
    public void onDestroy() {

    }

    // ServiceConsumer
    @Override
    public void setServiceFactory(ServiceFactory serviceFactory) {

    }
}

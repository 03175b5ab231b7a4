/*
 * Statistics provider managed by the service factory. The factory hands it a context and a service
 * factory; onCreate then builds the network handler and the module, points StatisticsUtil and
 * StatErrorUtil at the factory's provider and registers with StatIO. Only in the main process does
 * it also send the startup event. Reports made before onCreate, or while no module exists, are
 * dropped.
 */
package com.valviza.unblock.free.accelerator.top.stat;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.valviza.unblock.free.accelerator.top.services.ServiceConsumer;
import com.valviza.unblock.free.accelerator.top.services.ServiceFactory;
import com.valviza.unblock.free.accelerator.top.stat.module.Statistics;
import com.valviza.unblock.free.accelerator.top.stat.statio.StatIO;
import com.valviza.unblock.free.accelerator.top.util.NetworkHandler;
import com.vv51.base.ApplicationHolder;

public class StatImpl extends AbstractStat implements ServiceConsumer {

  private final NetworkHandler mNetworkHandler = new NetworkHandler();
  private ServiceFactory mServiceFactory = null;
  private Context m_Context = null;

  @Override
  public void setContext(Context context) {
    m_Context = context;
  }

  @Override
  public void onCreate() {
    mLog.i("onCreate " + ApplicationHolder.getCurrentProcessName());
    mNetworkHandler.create(m_Context);
    // module(name) uses the context stored by Statistics.init, not m_Context, so it yields null if
    // that init has not run.
    mModule = Statistics.getInstance().module("accelerator");
    // mServiceFactory must already be set, because both init calls call methods on it.
    StatisticsUtil.init(mServiceFactory);
    StatErrorUtil.init(mServiceFactory);
    StatIO.init(this);

    if (ApplicationHolder.isMainProcess()) {
      StatisticsUtil.reportBaseStartUp();
    }

  }

  @Override
  public void onDestroy() {
    mLog.i("onDestory");
    StatIO.uninit();
    mNetworkHandler.release();
  }

  @Override
  public void onSave() {
    mLog.i("onSave");
  }

  @Override
  public void setServiceFactory(ServiceFactory factory) {
    mServiceFactory = factory;
  }

  @Override
  public void report(String key, JSONObject jsonObject) {
    if (mModule != null) {
      mModule.report(key, jsonObject);
    }
  }

  @Override
  public void report(String key, String value) {
    if (mModule != null) {
      mModule.report(key, value);
    }
  }

  @Override
  public void report(String key, JSONObject jsonObject, boolean isUrgent) {
    if (mModule != null) {
      // Unlike the two-argument JSON report, the object is serialized here so the module's urgent
      // overload gets a string; null becomes an empty string.
      mModule.report(key, jsonObject != null ? jsonObject.toJSONString() : "",
          isUrgent);
    }
  }
}

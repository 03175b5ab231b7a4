/*
 * Fallback provider that works before the service framework has started. It builds its module
 * straight from the application context and sends every report as delayed; the delayed reports are
 * flushed when the service wrapper calls back into StatisticsUtil.uploadDelayReports.
 */
package com.valviza.unblock.free.accelerator.top.stat;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.stat.module.Statistics;
import com.valviza.unblock.free.accelerator.top.stat.statio.StatIO;

/**
 * 使用这个类，StatisticsUtil的初始化可以延迟 此类为StatisticsUtil的默认实现
 */

class StatDefaultImpl extends AbstractStat {

  public StatDefaultImpl() {
    // Passing the context here removes the need for Statistics.init to have run first, which
    // module(name) alone would need.
    mModule = Statistics.getInstance().module("accelerator",
        AcceleratorApplication.getApplicationLike());
    StatIO.init(this);
    AcceleratorApplication.getInstance().getServiceWrapper()
        .addCallback(StatisticsUtil::uploadDelayReports);
  }

  @Override
  public void onCreate() {

  }

  @Override
  public void onDestroy() {

  }

  @Override
  public void onSave() {

  }

  @Override
  public void setContext(Context context) {

  }

  @Override
  public void report(String key, String value) {
    mLog.i("key: " + key + " value: " + value);
    mModule.ReportToDelay(key,   value);
  }

  @Override
  public void report(String key, JSONObject jsonObject) {
    // A null object is sent as an empty string rather than dropped.
    mLog.i("key: " + key + " value: " + (jsonObject != null ? jsonObject.toJSONString() : ""));
    mModule.ReportToDelay(key, jsonObject != null ? jsonObject.toJSONString() : "");
  }
}

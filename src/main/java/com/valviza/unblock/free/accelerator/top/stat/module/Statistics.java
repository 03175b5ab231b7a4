/*
 * Process-wide registry of statistics modules keyed by name. init stores the context once.
 * module(name) relies on that context, while module(name, context) can build a module without
 * init. uploadDelayReports asks each registered module to flush its delayed reports.
 */
package com.valviza.unblock.free.accelerator.top.stat.module;

import android.content.Context;

import com.dalbemex.logger.Logger;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class Statistics {

   private static final Logger log = Logger.createOnlineDebugLogger(Statistics.class);

  public static Statistics getInstance() {
    return sStatistics;
  }

  private static final Statistics sStatistics = new Statistics();

  private Context mContext;
  private Map<String, StatisticsModule> mModules = new ConcurrentHashMap<>();
  private AtomicBoolean mInited = new AtomicBoolean(false);

  /**
   * @param context context
   * @param isAutoSave 为true时初始化StatisticsCache
   */
  public void init(Context context, boolean isAutoSave) {
    log.i("Init");
    // getAndSet lets only the first call take effect; later calls return here even with another
    // context or isAutoSave value.
    if (mInited.getAndSet(true)) {
      return;
    }
    mContext = context;
    if (isAutoSave) {
      StatisticsCache.init();
    }
  }

  public StatisticsModule module(String moduleName) {
    return module(moduleName, mContext);
  }

  public StatisticsModule module(String moduleName, Context context) {
    // When called through module(name), this stays null until init stores a context.
    if (context == null) {
      log.e("Module has not init!!!");
      return null;
    }
    // Modules are cached by name, so the context from the first call for a name is kept and later
    // ones are ignored.
    if (!mModules.containsKey(moduleName)) {
      mModules.put(moduleName, new StatisticsModule(moduleName, context));
    }
    return mModules.get(moduleName);
  }

  public void uploadDelayReports() {
    // This requires init even though modules may already exist from the context overload.
    if (mContext == null) {
      log.e(" uploadDelayReports has not init!!!");
      return;
    }
    for (StatisticsModule module : mModules.values()) {
      if (module != null) {
        module.uploadDelayReports();
      }
    }
  }
}

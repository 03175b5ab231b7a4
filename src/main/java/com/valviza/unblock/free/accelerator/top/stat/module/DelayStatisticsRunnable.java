/*
 * Task for reports that are delayed or made before setup ends. Depending on its action, it appends
 * the bean as JSON to the module's buffer, uploads that buffer, or removes it, always under the
 * uninit_delay_ prefix.
 */
package com.valviza.unblock.free.accelerator.top.stat.module;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;

/**
* 延时上报和非初始化前上报
 */

public class DelayStatisticsRunnable extends StatisticsRunnable {

  public enum ActionType {
    Write,
    Upload,
    Remove
  }

  private final ActionType mActionType;

  public DelayStatisticsRunnable(Context context, StatisticsBean statisticsBean) {
    super(context, statisticsBean);

    // The context constructor always writes; the other constructor takes its action from the
    // caller and uses the application context.
    mActionType = ActionType.Write;
  }

  /**
   * constructs
   *
   * @param action         action of delay runnable
   * @param statisticsBean model
   */
  public DelayStatisticsRunnable(ActionType action, StatisticsBean statisticsBean) {
    super(AcceleratorApplication.getApplicationLike(), statisticsBean);

    mActionType = action;
  }

  @Override
  public void run() {
    JSON json = statisticToJson();
    switch (mActionType) {
      case Write:
        // When the conversion yields null, nothing is buffered.
        if (json != null) {
          StatisticsCache.toBuffer(getModule(), json.toString(), "uninit_delay_");
        }
        break;

      case Upload:
        // Upload and Remove ignore the converted JSON and act on whatever the buffer already
        // holds.
        StatisticsCache
            .checkBufferCache(getModule(), "uninit_delay_");
        break;

      case Remove:
        StatisticsCache.removeBufferCache(getModule(), "uninit_delay_");
        break;

      default:
        break;
    }
  }
}

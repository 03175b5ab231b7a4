/*
 * Sends statistics from processes other than the main one. init records the process id and sets up
 * the shared Statistics without auto-save. The module is then created lazily on the first report,
 * and reports are dropped until init has run in a child process.
 */
package com.valviza.unblock.free.accelerator.top.stat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.stat.module.Statistics;
import com.valviza.unblock.free.accelerator.top.stat.module.StatisticsModule;
import com.belvetec.ang.service.TgV2RayVpnService;

/**
 * 用来统计非主进程数据采集用的工具类
 */

public class ChildProcessStatUtil {
  private static volatile StatisticsModule sModule;
  private static volatile int sPid = -1;

  /**
   * Double-checked lazy creation. sPid stays -1 until init runs in a non-main process, so in the
   * main process this returns null and reports are ignored.
   */
  private static StatisticsModule getsModule() {
    if (null == sModule && 0 < sPid) {
      synchronized (ChildProcessStatUtil.class) {
        if (null == sModule) {
          sModule = Statistics.getInstance().module("accelerator");
        }
      }
    }
    return sModule;
  }

  public static final int sClinitFlag = 0;

  /**
   * Returns early in the main process, so sPid is set only elsewhere; an empty process name is
   * treated as a child process.
   */
  public static void init() {
    String currentProcess = AcceleratorApplication.getInstance().getCurrentProcessName();
    if (!TextUtils.isEmpty(currentProcess)
        && currentProcess.equals(AcceleratorApplication.getInstance().getMainProcessName())) {
      return;
    }
    sPid = android.os.Process.myPid();
    Statistics.getInstance().init(AcceleratorApplication.getApplicationLike(), false);
    StatisticsModule.setActivityName(TgV2RayVpnService.class.getName());
  }

  public static void reportStatistics(String key, JSONObject jsonObject) {
    if (null == getsModule()) {
      return;
    }
    getsModule().report(key, jsonObject);
  }
}

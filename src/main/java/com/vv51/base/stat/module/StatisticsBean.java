/*
 * Holds one statistics record and gives it an id, derived from server time, that strictly
 * increases across all beans in the process.
 */
package com.vv51.base.stat.module;

import com.vv51.base.ServerTime;

public class StatisticsBean {

  private static long sLastTimeStamp = 0;
  protected String key;
  protected String value;
  protected String souValue;
  protected long mGmt;

  protected boolean isForeground;
  private long mStatId;

  public StatisticsBean(String key, String value, String souValue, long gmt, String mModule,
      boolean isForeground) {
    this.key = key;
    this.value = value;
    this.souValue = souValue;
    this.mGmt = gmt;
    this.isForeground = isForeground;
    mStatId = getTimeStamp();
  }

  /**
   * Runs under the class lock: if server time has not passed the last id, the last id plus one is
   * used. Example: with last 1000 and server time 1000 the result is 1001, and a following call at
   * 1000 gives 1002.
   */
  public static long getTimeStamp() {
    synchronized (StatisticsBean.class) {
      long timeStamp = ServerTime.getTime();
      if (timeStamp <= sLastTimeStamp) {
        timeStamp = sLastTimeStamp + 1;
      }
      sLastTimeStamp = timeStamp;
      return timeStamp;
    }
  }

  public long getStatId() {
    return mStatId;
  }
}

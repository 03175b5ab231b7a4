/*
 * Holds one statistics record: key, value, module, page, timing, network type and foreground flag.
 * Each new instance also gets a unique, strictly increasing id from a static counter shared by
 * every instance.
 */
package com.valviza.unblock.free.accelerator.top.stat.module;

import com.valviza.unblock.free.accelerator.top.base.NetInformation;
import com.valviza.unblock.free.accelerator.top.util.ServerTimeUtil;

class StatisticsBean {

    protected String key;
    protected String value;
    protected String souValue;
    protected long mGmt;
    protected String mModule;
    protected NetInformation.NetType netType;
    protected boolean isForeground;
    protected String mPageName;

    /**
     * Set once in the constructor from getTimeStamp, so no two beans in the process share an id.
     */
    private final long mStatId;

    private static long sLastTimeStamp;

    public StatisticsBean(String key, String value, String souValue, long gmt, String module,
                          String pageName, NetInformation.NetType netType, boolean isForeground) {

        this.key = key;
        this.value = value;
        this.souValue = souValue;
        this.mGmt = gmt;
        this.mModule = module;
        this.netType = netType;
        this.isForeground = isForeground;
        this.mPageName = pageName;
        this.mStatId = getTimeStamp();
    }

    /**
     * Reads server time and returns it unless it is not greater than the last id issued, in which
     * case it returns last + 1. For example, last 1000 and current 1000 gives 1001; a clock that
     * moved back to 990 also gives 1001. The ids therefore keep increasing within one millisecond
     * and across clock changes.
     */
    public static long getTimeStamp() {
        // The lock is the StatisticsRunnable class object, not this class, so any code
        // synchronizing on that class contends with id generation.
        synchronized (StatisticsRunnable.class) {
            long timeStamp = ServerTimeUtil.getCurrentTime();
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

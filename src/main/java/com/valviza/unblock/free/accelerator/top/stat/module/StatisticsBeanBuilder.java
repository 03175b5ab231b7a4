/*
 * Fluent builder for StatisticsBean. It collects key, value, time, module and page through
 * setters, then samples the current network type and foreground state when the bean is created.
 * souValue has no setter here, so beans built by createStatisticsBean() carry the field's null
 * default.
 */
package com.valviza.unblock.free.accelerator.top.stat.module;

import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.base.NetInformation;

public class StatisticsBeanBuilder {


    private String key;
    private String value;
    private String souValue;
    private long mGmt;
    private String mModule;
    private String mPageName;

    public StatisticsBeanBuilder setKey(String key) {
        // Every key gets the "livegram_" prefix, e.g. setKey("open") stores "livegram_open".
        // Calling it twice replaces the key rather than stacking prefixes.
        this.key = "livegram_" + key;
        return this;
    }

    public StatisticsBeanBuilder setValue(String value) {
        this.value = value;
        return this;
    }

    public StatisticsBeanBuilder setGmt(long gmt) {
        this.mGmt = gmt;
        return this;
    }

    public StatisticsBeanBuilder setModule(String module) {
        this.mModule = module;
        return this;
    }

    public StatisticsBeanBuilder setPageName(String pageName) {
        this.mPageName = pageName;
        return this;
    }

    /**
     * Network type and foreground state are read here at build time, not when the setters ran.
     */
    public StatisticsBean createStatisticsBean() {
        NetInformation.NetType netType = StatisticsModule.getNetType();
        boolean isForeground = AcceleratorApplication.getInstance().isAppOnForeground();
        return new StatisticsBean(key, value, souValue, mGmt, mModule, mPageName, netType, isForeground);
    }

    /**
     * Ignores this builder's own fields and copies every field of original, including its recorded
     * network and foreground state. The constructor still issues a fresh stat id, so the copy's id
     * differs from the original's.
     */
    public StatisticsBean createStatisticsBean(StatisticsBean original) {
        return new StatisticsBean(original.key, original.value, original.souValue, original.mGmt, original.mModule, original.mPageName, original.netType, original.isForeground);
    }

    public static StatisticsBeanBuilder builder() {
        return new StatisticsBeanBuilder();
    }
}

/*
 * Fluent builder that collects key, value, server time and module, then creates a StatisticsBean.
 */
package com.vv51.base.stat.module;

public class StatisticsBeanBuilder {

  private String key;
  private String value;
  private String souValue;
  private long mGmt;
  private String mModule;

  public StatisticsBeanBuilder setKey(String key) {
    this.key = key;
    return this;
  }

  public StatisticsBeanBuilder setValue(String value) {
    this.value = value;
    return this;
  }

  public StatisticsBeanBuilder setmGmt(long mGmt) {
    this.mGmt = mGmt;
    return this;
  }

  public StatisticsBeanBuilder setmModule(String mModule) {
    this.mModule = mModule;
    return this;
  }

  /**
   * souValue has no setter, so beans built here carry a null souValue, and isForeground is always
   * true.
   */
  public StatisticsBean createStatisticsBean() {
    return new StatisticsBean(this.key, this.value, this.souValue, this.mGmt, this.mModule, true);
  }

  public static StatisticsBeanBuilder builder() {
    return new StatisticsBeanBuilder();
  }
}

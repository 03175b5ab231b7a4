/*
 * Veto hook a task consults before running its work.
 */
package com.mirato.tg.live.autoclean;

public interface ICleanInterceptor {

    /**
     * @return true：拦截，即不执行任务；false：不拦截，即执行任务
     */
    boolean intercept(ITriggerTask task);
}

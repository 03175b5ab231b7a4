/*
 * Lets a task run at most once per configured number of days, remembering each task's last run
 * time in shared preferences under its unique name.
 */
package com.mirato.tg.live.autoclean;

import android.content.Context;
import android.content.SharedPreferences;

import com.vv51.base.ApplicationHolder;
import com.draravio.kangaroo.logger.Logger;

/**
 * 距离上一次执行时间超过指定天数后，再执行
 */
public class DayCleanInterceptor implements ICleanInterceptor {

    private final Logger mLog = Logger.createLogger(DayCleanInterceptor.class);

    private final int mDay;

    public DayCleanInterceptor(int day) {
        mDay = day;
    }

    @Override
    public boolean intercept(ITriggerTask task) {
        SharedPreferences pref = ApplicationHolder.getApplicationLike().getSharedPreferences("TriggerDayClean", Context.MODE_PRIVATE);
        String key = task.uniqueName();
        long now = System.currentTimeMillis();
        long lastTime = pref.getLong(key, 0);
        // No stored time means this task has no recorded run, so it runs now and that moment
        // starts the interval.
        if (lastTime == 0) {
            mLog.i("%s, %s, intercept lastTime is 0", task.triggerType(), task.uniqueName());
            saveDayClean(pref, key, now);
            return false;
        } else {
            // Long arithmetic avoids int overflow; 3 days gives 259200000 ms. Reaching the
            // interval exactly already allows the run, and only allowed runs update the stored
            // time.
            long limitMills = mDay * 24L * 60 * 60 * 1000;
            if (now - lastTime >= limitMills) {
                mLog.i("%s, %s, intercept %s - %s >= %s", task.triggerType(), task.uniqueName(), now, lastTime, limitMills);
                saveDayClean(pref, key, now);
                return false;
            } else {
                mLog.i("%s, %s, intercept", task.triggerType(), task.uniqueName());
                return true;
            }
        }
    }

    private void saveDayClean(SharedPreferences p, String key, long time) {
        p.edit().putLong(key, time).apply();
    }
}

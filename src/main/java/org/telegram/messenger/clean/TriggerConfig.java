/*
 * Registers a cleanup task, triggered when the app goes to the background, for a "download" folder
 * under the app cache. The folder sits in the external cache directory, or in the internal cache
 * when that is unavailable. The task gets a one-day age cutoff, no practical size cap, the unique
 * name APP_DOWNLOAD and an interceptor that allows it once per day.
 */
package org.telegram.messenger.clean;

import android.content.Context;

import com.mirato.tg.live.autoclean.CommonCleanTaskBuilder;
import com.mirato.tg.live.autoclean.DayCleanInterceptor;
import com.mirato.tg.live.autoclean.TriggerType;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class TriggerConfig {

    public static void init(Context context) {
        initAppDownload(context);
    }

    /**
     * 任务描述：清理文件夹{directory}内一天之前的所有文件
     * 清理触发条件：APP退后台时触发
     */
    private static void initAppDownload(Context context) {
        // The cutoff is computed once, at registration. For example, if init runs at time T, the
        // builder receives T minus 86,400,000 ms as a fixed value.
        long timeLimit = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1);
        File root = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available, hence the
        // fallback to the internal cache directory.
        if (root == null) {
            root = context.getCacheDir();
        }
        File directory = new File(root, "download");
        // Long.MAX_VALUE is the largest possible long, so the size setting imposes no practical
        // bound.
        new CommonCleanTaskBuilder()
                .addDir(directory)                                      //清理的文件夹
                .setMaxSize(Long.MAX_VALUE)                             //按照空间
                .setTimeLimit(timeLimit)                                //时间限制
                .setTriggerType(TriggerType.BACKGROUND)                       //触发类型
                .setUniqueName("APP_DOWNLOAD")                          //清理任务名字
                .setCleanInterceptor(new DayCleanInterceptor(1))  //拦截器，该任务1天清理一次
                .start();
    }

}

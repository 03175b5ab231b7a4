/*
 * Runs trigger tasks either at once or, for the background trigger types, holds them until the app
 * is marked as in the background, then reports each outcome as a "trigger-task" statistics event.
 * TriggerType.start sends each task to startImmediately or startBackground, and startImmediately
 * runs execute on the io scheduler and delivers the result or error on the main thread. The public
 * entry points switch to the main thread first, so sIsBackground and the waiting list are changed
 * there together with the result callbacks. BACKGROUND_STICKY tasks, and results that ask for a
 * retry, go back into the waiting list to run again at the next setIsBackground(true).
 */
package com.mirato.tg.live.autoclean;

import com.alibaba.fastjson.JSONObject;
import com.vv51.base.stat.StatisticsUtil;
import com.draravio.kangaroo.logger.Logger;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TriggerManager {
    private static final Logger LOG = Logger.createLogger(TriggerManager.class);
    /**
     * Tasks waiting for the next switch into the background; a LinkedList with no locking, written
     * only from main-thread code paths.
     */
    private static final List<ITriggerTask> BACKGROUND_WAITING_TASK = new LinkedList<>();

    /**
     * Starts false, so background tasks queue until the first setIsBackground(true).
     */
    private static boolean sIsBackground = false;

    private TriggerManager() {
        // do nothing
    }

    public static void setIsBackground(boolean isBackground) {
        // Writing the flag and draining the queue inside the main-thread action keeps them ordered
        // with start calls and task callbacks.
        runOnMainThread(s -> {
            LOG.i("isBackground = %s", isBackground);
            TriggerManager.sIsBackground = isBackground;
            if (isBackground) {
                // Only a switch to true drains the list; a switch to false leaves queued tasks
                // waiting.
                recoverBackgroundTask();
            }
        });
    }

    public static void start(final ITriggerTask task) {
        runOnMainThread(s -> {
            LOG.i("start %s, %s, %s, %s", task.uniqueName(), task.triggerType(), sIsBackground, BACKGROUND_WAITING_TASK.size());
            TriggerType triggerType = task.triggerType();
            triggerType.start(task);
        });
    }

    /**
     * No de-duplication: starting the same task twice while in the foreground queues it twice and
     * later runs it twice.
     */
    static void startBackground(ITriggerTask task) {
        LOG.i("startBackground %s, %s, %s, %s", task.uniqueName(), task.triggerType(), sIsBackground, BACKGROUND_WAITING_TASK.size());
        if (sIsBackground) {
            startImmediately(task);
        } else {
            BACKGROUND_WAITING_TASK.add(task);
        }
    }

    private static void recoverBackgroundTask() {
        LOG.i("recoverBackgroundTask %s", BACKGROUND_WAITING_TASK.size());
        // Result callbacks arrive later through observeOn(mainThread), so the list is not changed
        // during this loop, and tasks queued again by those callbacks come after the clear and
        // wait for the next drain.
        for (ITriggerTask task : BACKGROUND_WAITING_TASK) {
            startImmediately(task);
        }
        BACKGROUND_WAITING_TASK.clear();
    }

    static void startImmediately(final ITriggerTask task) {
        LOG.i("startImmediately %s, %s, %s, %s", task.uniqueName(), task.triggerType(), sIsBackground, BACKGROUND_WAITING_TASK.size());
        // Any Throwable from execute, errors included, is sent to onError, so a failing task ends
        // in onTaskError instead of crashing the io thread.
        Observable.create((Observable.OnSubscribe<TriggerTaskResult>) subscriber -> {
            try {
                subscriber.onNext(task.execute());
                subscriber.onCompleted();
            } catch (Throwable throwable) {
                subscriber.onError(throwable);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TriggerManager::onTaskResponse, throwable -> onTaskError(task, throwable));
    }

    private static void onTaskResponse(TriggerTaskResult response) {
        // Intercepted results are logged only: they are never queued again and never reported.
        if (response.isIntercept()) {
            LOG.i("response isIntercept : %s", response);
        } else {
            LOG.i("response : %s", response);
            if (needRepeat(response)) {
                LOG.i("task need repeat, %s, ", response);
                BACKGROUND_WAITING_TASK.add(response.getTriggerTask());
            }
            reportResult(response);
        }
    }

    /**
     * Sticky tasks repeat whatever the outcome; other types repeat only when the result's retry
     * flag is true.
     */
    private static boolean needRepeat(TriggerTaskResult response) {
        if (response.getTriggerTask().triggerType() == TriggerType.BACKGROUND_STICKY) {
            return true;
        } else {
            return response.isNeedRetry();
        }
    }

    private static void onTaskError(ITriggerTask task, Throwable throwable) {
        // A sticky task is queued again even when it threw; other failures are only reported.
        if (task.triggerType() == TriggerType.BACKGROUND_STICKY) {
            BACKGROUND_WAITING_TASK.add(task);
        }
        String error = Logger.getStackTraceString(throwable);
        LOG.i("error : %s, %s, %s", task.triggerType(), task.uniqueName(), error);
        reportError(task, error);
    }

    private static void runOnMainThread(Action1<String> action) {
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
    }

    private static void reportResult(TriggerTaskResult response) {
        JSONObject paramJson = new JSONObject();
        paramJson.put("isIntercept", response.isIntercept());
        paramJson.put("isSuccess", response.isSuccess());
        paramJson.put("result", response.getResult());
        // The null error is stored so that success events and error events carry the same set of
        // keys.
        paramJson.put("error", null);

        ITriggerTask task = response.getTriggerTask();
        paramJson.put("triggerType", task.triggerType());
        paramJson.put("uniqueName", task.uniqueName());
        StatisticsUtil.reportCommon("trigger-task", paramJson);
    }

    private static void reportError(ITriggerTask task, String error) {
        JSONObject paramJson = new JSONObject();
        // A thrown task counts as neither intercepted nor successful, and the stack trace text
        // goes under "error".
        paramJson.put("isIntercept", false);
        paramJson.put("isSuccess", false);
        paramJson.put("result", null);
        paramJson.put("error", error);

        paramJson.put("triggerType", task.triggerType());
        paramJson.put("uniqueName", task.uniqueName());
        StatisticsUtil.reportCommon("trigger-task", paramJson);
    }
}

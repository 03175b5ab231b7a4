/*
 * Holds one run's outcome for an ITriggerTask: the intercept and success flags, an optional
 * key/value result map and a retry flag that TriggerManager reads when it decides whether to
 * reporting and queue the task again.
 */
package com.mirato.tg.live.autoclean;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collections;
import java.util.Map;

class TriggerTaskResult {
    /**
     * Owning task; TriggerManager uses it to queue the task again and to read its type and name
     * for reports.
     */
    private final ITriggerTask mTriggerTask;
    private boolean mIsIntercept;
    private boolean mIsSuccess;
    private Map<String, Object> mResultMap;
    /**
     * Never set in this class, so it stays false unless changed from elsewhere; it matters only
     * for non-sticky tasks.
     */
    private boolean mNeedRetry;

    public TriggerTaskResult(ITriggerTask triggerTask) {
        this.mTriggerTask = triggerTask;
    }

    public void setIntercept(boolean intercept) {
        mIsIntercept = intercept;
    }

    public void setSuccess(boolean success) {
        mIsSuccess = success;
    }

    public boolean isIntercept() {
        return mIsIntercept;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public boolean isNeedRetry() {
        return mNeedRetry;
    }

    public Map<String, Object> getResult() {
        // Returns an empty immutable map when nothing was put, so toString and reporting never see
        // null.
        return mResultMap == null ? Collections.emptyMap() : mResultMap;
    }

    public ITriggerTask getTriggerTask() {
        return mTriggerTask;
    }

    public void putResult(String key, Object result) {
        if (mResultMap == null) {
            // Created on first put; ConcurrentHashMap rejects null keys and values, so putting a
            // null throws NullPointerException.
            mResultMap = new ConcurrentHashMap<>();
        }
        mResultMap.put(key, result);
    }

    /**
     * Intercepted results are logged by TriggerManager, which skips both requeue and reporting for
     * them.
     */
    public static TriggerTaskResult createInterceptResult(ITriggerTask task) {
        TriggerTaskResult result = new TriggerTaskResult(task);
        result.setIntercept(true);
        result.setSuccess(false);
        return result;
    }

    @Override
    public String toString() {
        return "triggerType=" + mTriggerTask.triggerType() +
                ", uniqueName=" + mTriggerTask.uniqueName() +
                ", mIsIntercept=" + mIsIntercept +
                ", mIsSuccess=" + mIsSuccess +
                ", result=" + getResult();
    }
}

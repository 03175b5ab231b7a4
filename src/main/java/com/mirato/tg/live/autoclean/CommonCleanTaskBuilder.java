/*
 * Fluent builder that collects a task's name, paths, age limit, size cap, interceptor and trigger
 * type, validates them in build, and can pass the task straight to TriggerManager.start.
 */
package com.mirato.tg.live.autoclean;

import com.vv51.base.util.StringUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class CommonCleanTaskBuilder {
    private String mUniqueName;
    private final List<File> mDirList = new LinkedList<>();
    private long mTimeLimit = Long.MAX_VALUE;
    private long mMaxSize = 0;
    /**
     * The default interceptor never vetoes, so the task runs on every execute.
     */
    private ICleanInterceptor mCleanInterceptor = task -> false;
    private TriggerType mTriggerType = TriggerType.IMMEDIATELY;

    public CommonCleanTaskBuilder setUniqueName(String uniqueName) {
        mUniqueName = uniqueName;
        return this;
    }

    public CommonCleanTaskBuilder addDir(File dir) {
        // Equal paths, by File.equals, are added once, so the task does not scan the same path
        // twice.
        if (!mDirList.contains(dir)) {
            mDirList.add(dir);
        }
        return this;
    }

    public CommonCleanTaskBuilder setTimeLimit(long timeLimit) {
        mTimeLimit = timeLimit;
        return this;
    }

    public CommonCleanTaskBuilder setMaxSize(long maxSize) {
        mMaxSize = maxSize;
        return this;
    }

    public CommonCleanTaskBuilder setCleanInterceptor(ICleanInterceptor cleanInterceptor) {
        mCleanInterceptor = cleanInterceptor;
        return this;
    }

    public CommonCleanTaskBuilder setTriggerType(TriggerType triggerType) {
        mTriggerType = triggerType;
        return this;
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public List<File> getDirList() {
        // Returns the builder's own list, which the task stores as is, so paths added after build
        // also reach that task.
        return mDirList;
    }

    public long getTimeLimit() {
        return mTimeLimit;
    }

    public long getMaxSize() {
        return mMaxSize;
    }

    public ICleanInterceptor getCleanInterceptor() {
        return mCleanInterceptor;
    }

    public TriggerType getTriggerType() {
        return mTriggerType;
    }

    public CommonCleanTask build() {
        // Only the name and at least one path are required; every other value falls back to its
        // field default.
        if (StringUtil.isEmpty(mUniqueName)) {
            throw new IllegalArgumentException("uniqueName must set");
        }
        if (mDirList.isEmpty()) {
            throw new IllegalArgumentException("dir must set");
        }
        return new CommonCleanTask(this);
    }

    public void start() {
        TriggerManager.start(build());
    }
}

package com.mirato.tg.live.autoclean;

/**
 * 按需，实现 {@link #execute()} 方法里的具体任务
 */
interface ITriggerTask {

    /**
     * 执行任务的逻辑
     */
    TriggerTaskResult execute() throws TriggerTaskException;

    /**
     * 任务的唯一性标志
     */
    String uniqueName();

    TriggerType triggerType();
}

/*
 * Runs a cleanup that, unless its interceptor vetoes the run, gathers every file under its
 * configured paths and deletes them in two passes: age first, then total size. The age pass drops
 * files whose access time is before the limit and hands the survivors to the size pass. The size
 * pass keeps the newest files while their running total stays below the cap. The bytes removed by
 * both passes accumulate in mDeleteSize and are reported in the result under deleteSize.
 */
package com.mirato.tg.live.autoclean;

import com.draravio.kangaroo.logger.Logger;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 清理文件夹 mDirList 中的文件，按2个条件执行删除：
 * 1、时间限制：删除访问时间早于{@link #mTimeLimit}的文件
 * 2、大小限制：剩余文件按访问时间从新到旧累计大小，累计达到{@link #mMaxSize}的文件都删除
 */
class CommonCleanTask implements ITriggerTask {

    private final Logger mLog = Logger.createLogger(CommonCleanTask.class);

    private final String mUniqueName;
    private final List<File> mDirList;
    /**
     * 删除{@link #mTimeLimit}之前的文件，时间单位：ms，1970年到现在的ms
     */
    private final long mTimeLimit;
    /**
     * 在[{@link #mTimeLimit}, 现在 的所有文件中，如果大小超过了{@link #mMaxSize}，后续的任务文件都删除
     */
    private final long mMaxSize;
    private final ICleanInterceptor mCleanInterceptor;
    private final TriggerType mTriggerType;

    /**
     * 执行过程中，删除文件的大小，单位：字节
     *
     * @see #realClear()
     * @see #processWithTimeLimit(List)
     * @see #processWithSize(List)
     */
    private long mDeleteSize;

    public CommonCleanTask(CommonCleanTaskBuilder builder) {
        mUniqueName = builder.getUniqueName();
        mDirList = builder.getDirList();
        mTimeLimit = builder.getTimeLimit();
        mMaxSize = builder.getMaxSize();
        mCleanInterceptor = builder.getCleanInterceptor();
        mTriggerType = builder.getTriggerType();
    }

    @Override
    public TriggerTaskResult execute() {
        // A vetoed run deletes nothing and returns an intercept result instead of running
        // realClear.
        if (mCleanInterceptor.intercept(this)) {
            mLog.i("task intercept %s", mUniqueName);
            return TriggerTaskResult.createInterceptResult(this);
        }
        return realClear();
    }

    @Override
    public String uniqueName() {
        return mUniqueName;
    }

    /**
     * 流程步骤：
     * <p>
     * step1: 读出所有需要操作的文件列表
     * step2: 按 {@link #mTimeLimit} 过滤删除文件
     * step3: 按 {@link #mMaxSize} 过滤删除文件
     * step4: 统计删除的总文件大小
     *
     * @see #processWithTimeLimit(List)
     * @see #processWithSize(List)
     */
    private TriggerTaskResult realClear() {
        // Paths are scanned in insertion order into one flat list; a missing path yields no
        // entries.
        List<FileWrapBean> fileList = new LinkedList<>();
        for (File file : mDirList) {
            List<FileWrapBean> fileTempList = getAllFileList(file);
            fileList.addAll(fileTempList);
        }
        mLog.i("task start %s , size=%s", mUniqueName, fileList.size());
        //do clear
        mDeleteSize = 0;
        // mDeleteSize is reset just before the passes so a reused task reports only this run; the
        // size pass only sees files the age pass kept.
        fileList = processWithTimeLimit(fileList);
        processWithSize(fileList);
        TriggerTaskResult result = new TriggerTaskResult(this);
        result.setSuccess(true);
        result.putResult("deleteSize", mDeleteSize);
        mLog.i("realClear %s , %s", mUniqueName, result);
        return result;
    }

    private void processWithSize(List<FileWrapBean> fileList) {
        // Newest access time first, so older files are the ones that overflow the cap.
        Collections.sort(fileList, new FileAccessTimeComparator(false));
        long totalSize = 0;
        for (FileWrapBean fileWrapBean : fileList) {
            long temp = totalSize + fileWrapBean.getSize();
            // A file that would bring the total to the cap or beyond is deleted and not added, so
            // smaller later files can still fit: with a cap of 100 and newest-first sizes 40, 50,
            // 30, 5, the 30 is deleted (120) and the 5 is kept (95).
            if (temp < mMaxSize) {
                totalSize = temp;
                continue;
            }
            fileWrapBean.delete();
            mDeleteSize += fileWrapBean.getSize();
            mLog.i("task %s , %s > %s", mUniqueName, temp, mMaxSize);
        }
    }

    /**
     * 按 {@link #mTimeLimit} 过滤删除文件，返回未删除的文件
     */
    private List<FileWrapBean> processWithTimeLimit(List<FileWrapBean> fileList) {
        List<FileWrapBean> list = new LinkedList<>();
        for (FileWrapBean fileWrapBean : fileList) {
            // Only files strictly older than the limit are deleted; a file accessed exactly at
            // mTimeLimit survives into the size pass.
            if (fileWrapBean.getAccessTime() < mTimeLimit) {
                fileWrapBean.delete();
                mDeleteSize += fileWrapBean.getSize();
                mLog.i("task delete with time %s , %s < %s", mUniqueName,
                        fileWrapBean.getAccessTime(), mTimeLimit);
                continue;
            }
            list.add(fileWrapBean);
        }
        return list;
    }

    private List<FileWrapBean> getAllFileList(File dir) {
        List<File> fileList = FileUtil.getAllFileList(dir);
        if (fileList.isEmpty()) {
            return Collections.emptyList();
        }
        return convert2FileWrapBeanList(fileList);
    }

    private List<FileWrapBean> convert2FileWrapBeanList(List<File> fileList) {
        List<FileWrapBean> list = new LinkedList<>();
        for (File file : fileList) {
            list.add(new FileWrapBean(file));
        }
        return list;
    }

    @Override
    public TriggerType triggerType() {
        return mTriggerType;
    }
}

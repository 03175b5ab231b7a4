/*
 * Single worker thread that runs statistics tasks in arrival order. execute queues a runnable and
 * wakes the worker, which polls the queue. Before its first five tasks the worker waits 5, 4, 3, 2
 * and then 1 seconds. When the queue is empty it calls the idle listener and sleeps on mLock until
 * the next execute, and cancelPause skips any pauses still left.
 */
package com.valviza.unblock.free.accelerator.top.stat.module;

import com.dalbemex.logger.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 统计用单线程池，前几个任务执行前的等待时间逐次递减。
 */
class StatSingleThreadPool extends Thread {

  private static final Logger LOG = Logger.createOnlineDebugLogger(StatSingleThreadPool.class);

  public StatSingleThreadPool(String name) {
    super(name);
  }

  public boolean exceedingTheMaximum() {
    // Strictly greater, so 1024 queued tasks is still within the limit and 1025 exceeds it;
    // execute itself does not check this.
    return taskSize() > StatSingleThreadPool.MAX_POOL;
  }

  private final ConcurrentLinkedQueue<Runnable> mRunnableQueue = new ConcurrentLinkedQueue<>();
  private static final int MAX_POOL = 1024;
  private final Object mLock = new Object();
  private boolean mIsRun = true;

  private final int[] mPauseSecondsArr = {5, 4, 3, 2, 1};
  private final AtomicInteger mSecondsIndex = new AtomicInteger(0);

  public void execute(Runnable runnable) {
    if (!mIsRun) {
      return;
    }
    if (runnable == null) {
      return;
    }
    mRunnableQueue.offer(runnable);
    // The worker checks for an empty queue under the same lock, so a task offered just before it
    // waits is seen, not left until the next execute.
    synchronized (mLock) {
      mLock.notifyAll();
    }
  }

  public int taskSize() {
    return mRunnableQueue.size();
  }

  @Override
  public synchronized void start() {
    mIsRun = true;
    super.start();

  }

  public interface IdleListener {
    void onIdle();
  }

  private IdleListener mListener;

  @Override
  public void run() {
    do {
      Runnable runnable = mRunnableQueue.poll();
      if (runnable != null) {
        waitIfNeed();
        runnable.run();
      } else {
        synchronized (mLock) {
          if (mListener != null) {
            mListener.onIdle();
          }
          try {
            // Checked again inside the lock because a task may have arrived after poll returned
            // null.
            if (mRunnableQueue.isEmpty()) {
              mLock.wait();
            }
          } catch (InterruptedException e) {
            LOG.e(e);
          }
        }
      }
      LOG.i("runnable queue size: " + mRunnableQueue.size());

    } while (mIsRun);
  }

  private void waitIfNeed() {
    int currentSecondsIndex = mSecondsIndex.get();
    // Indexes 0 to 4 give the five pauses; once the index reaches the array length, cancelPause
    // included, tasks run without delay. For example, the third task waits 3 seconds.
    if (currentSecondsIndex < mPauseSecondsArr.length) {
      long pauseTime = mPauseSecondsArr[currentSecondsIndex];
      mSecondsIndex.addAndGet(1);
      LOG.i("handleReportOnCrash run: pauseTime=" + pauseTime + ", mTimeIndex=" + currentSecondsIndex
          + ", mPauseTimes.length=" + mPauseSecondsArr.length);
      // Waiting on the thread object lets cancelPause, which locks the same object, end a pause
      // early with notifyAll.
      synchronized (this) {
        try {
          wait(pauseTime * 1000);
        } catch (InterruptedException e) {
          LOG.e(e.toString());
        }
      }
    }
  }

  public void setListener(IdleListener listener) {
    synchronized (mLock) {
      mListener = listener;
    }
  }

  public synchronized void cancelPause() {
    int alreadyUsedIndex = mPauseSecondsArr.length;
    // Setting the index to the array length marks every pause as used.
    mSecondsIndex.set(alreadyUsedIndex);
    notifyAll();
  }
}

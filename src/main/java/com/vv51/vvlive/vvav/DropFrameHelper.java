/*
 * Decides, frame by frame, whether a video frame should be encoded, so that no more than the
 * configured frame rate gets through in any 1000 ms window and at most every other frame is
 * dropped. Without a timer task, isEncodeFrame checks a sliding window of accepted frame times on
 * the caller's thread. With one, a single-thread scheduler prunes selected frames every m_iScanFs
 * ms and publishes a skip flag that the caller reads. start() must run first; until then, and
 * after release(), every frame is encoded.
 */
package com.vv51.vvlive.vvav;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DropFrameHelper {
    /**
     * Record of one frame's arrival: arriveTime is wall-clock ms and timeDif is ms since
     * m_beginTime, the value every window comparison uses.
     */
    class Frame {
         public int id;
         public long arriveTime;
         public long timeDif;

         public Frame(int id, long arriveTime, long timeDif) {
             this.id = id;
             this.arriveTime = arriveTime;
             this.timeDif = timeDif;
         }

         @Override
         public String toString() {
             // The number after the arriveTime label is timeDif; the leading clock is arriveTime
             // formatted through the outer SimpleDateFormat.
             return simpleDateFormat.format(arriveTime)+":  frame Id: --->>>" + id + ",--->> arriveTime: " + timeDif+"\n";
         }
    }

    /**
     * Each run advances totalScantime by m_iScanFs, evicts selected frames older than that and
     * sets the skip flag. The first run comes m_iScanFs + 1000 ms after start, so totalScantime
     * trails elapsed time by about 1000 ms and what remains is roughly the last second. At 25 fps
     * m_iScanFs is 40: the first run, at about 1040 ms, sets totalScantime to 40 and keeps frames
     * from 40 to 1040.
     */
    class SampleTimerTask implements Runnable {

        private long totalScantime = 0;
        public SampleTimerTask(long beginTime) {
            m_beginTime = beginTime;
        }

        @Override public void run() {
            totalScantime += m_iScanFs;
            synchronized (m_SelectedFrames) {
                while (m_SelectedFrames.size() > 0 && m_SelectedFrames.peek().timeDif < totalScantime) {
                    m_SelectedFrames.poll();
                }
                // Strictly more, so exactly m_iFrameRate frames in the window still allows
                // encoding.
                if (m_SelectedFrames.size() > m_iFrameRate) {
                    m_bShouldSkipFrame = true;
                } else {
                    m_bShouldSkipFrame = false;
                }
            }
        }
    }

    private AVLog mLog = new AVLog(DropFrameHelper.class.getName());

    private int frameIdCount = 0;
    /**
     * Written by the timer thread and read by the encoding thread, hence volatile.
     */
    private volatile boolean m_bShouldSkipFrame = false;
    private int second = 1;
    private ScheduledExecutorService executor = null;
    private int m_iFrameRate;
    private int m_iScrollWindowLength;//ms
    private int m_iScanFs;//ms
    private boolean m_bUseTimerTask = false;
    private long m_beginTime = 0;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss:SSS");
    /**
     * Without the timer, accepted frames in the sliding window; with it, every arriving frame,
     * kept only for the arrival log.
     */
    private ConcurrentLinkedQueue<Frame> m_lstFrames;
    private ConcurrentLinkedQueue<Frame> m_lostFrames;
    private ConcurrentLinkedQueue<Frame> m_SelectedFrames;
    private boolean m_bNeedLog = false;

    public DropFrameHelper(int frameRate, boolean bUseTimerTask) {
        m_iFrameRate = frameRate;
        m_iScrollWindowLength = 1000;
        // Integer division: 30 fps gives 33 ms. A rate of 0, or above 1000, leaves 0, and in timer
        // mode start() then passes a zero period, which scheduleAtFixedRate rejects with
        // IllegalArgumentException.
        m_iScanFs = m_iFrameRate != 0 ? m_iScrollWindowLength / frameRate : 0;
        m_bUseTimerTask = bUseTimerTask;
    }

    public void setFrameRate(int frameRate) {
        if (frameRate == 0) {
            return;
        }

        m_iFrameRate = frameRate;
        m_iScanFs = m_iScrollWindowLength / frameRate;

        // Restarts only a running scheduler; otherwise the new values apply from the next start()
        // or window check.
        restartExcutor();
    }

    public void start() {
        m_beginTime = System.currentTimeMillis();
        m_lstFrames = new ConcurrentLinkedQueue<>();
        m_lostFrames = new ConcurrentLinkedQueue<>();
        m_SelectedFrames = new ConcurrentLinkedQueue<>();
        m_bLastFrameDropped = false;
        m_bShouldSkipFrame = false;
        if (m_bUseTimerTask) {
            executor = Executors.newScheduledThreadPool(1);
            // The extra 1000 ms of initial delay lets the first evaluation see a full second of
            // frames.
            executor.scheduleAtFixedRate(new SampleTimerTask(m_beginTime), m_iScanFs + 1000, m_iScanFs, TimeUnit.MILLISECONDS);
            m_bExcuterStarted = true;
        }
    }

    public void stop() {
        if (m_bUseTimerTask && executor != null) {
            executor.shutdownNow();
            executor = null;
            m_bExcuterStarted = false;
        }
        writePushMsgToFile(m_lostFrames, 2);
        // Returning before synchronized(m_lock) also covers a call after release(), which nulls
        // both the queues and the lock.
        if (m_lstFrames == null || m_lostFrames == null || m_SelectedFrames == null) {
            return;
        }
        synchronized (m_lock) {
            m_lstFrames.clear();
            m_lostFrames.clear();
            m_SelectedFrames.clear();
        }
    }

    public void release(){
        if (executor != null) {
            executor.shutdownNow();
        }
        m_bExcuterStarted = false;
        executor = null;
        m_lstFrames = null;
        m_lostFrames = null;
        m_SelectedFrames = null;
        m_lock = null;
    }

    public boolean isEncodeFrame() {
        if (m_bUseTimerTask) {
            return isEncodeNextFrame();
        } else {
            return isEncodeThisFrame();
        }
    }

    private boolean m_bExcuterStarted = false;
    private boolean m_bLastFrameDropped = false;
    private Object m_lock = new Object();

    /**
     * Encodes every frame for the first 1000 ms. After that it evicts accepted frames older than
     * 1000 ms and accepts the new frame while fewer than m_iFrameRate remain. At the limit it
     * drops the frame, but the next frame is always accepted, so with 15 fps allowed and 30 fps
     * arriving the output roughly alternates.
     */
    private boolean isEncodeThisFrame() {
        if (m_lstFrames == null || m_lostFrames == null) {
            return true;
        }
        long curTime = System.currentTimeMillis();
        Frame frame = new Frame(++frameIdCount, curTime, curTime - m_beginTime);
        if ((double)frame.timeDif / m_iScrollWindowLength < 1) {
            m_lstFrames.add(frame);
            return true;
        } else {
            // At timeDif 2350 the window starts at 1350, and accepted frames before that are
            // evicted.
            long cur_logical_Window_beginTime = frame.timeDif - m_iScrollWindowLength;
            // Logs once per crossed second; if several seconds pass between frames, second catches
            // up by one per call.
            if (Math.floor((double) frame.timeDif / m_iScrollWindowLength) >= second) {
                writePushMsgToFile(m_lstFrames, 1);
                second++;
            }

            synchronized (m_lock) {
                while (m_lstFrames.size() > 0 && m_lstFrames.peek().timeDif < cur_logical_Window_beginTime) {
                    m_lstFrames.poll();
                }
            }

            if (m_lstFrames.size() < m_iFrameRate) {
                if (m_bLastFrameDropped) {
                    m_bLastFrameDropped = false;
                }
                m_lstFrames.add(frame);
                return true;
            } else {
                if (m_bLastFrameDropped) {
                    m_lstFrames.add(frame);
                    m_bLastFrameDropped = false;
                    return true;
                }
                // Dropped frames never enter m_lstFrames, so they do not count against the limit.
                m_lostFrames.add(frame);
                m_bLastFrameDropped = true;
                return false;
            }
        }
    }

    /**
     * Acts on the skip flag the timer computed from earlier frames, read once so the whole call
     * uses one value. Only encoded frames join m_SelectedFrames, which is what the next timer run
     * counts.
     */
    private boolean isEncodeNextFrame(){
        if (m_lstFrames == null || m_lostFrames == null || m_SelectedFrames == null) {
            return true;
        }
        boolean bShouldSkip = m_bShouldSkipFrame;
        long curTime = System.currentTimeMillis();
        Frame frame = new Frame(++frameIdCount, curTime, curTime - m_beginTime);

        m_lstFrames.add(frame);
        // The window length of 1000 is used here as a frame count: the arrival queue is dumped and
        // emptied every 1000 frames.
        if (m_lstFrames.size() >= m_iScrollWindowLength) {
            writePushMsgToFile(m_lstFrames, 0);
            m_lstFrames.clear();
        }

        if (!bShouldSkip) {
            synchronized (m_SelectedFrames) {

                if (Math.floor((double) frame.timeDif / m_iScrollWindowLength) >= second) {
                    writePushMsgToFile(m_SelectedFrames, 1);
                    second++;
                }

                m_SelectedFrames.add(frame);
                m_bLastFrameDropped = false;
            }
        } else {
            // A frame right after a drop is encoded even while skipping, returning true early.
            if (m_bLastFrameDropped) {
                m_SelectedFrames.add(frame);
                m_bLastFrameDropped = false;
                return true;
            }

            m_lostFrames.add(frame);
            m_bLastFrameDropped = true;
        }



        return !bShouldSkip;
    }

    /**
     * stop() then start() builds a new SampleTimerTask with totalScantime 0, resets m_beginTime
     * and clears every queue, so window history is lost.
     */
    private void restartExcutor() {
        if (!m_bUseTimerTask) {
            return;
        }

        if (m_bExcuterStarted) {
            stop();
            start();
        }
    }

    /**
     * Appends to one of three files chosen by type: 0 for arrivals, 1 for selected frames, any
     * other value for lost frames. Iteration over a ConcurrentLinkedQueue is weakly consistent, so
     * it throws no ConcurrentModificationException.
     */
    private void writePushMsgToFile(ConcurrentLinkedQueue<Frame> frames, int type) {
        if (!m_bNeedLog) {
            return;
        }

        FileWriter fileWriter = null;
        try {
            String path = type == 0 ? Environment.getExternalStorageDirectory() + "/vvlive/frames.jdmp" :
                          type == 1 ? Environment.getExternalStorageDirectory() + "/vvlive/frames_selected.jdmp" :
                          Environment.getExternalStorageDirectory() + "/vvlive/frames_lose.jdmp";
            File file = new File(path);
            // createNewFile throws IOException when the vvlive directory is missing; the catch
            // logs it and nothing is written.
            if (!file.exists()) {
                file.createNewFile();
            }
            fileWriter = new FileWriter(file, true);

            if (type == 1) {
                fileWriter.write("-------------the " + second + "---------------\n");
            }
            for (Frame frame : frames) {
                fileWriter.write(frame.toString());
            }

            if (type == 1) {
                fileWriter.write("-------------the total size " + frames.size() + "---------------\n");
            }
            fileWriter.flush();
        } catch (Exception e) {
            mLog.e(e.getMessage());
        } finally {
            try {
                if (fileWriter != null){
                    fileWriter.close();
                }
            } catch (Exception e) {
                mLog.e(e.getMessage());
            }
        }
    }
}

/*
 * Extends ExoPlayer's EventLogger so that, besides its log output, playback events become
 * statistics reports sent through StatisticsUtil. For each playback it measures audio and video
 * decoder setup time, the time from video decoder setup to the first rendered frame, and the time
 * from initReportParameter to that frame, then sends them once as a performance report. Dropped
 * frames, playback suppression changes, player errors and load errors are each reported at once
 * with a numeric type code. Every report reads the URL, page and video id from the
 * IExoPlayerReport, so setExoPlayerReport must run before the first event, and initReportParameter
 * starts each new playback.
 */
package com.google.android.exoplayer2.player;

import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.util.EventLogger;
import com.vv51.base.stat.StatisticsUtil;
import com.vv51.base.util.StringUtil;
import com.vv51.vpn.config.UrlUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class ExoEventLogger extends EventLogger {
    /**
     * Wall-clock start of the current playback, set by initReportParameter; -1 until then.
     */
    private long mStartPlayTime = -1L;

    /**
     * Playback id sent as "uuid" in every report; "0" means no playback has started since the last
     * reset.
     */
    private String mUUIDTimestamp = "0";
    private long mADecoderInitializationTime = -1L;
    private long mVDecoderInitializationTime = -1L;

    /**
     * One-shot guard: set once the performance report is sent, cleared by resetReportData.
     */
    private boolean mIsReport = false;

    private long mRenderedFirstFrameTime = -1L;

    private IExoPlayerReport mExoPlayerReport;
    private long mReadyTotalTime = -1L;

    /**
     * While set, report and onRenderedFirstFrame do nothing.
     */
    private boolean mSeekPause = false;

    /**
     * Wall-clock time the video decoder finished setup, the start point for the first-frame
     * measure.
     */
    private long mDecoderInputStartTime = -1L;

    public ExoEventLogger(MappingTrackSelector trackSelector) {
        super(trackSelector);
    }

    public void initReportParameter(String url) {
        // Flushes a previous playback that never reached its first frame before its uuid is
        // overwritten; report reads mUUIDTimestamp, so it must run ahead of resetReportData.
        if (!mIsReport && !mUUIDTimestamp.equals("0")) {
            report();
        }
        resetReportData();
        // The URL's uuid parameter, as returned by UrlUtil, is reused so reports match that
        // request; without one, a random UUID with its hyphens removed (32 hex characters) is
        // used.
        mUUIDTimestamp = (String) UrlUtil.getUrlParams(url).get("uuid");
        if (mUUIDTimestamp == null) {
            mUUIDTimestamp = UUID.randomUUID().toString().replace("-", "");
        }
        mStartPlayTime = System.currentTimeMillis();
    }

    public void report() {
        // Durations still at -1 are sent as -1, marking a step that was not measured.
        if (mIsReport || mSeekPause) {
            return;
        }
        Map<String, String> stringMap = getReportMap();
        Map<String, Long> numMap = getReportNumMap();
        numMap.put("adecoderinit", mADecoderInitializationTime);
        numMap.put("vdecoderinit", mVDecoderInitializationTime);
        numMap.put("firstframe", mRenderedFirstFrameTime);
        numMap.put("mReadyTotalTime", mReadyTotalTime);
        StatisticsUtil.reportExoPlayerPerformanceIndex(stringMap, numMap);
        mIsReport = true;
    }

    private void resetReportData() {
        mUUIDTimestamp = "0";
        mADecoderInitializationTime = -1;
        mVDecoderInitializationTime = -1;
        mRenderedFirstFrameTime = -1;
        mStartPlayTime = -1;
        mReadyTotalTime = -1L;
        mDecoderInputStartTime = -1L;
        mIsReport = false;
    }

    @Override
    public void onDecoderInitialized(AnalyticsListener.EventTime eventTime, int trackType, String decoderName, long initializationDurationMs) {
        super.onDecoderInitialized(eventTime, trackType, decoderName, initializationDurationMs);
        // Decoders are classed by track type: a video track is video, and every other type is
        // audio.
        if (trackType == C.TRACK_TYPE_VIDEO) {
            mVDecoderInitializationTime = initializationDurationMs;
            // Stamped only for video, so the first-frame time spans video decoder setup to
            // rendering.
            mDecoderInputStartTime = System.currentTimeMillis();
        } else {
            mADecoderInitializationTime = initializationDurationMs;
        }
    }

    public void setExoPlayerReport(IExoPlayerReport exoPlayerReport) {
        mExoPlayerReport = exoPlayerReport;
    }

    @Override
    public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        super.onRenderedFirstFrame(eventTime, output, renderTimeMs);
        if (mSeekPause) {
            return;
        }
        // Example: video decoder ready at 10,000 ms and first frame at 10,350 ms gives 350; with
        // playback started at 9,200 ms, mReadyTotalTime is 1,150.
        mRenderedFirstFrameTime = System.currentTimeMillis() - mDecoderInputStartTime;
        mReadyTotalTime = System.currentTimeMillis() - mStartPlayTime;
        // Sends the performance report as soon as the first frame is measured; later calls for the
        // same playback send nothing until initReportParameter clears the guard.
        report();
    }

    @Override
    public void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {

        Map<String, String> stringMap = getReportMap();
        Map<String, Long> numMap = getReportNumMap();
        // Type 1003 marks a dropped-frame report; unlike the performance report, these go out on
        // every callback with no one-shot guard.
        numMap.put("type", 1003L);
        numMap.put("dropframes_counts", (long) droppedFrames);
        numMap.put("elapsed_time", elapsedMs);
        StatisticsUtil.reportExoPlayerState(stringMap, numMap);
        super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(EventTime eventTime, int playbackSuppressionReason) {
        Map<String, String> stringMap = getReportMap();
        Map<String, Long> numMap = getReportNumMap();
        numMap.put("type", 1004L);
        // The reason is sent as decimal text in the string map, not as a number.
        stringMap.put("playbackSuppressionReason", playbackSuppressionReason + "");
        StatisticsUtil.reportExoPlayerState(stringMap, numMap);
        super.onPlaybackSuppressionReasonChanged(eventTime, playbackSuppressionReason);
    }

    @Override
    public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
        super.onPlayerError(eventTime, error);

        Map<String, String> stringMap = getReportMap();
        Map<String, Long> numMap = getReportNumMap();
        // 1002 covers player errors in general and is replaced by 1005 below when the cause is an
        // IllegalStateException.
        numMap.put("type", 1002L);

        stringMap.put("msg", getEventString(eventTime, "playerFailed", null, error));
        if (error.getCause() instanceof IllegalStateException) {
            numMap.put("type", 1005L);
        }
        StatisticsUtil.reportExoPlayerError(stringMap, numMap);
    }

    @Override
    public void onLoadError(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
        Map<String, String> stringMap = getReportMap();
        Map<String, Long> numMap = getReportNumMap();
        // Type 1001 marks load errors; wasCanceled is not sent.
        numMap.put("type", 1001L);
        stringMap.put("msg", getEventString(eventTime, "internalError", "onLoadError", error));
        StatisticsUtil.reportExoPlayerError(stringMap, numMap);
    }

    private Map<String, String> getReportMap() {
        Map<String, String> stringMap = new HashMap<>();
        // Each call builds a fresh map, so callers can add keys without touching other reports;
        // mExoPlayerReport must already be set.
        stringMap.put("url", mExoPlayerReport.getPlayUrl());
        stringMap.put("fromPage", mExoPlayerReport.getFromPage());
        stringMap.put("uuid", mUUIDTimestamp);
        return stringMap;
    }

    private Map<String, Long> getReportNumMap() {
        Map<String, Long> numMap = new HashMap<>();
        // The id must be decimal text that fits a long, or Long.valueOf throws
        // NumberFormatException; an id StringUtil.isEmpty accepts leaves the key out.
        if (!StringUtil.isEmpty(mExoPlayerReport.getVideoId())) {
            numMap.put("video_Id", Long.valueOf(mExoPlayerReport.getVideoId()));
        }
        return numMap;
    }

    /**
     * Own form of EventLogger's private event text: name, media position and window, description,
     * then the throwable's stack.
     */
    private String getEventString(EventTime eventTime, String eventName, String eventDescription, Throwable throwable) {
        String eventString = eventName + " [mediaPos=" + eventTime.eventPlaybackPositionMs + ", window=" + eventTime.windowIndex;
        if (eventDescription != null) {
            eventString += ", " + eventDescription;
        }
        if (throwable != null) {
            // Example: "playerFailed" at position 1200, window 0, with no description gives
            // "playerFailed [mediaPos=1200, window=0", then the stack on new lines indented two
            // spaces, a newline and the closing "]".
            eventString += "\n  " + Log.getStackTraceString(throwable).trim().replace("\n", "\n  ") + "\n";
        }
        return eventString + "]";
    }
}

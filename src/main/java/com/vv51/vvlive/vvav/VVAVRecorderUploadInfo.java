/*
 * Collects recorder statistics for capture, video encoding, preview, beauty and picture-in-picture
 * processing, and audio, and turns them into one report string through toString(). Values arrive
 * three ways: callers push counts, sizes and costs through the add and set methods; setDelay keeps
 * a running maximum and integer average; and setNativeStatistic overwrites most audio and preview
 * fields, plus the encode delay pair, from a native int array. clear() resets the per-report
 * counters between reports and leaves dimensions, mic type, sample rate and most natively filled
 * fields as they are. Only the capture-loss string is guarded by lock.
 */
package com.vv51.vvlive.vvav;

public class VVAVRecorderUploadInfo {
    /**
     * Guards only str_capture_lost, which addCaptureLost appends to and clear() empties.
     */
    private Object                lock                              = new Object();

    private int                   mic_type                          = 0;
    private int                   a_mic_type                        = 0;
    private int                   aq_length                         = 0;
    private int                   frame_count                       = 0;
    /**
     * frame_count and delay_sum exist only to derive ve_avg_delay in setDelay; clear() zeroes
     * both, so the average covers one report interval.
     */
    private int                   delay_sum                         = 0;
    private int                   draw_count;
    private int                   af_lost                           = 0;
    /**
     * Comma-separated "frames_threshold_cost" entries, one per addCaptureLost call; the empty
     * string means no loss was recorded.
     */
    private String                str_capture_lost                  = "";
    private int                   capture_width;
    private int                   capture_height;
    private int                   video_width;
    private int                   video_height;
    private int                   ve_lost                           = 0;
    private int                   ve_max_delay                      = 0;
    private int                   ve_avg_delay                      = 0;
    private int                   ve_frames                         = 0;
    private int                   p_swap_max;
    private int                   p_swap_avg;
    private int                   e_swap_max;
    private int                   e_swap_avg;
    private int                   st_cost_max                       = 0;
    private int                   st_cost_min                       = 0;
    private int                   st_cost_avg                       = 0;
    private int                   pip_cost_max                      = 0;
    private int                   pip_cost_min                      = 0;
    private int                   pip_cost_avg                      = 0;
    private int                   p_delay_max;
    private int                   p_delay_avg;
    private int                   ar_max;
    private int                   ar_min;
    private int                   ar_avg;
    private int                   ar_sample;
    private int                   ar_buf_size;
    private int                   ar_status;
    private int                   ar_time;
    private int                   apf_lost;
    private int                   arf_lost;
    private int                   ae_disable;
    private int                   ae_max_q_size;
    private int                   aec_open;
    private int                   aec_threshold;
    private int                   aec_rel;
    private int                   aec_relMax;
    private int                   mic_state;

    private int                   st_enable;

    /**
     * -1 marks a status that no setter has filled yet, and toString reports it as-is.
     */
    private int                   st_human_action_staus             = -1;
    private int                   st_is_created_human_action        = -1;

    /**
     * Repeats the field initializers, so a new instance matches a cleared one for these counters.
     */
    public VVAVRecorderUploadInfo() {
        aq_length = 0;
        af_lost = 0;
        str_capture_lost = "";
        st_cost_max = 0;
        st_cost_min = 0;
        st_cost_avg = 0;
        pip_cost_max = 0;
        pip_cost_min = 0;
        pip_cost_avg = 0;
        frame_count = 0;
        delay_sum = 0;
        st_human_action_staus = -1;
        st_is_created_human_action = -1;
    }

    /**
     * Capture size, video size, mic type, sample rate and the native audio and preview fields
     * other than af_lost and aq_length keep their values across a clear.
     */
    public void clear() {
        synchronized (lock) {
            str_capture_lost = "";
        }

        ve_lost = 0;
        ve_max_delay = 0;
        ve_frames = 0;
        ve_avg_delay = 0;
        aq_length = 0;
        af_lost = 0;

        st_cost_max = 0;
        st_cost_min = 0;
        st_cost_avg = 0;

        pip_cost_max = 0;
        pip_cost_min = 0;
        pip_cost_avg = 0;
        frame_count = 0;
        delay_sum = 0;
        st_human_action_staus = -1;
        st_is_created_human_action = -1;

    }

    public int getEncodeLostFrame() {
        return ve_lost;
    }

    public void addEncodeLostFrame() {
        ve_lost++;
    }

    /**
     * Keeps a running maximum and an integer average; for delays 10, 25 and 16 the maximum becomes
     * 25 and the average 51 / 3 = 17. setNativeStatistic overwrites ve_max_delay and ve_avg_delay
     * but not frame_count or delay_sum, so the next call keeps the larger maximum and recomputes
     * the average from its own sum.
     */
    public void setDelay(int n_delay) {
        if (ve_max_delay < n_delay)
            ve_max_delay = n_delay;

        frame_count++;
        delay_sum += n_delay;
        // frame_count was just incremented, so the zero branch only guards against the count
        // wrapping back to 0.
        ve_avg_delay = (frame_count == 0) ? 0 : delay_sum / frame_count;
    }

    public void addEncodeFrames() {
        ve_frames++;
    }

    public int getVideoEncodeFrames() {
        return ve_frames;
    }

    public int getEncodeAverageDelay() {
        return ve_avg_delay;
    }

    /**
     * Starting empty, (3, 40, 55) gives "3_40_55", and a following (1, 40, 70) gives
     * "3_40_55,1_40_70". Formatting happens outside the lock; only the check-and-append is held
     * under it.
     */
    public void addCaptureLost(int frames, int threshold, int cost) {
        String s = String.format("%d_%d_%d", frames, threshold, cost);
        synchronized (lock) {
            if (!str_capture_lost.equals(""))
                str_capture_lost += ",";
            str_capture_lost += s;
        }
    }

    public int getAudioFrameLost() {
        return af_lost;
    }

    public void setCaptureWidth(int width) {
        capture_width = width;
    }

    public void setCaptureHeight(int height) {
        capture_height = height;
    }

    public void setVideoWidth(int width) {
        video_width = width;
    }

    public void setVideoHeight(int height) {
        video_height = height;
    }

    public int getAudioRecordAvgNum() {
        return ar_avg;
    }

    public void setBeautyCostMax(int costMax) {
        st_cost_max = costMax;
    }

    public void setBeautyCostMin(int costMin) {
        st_cost_min = costMin;
    }

    public void setBeautyCostAvg(int costAvg) {
        st_cost_avg = costAvg;
    }

    public void setChromeCostMax(int costMax) {
        pip_cost_max = costMax;
    }

    public void setChromeCostMin(int costMin) {
        pip_cost_min = costMin;
    }

    public void setChromeCostAvg(int costAvg) {
        pip_cost_avg = costAvg;
    }

    public void setMicType(int micType) {
        mic_type = micType;
    }

    public void setAudioRecordSampleRate(int sampleRate) {
        ar_sample = sampleRate;
    }

    public int getAudioRecordlost() {
        return arf_lost;
    }

    public int getDrawCount() {
        return draw_count;
    }

    public int getPreviewSwapAvg() {
        return p_swap_avg;
    }

    public int getEncodeSwapAvg() {
        return e_swap_avg;
    }

    public int getPreviewdelayMax() {
        return p_delay_max;
    }

    public int getPreviewdelayAvg() {
        return p_delay_avg;
    }

    public void setStEnable(int enabled) {
        st_enable = enabled;
    }

    public int getAudioRecordStatus() {
        return ar_status;
    }

    public void setSTHumanActionStaus(int status) {
        st_human_action_staus = status;
    }

    public void setSTIsCreatedHumanAction(int status) {
        st_is_created_human_action = status;
    }

    /**
     * Takes one snapshot from native code and assigns it by position, so the array must hold at
     * least 25 ints (indices 0 to 24) or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void setNativeStatistic() {

        int[] report = JniHelper.nativeGetStatistic();

        af_lost = report[0];
        ar_max = report[1];
        ar_min = report[2];
        ar_avg = report[3];
        apf_lost = report[4];
        arf_lost = report[5];
        // slot 6 is read but not kept
        int unusedSlot = report[6];
        ae_disable = report[7];
        ae_max_q_size = report[8];
        aq_length = report[9];
        ar_status = report[10];
        ar_time = report[11];
        aec_open = report[12];
        aec_threshold = report[13];
        aec_rel = report[14];
        aec_relMax = report[15];
        draw_count = report[16];
        p_swap_max = report[17];
        p_swap_avg = report[18];
        e_swap_max = report[19];
        e_swap_avg = report[20];
        // These two overwrite the values setDelay maintains; which one wins depends on which ran
        // last before toString.
        ve_max_delay = report[21];
        ve_avg_delay = report[22];
        p_delay_max = report[23];
        p_delay_avg = report[24];
    }

    /**
     * Builds a JSON-like string whose groups use parentheses rather than arrays; str_capture_lost
     * is placed inside quotes without escaping.
     */
    @Override
    public String toString() {
        // There are 44 placeholders matched to arguments by position, so inserting a field means
        // editing both lists at the same index; note that the "preview" group opens with
        // st_enable, then draw_count and the swap values.
        return String.format(
                "{\"type\":(%d,%d),\"camera\":(%d,%d,\"%s\"),\"video\":(%d,%d,%d,%d,%d,%d),\"preview\":(%d,%d,%d,%d,%d,%d),\"stbeauty\":(%d,%d,%d),\"pip\":(%d,%d,%d),\"pdelay\":(%d,%d),"
                        + "\"arecord\":(%d,%d,%d,%d,%d,%d,%d),\"alost\":(%d,%d,%d,%d,%d),\"aec\":(%d,%d,%d,%d),\"micstate\":%d"
                        + (",\"st_human_action_staus\":%d")
                        + (",\"created_human\":%d}")
                , mic_type, a_mic_type, capture_width, capture_height, str_capture_lost,
                video_width, video_height, ve_frames, ve_lost, ve_max_delay, ve_avg_delay,
                st_enable, draw_count, p_swap_max, p_swap_avg, e_swap_max, e_swap_avg, st_cost_max,
                st_cost_min, st_cost_avg, pip_cost_max, pip_cost_min, pip_cost_avg, p_delay_max,
                p_delay_avg,
                ar_max, ar_min, ar_avg, ar_sample, ar_buf_size, ar_status, ar_time,
                af_lost, apf_lost, aq_length, ae_disable, ae_max_q_size,
                aec_open, aec_threshold, aec_rel, aec_relMax,
                mic_state,
                st_human_action_staus, st_is_created_human_action
        );
    }

}

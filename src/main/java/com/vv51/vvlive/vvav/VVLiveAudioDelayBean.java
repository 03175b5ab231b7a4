/*
 * Holds send-side audio delay statistics for two stages, "to encode" and "to push", each kept as a
 * count, maximum, minimum and average. setNativeStatistic fills both stages from one native
 * snapshot, clear() zeroes them along with the base bean, and toString prints the eight values as
 * key=value pairs.
 */
package com.vv51.vvlive.vvav;

public class VVLiveAudioDelayBean {
    private AudioDelayBean mAudioDelayBeanToEncode = new AudioDelayBean();
    private AudioDelayBean mAudioDelayBeanToPush   = new AudioDelayBean();

    private VVliveAudioReportBaseBean mBaseBean    = new VVliveAudioReportBaseBean();

    public void clear() {
        mAudioDelayBeanToEncode.clear();
        mAudioDelayBeanToPush.clear();
        mBaseBean.clear();
    }

    public void setNativeStatistic() {

        // The array must hold at least 8 ints: indices 0 to 3 go to the encode stage and 4 to 7 to
        // the push stage, each in the order count, max, min, avg.
        int[] report = JniHelper.nativeGetStatisticEx();
        mAudioDelayBeanToEncode.mCounts = report[0];
        mAudioDelayBeanToEncode.mMaxValue = report[1];
        mAudioDelayBeanToEncode.mMinValue = report[2];
        mAudioDelayBeanToEncode.mAvgValue = report[3];

        mAudioDelayBeanToPush.mCounts = report[4];
        mAudioDelayBeanToPush.mMaxValue = report[5];
        mAudioDelayBeanToPush.mMinValue = report[6];
        mAudioDelayBeanToPush.mAvgValue = report[7];

    }

    @Override
    public String toString() {

        return String
                .format(
                        "counts_toEncode=%d,maxValue_toEncode=%d,minValue_toEncode=%d,avgeValue_toEncode=%d,counts_toPush=%d,maxValue_toPush=%d,minValue_toPush=%d,avgeValue_toPush=%d",
                        mAudioDelayBeanToEncode.mCounts, mAudioDelayBeanToEncode.mMaxValue,
                        mAudioDelayBeanToEncode.mMinValue, mAudioDelayBeanToEncode.mAvgValue,
                        mAudioDelayBeanToPush.mCounts, mAudioDelayBeanToPush.mMaxValue,
                        mAudioDelayBeanToPush.mMinValue, mAudioDelayBeanToPush.mAvgValue

                );
    }

    /**
     * A non-static inner class, so each instance belongs to an outer bean; its fields are
     * package-private so the outer class writes them directly.
     */
    public class AudioDelayBean {
        int mCounts   = 0;
        int mMaxValue = 0;
        int mMinValue = 0;
        int mAvgValue = 0;

        public void clear() {
            mCounts = 0;
            mMaxValue = 0;
            mMinValue = 0;
            mAvgValue = 0;
        }
    }
}

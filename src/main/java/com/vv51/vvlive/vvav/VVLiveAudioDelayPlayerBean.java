/*
 * Holds player-side audio delay statistics for one mic slot across three stages, "to decode", "to
 * play" and total, each as a count, maximum, minimum and average. setNativeStatistic fills all
 * three from one native snapshot for a player handle and mic index and records that index in the
 * base bean; clear() zeroes everything and toString formats the decode and play stages.
 */
package com.vv51.vvlive.vvav;

public class VVLiveAudioDelayPlayerBean {
    private AudioDelayBean          mAudioDelayBeanToDecode = new AudioDelayBean();
    private AudioDelayBean          mAudioDelayBeanToPlay   = new AudioDelayBean();
    private AudioDelayBean          mAudioDelayBeanTotal    = new AudioDelayBean();
    private VVliveAudioReportBaseBean mBaseBean             = new VVliveAudioReportBaseBean();

    public void clear() {
        mAudioDelayBeanToDecode.clear();
        mAudioDelayBeanToPlay.clear();
        mAudioDelayBeanTotal.clear();
        mBaseBean.clear();
    }

    /**
     * The array must hold at least 12 ints, in blocks of four (count, max, min, avg) for decode,
     * play and total in that order.
     */
    public void setNativeStatistic(long handle, int miciIndex) {

        int[] report = VVLivePlayer.nativeGetStatistic(handle, miciIndex);
        mBaseBean.setMicIndex(miciIndex);
        mAudioDelayBeanToDecode.mCounts = report[0];
        mAudioDelayBeanToDecode.mMaxValue = report[1];
        mAudioDelayBeanToDecode.mMinValue = report[2];
        mAudioDelayBeanToDecode.mAvgValue = report[3];

        mAudioDelayBeanToPlay.mCounts = report[4];
        mAudioDelayBeanToPlay.mMaxValue = report[5];
        mAudioDelayBeanToPlay.mMinValue = report[6];
        mAudioDelayBeanToPlay.mAvgValue = report[7];

        mAudioDelayBeanTotal.mCounts = report[8];
        mAudioDelayBeanTotal.mMaxValue = report[9];
        mAudioDelayBeanTotal.mMinValue = report[10];
        mAudioDelayBeanTotal.mAvgValue = report[11];
    }

    @Override
    public String toString() {

        // Only the decode and play blocks are formatted; the total block filled above is not part
        // of this string.
        return String
                .format(
                        "counts_toDecode=%d,maxValue_toDecode=%d,minValue_toDecode=%d,avgeValue_toDecode=%d,"
                                + "counts_toPlay=%d,maxValue_toPlay=%d,minValue_toPlay=%d,avgeValue_toPlay=%d",
                        mAudioDelayBeanToDecode.mCounts, mAudioDelayBeanToDecode.mMaxValue,
                        mAudioDelayBeanToDecode.mMinValue, mAudioDelayBeanToDecode.mAvgValue,
                        mAudioDelayBeanToPlay.mCounts, mAudioDelayBeanToPlay.mMaxValue,
                        mAudioDelayBeanToPlay.mMinValue, mAudioDelayBeanToPlay.mAvgValue
                );
    }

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

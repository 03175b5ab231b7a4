/*
 * A bean whose constructor, setMicIndex and clear all do nothing.
 */
package com.vv51.vvlive.vvav;

public class VVliveAudioReportBaseBean {

    public VVliveAudioReportBaseBean() {
    }

    /**麦序 */
    public void setMicIndex(long micIndex) {
    }
  
    public void clear() {
    }
}

package com.vv51.vvlive.vvav;

/**
 * State of the push that AVTools reports to its callback: type 0 when the push starts, 1 when it
 * stops, with an optional message.
 */
public class LivePushStreamInfo {
    private int type;
    private String msg = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

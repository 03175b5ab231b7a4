/*
 * Accumulates the staged log of one network request: a URL, a newline-joined text log, and a map
 * in which a repeated key gets its new value appended rather than replacing the old one.
 */
package com.vv51.base.net;

import com.vv51.base.util.StringUtil;

import java.util.HashMap;

/**
 * 描述: 网络事件记录（阶段）
 */
public class EventInfo {
    private String url;    // 地址
    private String info = "";   // 阶段日志
    private HashMap<String, String> entryList = new HashMap<String, String>();    // 实体表


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        // The separator is added only once the log is non-empty, so the first entry has no leading
        // newline; for example "a" then "b" gives "a\nb".
        if (!StringUtil.isEmpty(this.info)) {
            this.info += "\n";
        }
        this.info += info;
    }

    public void addEntry(EventInfoEntry eventInfoEntry) {
        // A duplicate key keeps every value seen, joined by newlines in arrival order.
        if (!entryList.containsKey(eventInfoEntry.getKey())) {
            entryList.put(eventInfoEntry.getKey(), eventInfoEntry.getValue());
        } else {
            entryList.put(eventInfoEntry.getKey(), entryList.get(eventInfoEntry.getKey()) + "\n" + eventInfoEntry.getValue());
        }
    }
}

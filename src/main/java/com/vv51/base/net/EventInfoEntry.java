package com.vv51.base.net;

/**
 * One key and value of an HTTP event's report.
 */
public class EventInfoEntry {
    private final String key;
    private final String value;

    public EventInfoEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

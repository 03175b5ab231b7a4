/*
 * Keeps, for each thread, a map from request uuid to its EventInfo, capped at ten uuids. setInfo
 * creates or extends the record for a uuid and getInfo reads it back. Because each thread gets its
 * own instance, a record written on one thread cannot be read from another.
 */
package com.vv51.base.net;

import com.vv51.base.util.StringUtil;
import com.draravio.kangaroo.logger.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 描述: 按uuid缓存网络事件记录，每个线程一份，最多保留10条
 */
class EventInfoManager {
    /**
     * Raw ThreadLocal holding this thread's manager; getInstance fills it on first use.
     */
    private static ThreadLocal threadLocal = new ThreadLocal();
    private Logger logger = Logger.createOnlineDebugLogger(EventInfoManager.class);
    private Map<String, EventInfo> map = new LinkedHashMap<String, EventInfo>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, EventInfo> eldest) {
            // The insertion-ordered map drops the uuid that was added first once an eleventh is
            // put, so at most 10 records remain; re-putting an existing uuid does not refresh its
            // position.
            return size() > 10;
        }
    };


    public static EventInfoManager getInstance() {
        EventInfoManager eventInfoManager = (EventInfoManager) threadLocal.get();
        if (eventInfoManager == null) {
            eventInfoManager = new EventInfoManager();
            threadLocal.set(eventInfoManager);
        }
        return eventInfoManager;
    }

    public EventInfo getInfo(String uuid) {
        // An empty or unknown uuid is logged and yields null, so callers must check for null.
        if (StringUtil.isEmpty(uuid) || !map.containsKey(uuid)) {
            logger.e("uuid null");
            return null;
        }
        return map.get(uuid);
    }

    public void setInfo(String uuid, EventInfoEntry eventInfoEntry, String url) {
        if (StringUtil.isEmpty(uuid)) {
            logger.e("uuid null");
            return;
        }
        EventInfo eventInfo = null;
        if (map.containsKey(uuid)) {
            eventInfo = map.get(uuid);
        }
        if (eventInfo == null) {
            eventInfo = new EventInfo();
        }
        eventInfo.addEntry(eventInfoEntry);
        // Besides the keyed map, every entry is also appended to the text log as key:{value}.
        eventInfo.setInfo(eventInfoEntry.getKey() + ":" + "{" + eventInfoEntry.getValue() + "}");
        // The first non-empty URL sticks; later URLs for the same uuid are ignored.
        if (!StringUtil.isEmpty(url) && StringUtil.isEmpty(eventInfo.getUrl())) {
            eventInfo.setUrl(url);
        }
        map.put(uuid, eventInfo);
    }


}

/*
 * Supplies the app's channel id, read once from the bundled asset "channel" and cached in a lazily
 * created singleton, with "9999" as the fallback. A previous channel id is read from the disk
 * cache under the key "channel_id", using the same fallback. Two predicates compare the current id
 * with fixed values.
 */
package com.valviza.unblock.free.accelerator.top.channel;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.vv51.base.util.DataDiskCacheUtil;

import java.io.IOException;
import java.io.InputStream;

public class ChannelIdHandler {

    private Logger mLog = Logger.createOnlineDebugLogger(ChannelIdHandler.class);

    private static volatile ChannelIdHandler m_Instance = null;

    private String m_strChannelId = null;
    private String m_lastChannelId = null;

    private ChannelIdHandler() {

    }

    /**
     * Uses double-checked locking; m_Instance is volatile, so another thread never sees a partly
     * built instance.
     */
    public static ChannelIdHandler getInstance() {
        if (m_Instance == null) {
            synchronized (ChannelIdHandler.class) {
                if (m_Instance == null) {
                    m_Instance = new ChannelIdHandler();
                }
            }
        }
        return m_Instance;
    }

    /**
     * After the first call the field is always non-null, including when it holds the fallback, so
     * the asset is read only on the first call and later calls return the cached value.
     */
    public String getChannelId() {
        if (m_strChannelId != null) {
            return m_strChannelId;
        }
        m_strChannelId = getChannelIdHandler();
        // A missing or unreadable asset gives null and an empty file gives "", and both become
        // "9999".
        if (TextUtils.isEmpty(m_strChannelId)) {
            m_strChannelId = "9999";
        }
        return m_strChannelId;
    }

    public String getLastChannelId() {
        if (m_lastChannelId != null) {
            return m_lastChannelId;
        }
        // This method only reads the cache; a missing key gives "9999", and the value found on the
        // first call is kept for the life of the process.
        if (DataDiskCacheUtil.getInstance().contains("channel_id")) {
            m_lastChannelId = DataDiskCacheUtil.getInstance().getToCache("channel_id");
        } else {
            m_lastChannelId = "9999";
        }

        return m_lastChannelId;
    }

    private String getChannelIdHandler() {
        AssetManager am = AcceleratorApplication.getApplicationLike().getAssets();
        String channel_id = null;
        InputStream in = null;
        try {
            in = am.open("channel");
            // available() is taken as the whole asset length and the bytes are decoded as UTF-8 as
            // is, without trimming, so a trailing newline in the file stays part of the id.
            int len = in.available();
            byte[] buffer = new byte[len];
            in.read(buffer);
            channel_id = new String(buffer, 0, len, "utf-8");
        } catch (IOException e) {
            mLog.e(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    mLog.e(e);
                }
            }
        }
        return channel_id;
    }

    /**
     * True only when the id is exactly "2001".
     */
    public boolean isChannelHuaWei() {
        String channelId = getChannelId();
        return "2001".equals(channelId);
    }

    /**
     * True only when the id is exactly "2003".
     */
    public boolean isChannelOfficialWebsiteBeta() {
        String channelId = getChannelId();
        return "2003".equals(channelId);
    }
}

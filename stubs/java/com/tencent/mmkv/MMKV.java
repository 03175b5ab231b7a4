package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for MMKV (com.tencent:mmkv), whose native library, built for Android's C library,
 * can't load on the JVM under Robolectric. It has the members the app calls and does the work
 * plainly: each store is a key-value file (java.util.Properties) named after its id under
 * {@code <files dir>/mmkv}, read when the store is first opened and written on every change. The
 * crypt key is accepted but the file is not encrypted. Values are kept as text; reading a value of
 * another type than was written, or a missing one, gives the default.
 */
public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static String sRootDir;
    private static final Map<String, MMKV> sInstances = new HashMap<>();

    private final File mFile;
    private final Properties mValues = new Properties();

    private MMKV(File file) {
        mFile = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                mValues.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("can't read " + file, e);
            }
        }
    }

    /**
     * Sets the stores' folder to {@code <files dir>/mmkv} and returns it; must come before any
     * store is opened.
     */
    public static String initialize(Context context) {
        sRootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        return sRootDir;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default", SINGLE_PROCESS_MODE, null);
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        return mmkvWithID(mmapID, mode, null);
    }

    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        if (sRootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        File file = new File(sRootDir, mmapID);
        synchronized (sInstances) {
            MMKV kv = sInstances.get(file.getPath());
            if (kv == null) {
                kv = new MMKV(file);
                sInstances.put(file.getPath(), kv);
            }
            return kv;
        }
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public synchronized String decodeString(String key) {
        return mValues.getProperty(key);
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return mValues.getProperty(key, defaultValue);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        String value = mValues.getProperty(key);
        if ("true".equals(value)) {
            return true;
        }
        return "false".equals(value) ? false : defaultValue;
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(mValues.getProperty(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public synchronized long decodeLong(String key, long defaultValue) {
        try {
            return Long.parseLong(mValues.getProperty(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return decodeBool(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return decodeInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return decodeLong(key, defaultValue);
    }

    public MMKV remove(String key) {
        removeValueForKey(key);
        return this;
    }

    public synchronized void removeValueForKey(String key) {
        if (mValues.remove(key) != null) {
            save();
        }
    }

    private synchronized boolean put(String key, String value) {
        mValues.setProperty(key, value);
        return save();
    }

    private boolean save() {
        File dir = mFile.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(mFile)) {
            mValues.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

/*
 * Wraps a native library behind one lazily created, shared instance. Loading the class loads the
 * library, and the first getInstance call runs the native setup once under a lock. Each public
 * method passes its strings straight to a native method and returns that method's string result.
 */
package com.dalbemex;

import android.content.Context;

public class ToolKit {
    /**
     * A one-element array used only as the monitor for getInstance; its slot is never read.
     */
    private static final Object[] mLock;
    private static boolean sInitialized = false;

    static {
        // Runs during class initialization, before any native method can be reached; if loading
        // fails, the class fails to initialize.
        System.loadLibrary("toolkit");
        mLock = new Object[1];
    }

    public static ToolKit getInstance(Context context) {
        ToolKit instance;
        Object[] lock = mLock;
        synchronized (lock) {
            // The holder class is initialized on first access, so the JVM creates the single
            // instance lazily and exactly once.
            instance = ToolKitHolder.sInstance;
            // The first caller's context goes to nativeToolInit; later calls return the same
            // instance and ignore their context.
            instance.init(context);
        }
        return instance;
    }

    private void init(Context context) {
        // The flag is static and is only touched inside getInstance's lock, so native setup cannot
        // run twice concurrently.
        if (!sInitialized) {
            sInitialized = true;
            nativeToolInit(context);
        }
    }

    public String getAcceleratorTKey() {
        return nativeGetAcceleratorTKey();
    }

    public String makeMid(String str) {
        return nativeMakeMid(str);
    }

    public String RSAEncryptData(String str) {
        return nativeRSAEncryptData(str);
    }

    public String RSADecryptData(String str) {
        return nativeRSADecryptData(str);
    }

    public String Rc4EncryptData(String str, String str2) {
        return nativeRc4EncryptData(str, str2);
    }

    public String Rc4DecryptData(String str, String str2) {
        return nativeRc4DecryptData(str, str2);
    }

    private static class ToolKitHolder {
        static final ToolKit sInstance = new ToolKit();
    }

    private native String nativeGetAcceleratorTKey();

    private native String nativeMakeMid(String str);

    private native String nativeRSADecryptData(String str);

    private native String nativeRSAEncryptData(String str);

    private native String nativeRc4DecryptData(String str, String str2);

    private native String nativeRc4EncryptData(String str, String str2);

    private native void nativeToolInit(Object obj);
}

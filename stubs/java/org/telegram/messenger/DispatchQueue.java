package org.telegram.messenger;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the client framework's DispatchQueue: a named thread that runs posted work in order.
 */
public class DispatchQueue {

    private final Handler handler;

    public DispatchQueue(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public boolean postRunnable(Runnable runnable) {
        return handler.post(runnable);
    }
}

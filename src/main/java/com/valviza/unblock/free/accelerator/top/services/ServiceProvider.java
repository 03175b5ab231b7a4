package com.valviza.unblock.free.accelerator.top.services;

import android.content.Context;

/**
 * Lifecycle driven by the factory: setContext first, then onCreate, and later onSave or onDestroy.
 */
public interface ServiceProvider {
    void setContext(Context context);

    void onCreate();

    void onDestroy();

    void onSave();

}

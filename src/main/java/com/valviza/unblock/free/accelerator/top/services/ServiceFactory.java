/*
 * Looks up services by class and passes context and lifecycle events to all of them.
 */
package com.valviza.unblock.free.accelerator.top.services;

import android.content.Context;

public interface ServiceFactory {
    <T extends ServiceProvider> T getServiceProvider(Class<T> cls);

    void setContext(Context context);

    void create();

    void destory();

    void save();
}

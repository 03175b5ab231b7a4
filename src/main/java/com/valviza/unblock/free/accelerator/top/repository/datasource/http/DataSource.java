/*
 * Base class for data sources. It stores the service factory it is given and exposes that factory
 * to subclasses through getServiceFactory; setContext and onSave do nothing, and onCreate and
 * onDestroy are left to subclasses.
 */
package com.valviza.unblock.free.accelerator.top.repository.datasource.http;

import android.content.Context;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.services.ServiceConsumer;
import com.valviza.unblock.free.accelerator.top.services.ServiceFactory;
import com.valviza.unblock.free.accelerator.top.services.ServiceProvider;

public abstract class  DataSource implements ServiceConsumer, ServiceProvider {
    /**
     * getClass gives the runtime subclass, so log lines name the concrete source.
     */
    protected final Logger log = Logger.createOnlineDebugLogger(getClass());

    private ServiceFactory mServiceFactory;

    @Override
    public void setServiceFactory(ServiceFactory serviceFactory) {
        mServiceFactory = serviceFactory;
    }

    protected ServiceFactory getServiceFactory() {
        return mServiceFactory;
    }

    @Override
    public void setContext(Context context) {

    }

    @Override
    public void onSave() {

    }

}

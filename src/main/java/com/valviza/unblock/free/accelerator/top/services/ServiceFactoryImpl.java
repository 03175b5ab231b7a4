/*
 * Holds a fixed, ordered list of four services, each paired with the class it is looked up by. The
 * constructor builds them and hands this factory to any of them that implement ServiceConsumer.
 * setContext, create, save and destory then call the matching method on each service in list
 * order, so JniTools runs first each time. getServiceProvider walks the same list to find a
 * service by class.
 */
package com.valviza.unblock.free.accelerator.top.services;

import android.content.Context;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.repository.RepositoryService;
import com.valviza.unblock.free.accelerator.top.repository.RepositoryServiceImplement;
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.Conf;
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.ConfImpl;
import com.valviza.unblock.free.accelerator.top.stat.IStat;
import com.valviza.unblock.free.accelerator.top.stat.StatImpl;
import com.valviza.unblock.free.accelerator.top.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ServiceFactoryImpl implements ServiceFactory {
    private Logger _log = Logger.createOnlineDebugLogger(ServiceFactoryImpl.class);

    /**
     * List order is the order of every lifecycle call below.
     */
    private List<Pair<Class<? extends ServiceProvider>, ServiceProvider>> listServiceProviders;

    @SuppressWarnings("unchecked")
    public ServiceFactoryImpl() {
        listServiceProviders = new ArrayList<>();

        // Put service instance to listServiceProviders here.
        listServiceProviders.add(new Pair<Class<? extends ServiceProvider>, ServiceProvider>(JniTools.class, new JniTools()));

        listServiceProviders.add(new Pair<Class<? extends ServiceProvider>, ServiceProvider>(Conf.class, new ConfImpl()));
        listServiceProviders.add(new Pair<Class<? extends ServiceProvider>, ServiceProvider>(RepositoryService.class, new RepositoryServiceImplement()));
        listServiceProviders.add(new Pair<Class<? extends ServiceProvider>, ServiceProvider>(IStat.class, new StatImpl()));

        // Set service factory here.
        for (Pair<Class<? extends ServiceProvider>, ServiceProvider> pair : listServiceProviders) {
            // Consumers get the factory while no service has yet had setContext or onCreate
            // called.
            if (pair.getY() instanceof ServiceConsumer) {
                ((ServiceConsumer) pair.getY()).setServiceFactory(ServiceFactoryImpl.this);
            }
        }
    }

    @Override
    public <T extends ServiceProvider> T getServiceProvider(Class<T> cls) {
        // Matches by exact class identity, so only the key used at registration works: Conf.class
        // returns the ConfImpl, while ConfImpl.class returns null. The unchecked cast holds
        // because the constructor pairs each instance with a key type it implements.
        for (Pair<Class<? extends ServiceProvider>, ServiceProvider> pair : listServiceProviders) {
            if (pair.getX() == cls) {
                return (T) pair.getY();
            }
        }
        return null;
    }

    @Override
    public void setContext(Context context) {
        for (Pair<Class<? extends ServiceProvider>, ServiceProvider> pair : listServiceProviders) {
            pair.getY().setContext(context);
        }
    }

    @Override
    public void create() {
        for (Pair<Class<? extends ServiceProvider>, ServiceProvider> pair : listServiceProviders) {
            // Services start one after another on the calling thread, so a slow onCreate delays
            // every later service.
            long curTimeForServiceStart = System.currentTimeMillis();
            pair.getY().onCreate();
            // The logged number is how long the call took, in milliseconds.
            _log.i("Create %s time is %d.", pair.getX().getName(), System.currentTimeMillis() - curTimeForServiceStart);
        }
    }

    @Override
    public void destory() {
        for (Pair<Class<? extends ServiceProvider>, ServiceProvider> pair : listServiceProviders) {
            pair.getY().onDestroy();
        }
    }

    @Override
    public void save() {
        for (Pair<Class<? extends ServiceProvider>, ServiceProvider> pair : listServiceProviders) {
            pair.getY().onSave();
        }
    }

}

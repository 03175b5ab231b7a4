/*
 * Keeps a fixed registry of data sources, pairing each class with one instance created in the
 * constructor, and passes the service lifecycle on to them. getDataSource looks an instance up by
 * exact class. onCreate pushes the stored context and service factory into each source before
 * calling that source's onCreate, so setContext and setServiceFactory should run first.
 * setServiceFactory also hands the factory to every source at once.
 */
package com.valviza.unblock.free.accelerator.top.repository;

import android.content.Context;
import android.util.Pair;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.DataSource;
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.DataSourceHttpApi;
import com.valviza.unblock.free.accelerator.top.services.ServiceConsumer;
import com.valviza.unblock.free.accelerator.top.services.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class RepositoryServiceImplement implements RepositoryService, ServiceConsumer {
    private Logger log=Logger.createOnlineDebugLogger(RepositoryServiceImplement.class);
    private ServiceFactory mServiceFactory;
    /**
     * Keys are compared by Class identity in getDataSource, so asking for a subclass or superclass
     * of a registered class finds nothing.
     */
    private final List<Pair<Class<? extends DataSource>, DataSource>> m_lstDataSource = new ArrayList<>();
    private Context mContext;

    public RepositoryServiceImplement() {

        // This is the only registered source. It is keyed by its own concrete class, so callers
        // must ask for DataSourceHttpApi exactly.
        m_lstDataSource.add(new Pair<>(DataSourceHttpApi.class,new DataSourceHttpApi()));
    }

    @Override
    public <T extends DataSource> T getDataSource(Class<T> type) {
        T dataSource = null;

        for (Pair<Class<? extends DataSource>, DataSource> pair : m_lstDataSource) {
            if (pair.first == type) {
                dataSource = (T) pair.second;
                break;
            }
        }

        return dataSource;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate() {
        for (Pair<Class<? extends DataSource>, DataSource> pair : m_lstDataSource) {
            // mContext and mServiceFactory are still null here if their setters have not run
            // before onCreate.
            pair.second.setContext(mContext);
            pair.second.setServiceFactory(mServiceFactory);
            pair.second.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        for (Pair<Class<? extends DataSource>, DataSource> pair : m_lstDataSource) {
            if (pair != null && pair.second != null )
                pair.second.onDestroy();
        }
    }

    @Override
    public void onSave() {
        log.i("onSave");
        for (Pair<Class<? extends DataSource>, DataSource> pair : m_lstDataSource) {
            if (pair != null && pair.second != null )
                pair.second.onSave();
        }
    }

    @Override
    public void setServiceFactory(ServiceFactory serviceFactory) {
        mServiceFactory=serviceFactory;
        // Forwarding here means the sources get the factory even before onCreate runs.
        for (Pair<Class<? extends DataSource>, DataSource> pair : m_lstDataSource) {
            pair.second.setServiceFactory(mServiceFactory);
        }
    }
}

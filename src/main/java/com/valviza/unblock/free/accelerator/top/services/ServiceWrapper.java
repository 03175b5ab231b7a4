/*
 * Owns the service factory and starts its services once, off the calling thread, through an
 * AsyncTask. construct must run first. create then launches the task unless the services are
 * already created or being created. The task's background step passes the application context and
 * calls the factory's create, and its completion marks the services created and notifies the
 * activities and callbacks that were queued while waiting. Two AtomicBoolean flags track the
 * state, and mLLock guards the two waiting lists.
 */
package com.valviza.unblock.free.accelerator.top.services;

import android.os.AsyncTask;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.BaseFragmentActivity;
import com.vv51.base.ApplicationHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ServiceWrapper {
    private final Logger logger = Logger.createOnlineDebugLogger(ServiceWrapper.class);

    private final Object[] mLLock = new Object[]{};

    private ServiceFactory m_ServiceFactory = null;

    private AtomicBoolean m_bIsCreated = new AtomicBoolean(false);
    private AtomicBoolean m_bIsCreating = new AtomicBoolean(false);

    /**
     * onPreExecute runs on the thread that calls execute, so m_bIsCreating is already true when
     * create returns and a second call does not start another task; onPostExecute runs on the main
     * thread.
     */
    private class ServiceCreaterAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            m_ServiceFactory.setContext(ApplicationHolder.getApplicationLike());
            m_ServiceFactory.create();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            logger.i("create service in asynctask");
            m_bIsCreating.set(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            // The flag is set before notifying, so a listener added from here on is run at once
            // instead of queued.
            m_bIsCreated.set(true);
            m_bIsCreating.set(false);
            logger.i("service is created in asynctask");
            notifyCreatedActivity();
            super.onPostExecute(result);
        }
    }

    /*
     * 创建服务工厂
     */
    public void construct() {
        m_ServiceFactory = new ServiceFactoryImpl();
    }

    public void create() {
        if (!m_bIsCreated.get()) {
            if (m_bIsCreating.get()) {
                logger.i("service is creating, r`eturn");
                return;
            }
            logger.i("null service, create");
            new ServiceCreaterAsyncTask().execute();
        }
    }

    /**
     * The flag is cleared before the factory's destory, so a second destroy only logs.
     */
    public void destroy() {
        logger.i("detroy");
        if (m_bIsCreated.get()) {
            m_bIsCreated.set(false);
            m_ServiceFactory.destory();
            logger.i("destroy service");
        } else {
            logger.i("service not created, return");
        }
    }

    /**
     * Checks neither flag and needs construct to have run.
     */
    public void save() {
        m_ServiceFactory.save();
    }

    public ServiceFactory getServiceFactory() {
        return m_ServiceFactory;
    }

    public boolean isCreated() {
        return m_bIsCreated.get();
    }

    public boolean isCreating() {
        return m_bIsCreating.get();
    }

    public interface Callback {
        public void onServiceCreated();
    }
    ;

    private List<BaseFragmentActivity> m_CreatedActivityWhenCreatingService = new ArrayList<>();
    private List<Callback> m_CallbacksCallbackWhenCreatingService = new ArrayList<>();

    /**
     * Once the services exist, this runs every queued callback, including the new one, and clears
     * the list. A callback added after onPostExecute sets the flag but before
     * notifyCreatedActivity takes the lock is therefore run here and not again there.
     */
    public void addCallback(Callback callback) {
        synchronized (mLLock) {
            m_CallbacksCallbackWhenCreatingService.add(callback);
            if (m_bIsCreated.get()) {
                for (Callback co : m_CallbacksCallbackWhenCreatingService) {

                    co.onServiceCreated();
                }
                m_CallbacksCallbackWhenCreatingService.clear();
            }
        }
    }

    /**
     * The activity is told in onServiceCreated once the services exist: at once if they do.
     */
    public void addCreatedActivity(BaseFragmentActivity activity) {
        synchronized (mLLock) {
            if (m_bIsCreated.get()) {
                activity.onServiceCreated();
            } else {
                m_CreatedActivityWhenCreatingService.add(activity);
            }
        }
    }

    /**
     * 通知相应的activity，服务被创建成功
     */
    private void notifyCreatedActivity() {
        // Listeners run while the lock is held, activities before callbacks, and clearing
        // afterwards means each one is told only once.
        synchronized (mLLock) {
            for (BaseFragmentActivity baseFragmentActivity : m_CreatedActivityWhenCreatingService) {
                baseFragmentActivity.onServiceCreated();
            }
            for (Callback co : m_CallbacksCallbackWhenCreatingService) {
                co.onServiceCreated();
            }
            m_CreatedActivityWhenCreatingService.clear();
            m_CallbacksCallbackWhenCreatingService.clear();
        }

    }

}

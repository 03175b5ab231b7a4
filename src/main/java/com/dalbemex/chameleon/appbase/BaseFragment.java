package com.dalbemex.chameleon.appbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalbemex.chameleon.fragment.ActivityFragmentation;
import com.dalbemex.chameleon.fragment.FragmentFragmentation;
import com.dalbemex.chameleon.fragment.Fragmentation;
import com.dalbemex.chameleon.lifecycle.LiftCycleForActivityResult;
import com.dalbemex.chameleon.lifecycle.LiftCycleForCreateDestroy;
import com.dalbemex.chameleon.lifecycle.LiftCycleForResumePause;
import com.dalbemex.chameleon.lifecycle.LiftCycleForStartStop;
import com.dalbemex.chameleon.lifecycle.fragment.LiftCycleForActivityCreated;
import com.dalbemex.chameleon.lifecycle.fragment.LiftCycleForAttachDetach;
import com.dalbemex.chameleon.lifecycle.fragment.LiftCycleForOtherFragment;
import com.dalbemex.chameleon.lifecycle.fragment.LiftCycleFragmentObserver;
import com.dalbemex.chameleon.lifecycle.utils.LiftCycleLogger;

/**
 * Base Fragment that relays its lifecycle callbacks to one LiftCycleFragmentObserver. Subscribers
 * register and unregister by group. The constructor subscribes a LiftCycleLogger to seven groups
 * and then builds a FragmentFragmentation for this fragment. An ActivityFragmentation wrapping the
 * host exists only while the fragment is attached to a FragmentActivity. Subclasses reach both
 * objects through getFragmentation and getActivityFragmentation.
 */
public class BaseFragment extends Fragment {
    /**
     * Assigned by its initializer before the constructor body, so initFragmentObserver can use it
     * from the constructor.
     */
    private LiftCycleFragmentObserver mFragmentObserver = new LiftCycleFragmentObserver();
    /**
     * Non-null only from onAttach until onDetach, and only when the host is a FragmentActivity.
     */
    private ActivityFragmentation mActivityFragmentation;
    private FragmentFragmentation mFragmentFragmentation;

    public BaseFragment() {
        // Observer setup runs before mFragmentFragmentation is created, so an override of
        // initFragmentObserver would see that field as null. Such an override also runs before
        // subclass field initializers.
        initFragmentObserver();
        // Receives this during construction, so it gets a fragment that is not yet attached or
        // created.
        mFragmentFragmentation = new FragmentFragmentation(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentObserver.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Notified after super.onActivityCreated, so the host activity's creation has completed.
        mFragmentObserver.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragmentObserver.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragmentObserver.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mFragmentObserver.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        mFragmentObserver.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mFragmentObserver.onStop();
    }

    @Override
    public void onAttach( Activity activity) {
        // If the host is not a FragmentActivity, the field keeps its prior value, which is null
        // before the first attach and after each detach.
        if (activity instanceof FragmentActivity) {
            // Created before super.onAttach, so it already exists when attach subscribers run.
            mActivityFragmentation = new ActivityFragmentation((FragmentActivity) activity);
        }
        super.onAttach(activity);
        mFragmentObserver.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped after super.onDetach so the fragment no longer points at the departed host.
        mActivityFragmentation = null;
        mFragmentObserver.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes are forwarded as received; data may be null.
        mFragmentObserver.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFragmentObserver.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint and the hidden flag are passed to the observer unchanged.
        mFragmentObserver.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mFragmentObserver.onHiddenChanged(hidden);
    }

    /**
     * Drops all subscribers, the default logger included.
     */
    public void clear() {
        mFragmentObserver.clear();
    }

    public void registerAttachDetachSubscriber(LiftCycleForAttachDetach observer) {
        mFragmentObserver.registerAttachDetachSubscriber(observer);
    }

    public void unregisterAttachDetachSubscriber(LiftCycleForAttachDetach observer) {
        mFragmentObserver.unregisterAttachDetachSubscriber(observer);
    }

    public void registerActivityCreated(LiftCycleForActivityCreated observer) {
        mFragmentObserver.registerActivityCreated(observer);
    }

    public void unregisterActivityCreated(LiftCycleForActivityCreated observer) {
        mFragmentObserver.unregisterActivityCreated(observer);
    }

    public void registerCreateDestorySubscriber(LiftCycleForCreateDestroy observer) {
        mFragmentObserver.registerCreateDestorySubscriber(observer);
    }

    public void registerStartStopSubscriber(LiftCycleForStartStop observer) {
        mFragmentObserver.registerStartStopSubscriber(observer);
    }

    public void registerResumePauseSubscriber(LiftCycleForResumePause observer) {
        mFragmentObserver.registerResumePauseSubscriber(observer);
    }

    public void unregisterCreateDestorySubscriber(LiftCycleForCreateDestroy observer) {
        mFragmentObserver.unregisterCreateDestorySubscriber(observer);
    }

    public void unregisterStartStopSubscriber(LiftCycleForStartStop observer) {
        mFragmentObserver.unregisterStartStopSubscriber(observer);
    }

    public void unregisterResumePauseSubscriber(LiftCycleForResumePause observer) {
        mFragmentObserver.unregisterResumePauseSubscriber(observer);
    }

    public void registerActivityResult(LiftCycleForActivityResult observer) {
        mFragmentObserver.registerActivityResult(observer);
    }

    public void unregisterActivityResult(LiftCycleForActivityResult observer) {
        mFragmentObserver.unregisterActivityResult(observer);
    }

    public void registerOtherFragmentSubscriber(LiftCycleForOtherFragment observer) {
        mFragmentObserver.registerOtherFragmentSubscriber(observer);
    }

    public void unregisterOtherFragmentSubscriber(LiftCycleForOtherFragment observer) {
        mFragmentObserver.unregisterOtherFragmentSubscriber(observer);
    }

    protected void initFragmentObserver() {
        // Emptying the observer first prevents the logger from being registered twice if this runs
        // again.
        clear();
        // The logger is tagged with the concrete subclass obtained from getClass().
        LiftCycleLogger miscellaneousObserver = new LiftCycleLogger(this.getClass());
        // The same logger is added to seven groups and must implement each of their interfaces.
        registerCreateDestorySubscriber(miscellaneousObserver);
        registerStartStopSubscriber(miscellaneousObserver);
        registerResumePauseSubscriber(miscellaneousObserver);
        registerActivityResult(miscellaneousObserver);
        registerActivityCreated(miscellaneousObserver);
        registerAttachDetachSubscriber(miscellaneousObserver);
        registerOtherFragmentSubscriber(miscellaneousObserver);
    }

    protected Fragmentation getFragmentation() {
        // Never null after construction, because the constructor always assigns this field.
        return mFragmentFragmentation;
    }

    protected Fragmentation getActivityFragmentation() {
        // Returns null before attach, after detach, or when the host is not a FragmentActivity;
        // callers must check for null.
        return mActivityFragmentation;
    }
}

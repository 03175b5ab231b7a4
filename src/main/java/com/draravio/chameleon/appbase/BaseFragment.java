/*
 * Android fragment base class that relays every lifecycle callback it overrides to one
 * LiftCycleFragmentObserver, so helpers can subscribe to lifecycle events instead of subclassing.
 * Each override calls the framework's super method first and then the observer, so subscribers run
 * after the framework step has completed. The register and unregister methods pass subscribers
 * straight to that observer, and the constructor seeds it with a logger for all event kinds. It
 * also owns two Fragmentation helpers: one bound to the fragment for its whole life, and one bound
 * to the host activity only while attached.
 */
package com.draravio.chameleon.appbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.draravio.chameleon.fragment.ActivityFragmentation;
import com.draravio.chameleon.fragment.FragmentFragmentation;
import com.draravio.chameleon.fragment.Fragmentation;
import com.draravio.chameleon.lifecycle.LiftCycleForActivityResult;
import com.draravio.chameleon.lifecycle.LiftCycleForCreateDestroy;
import com.draravio.chameleon.lifecycle.LiftCycleForResumePause;
import com.draravio.chameleon.lifecycle.LiftCycleForStartStop;
import com.draravio.chameleon.lifecycle.fragment.LiftCycleForActivityCreated;
import com.draravio.chameleon.lifecycle.fragment.LiftCycleForAttachDetach;
import com.draravio.chameleon.lifecycle.fragment.LiftCycleForOtherFragment;
import com.draravio.chameleon.lifecycle.fragment.LiftCycleFragmentObserver;
import com.draravio.chameleon.lifecycle.utils.LiftCycleLogger;

public class BaseFragment extends Fragment {

    /**
     * Assigned by its field initializer, which Java runs before the constructor body, so it
     * already exists when the constructor calls initFragmentObserver.
     */
    private LiftCycleFragmentObserver mFragmentObserver = new LiftCycleFragmentObserver();

    private FragmentFragmentation mFragmentFragmentation;
    /**
     * Set only between onAttach and onDetach, and only for a FragmentActivity host; it is null at
     * all other times.
     */
    private ActivityFragmentation mActivityFragmentation;

    public BaseFragment(){
        super();
        // An override of initFragmentObserver runs here, before the subclass's own field
        // initializers, while getClass() already reports the runtime subclass.
        initFragmentObserver();
        mFragmentFragmentation = new FragmentFragmentation(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bundle is null on a first creation and holds saved state when recreated, and it is
        // passed on as received.
        mFragmentObserver.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
    public void onAttach(@NonNull Activity activity) {
        if (activity instanceof FragmentActivity) {
            // Built before super.onAttach and the observer call, so attach subscribers can already
            // read it through getActivityFragmentation.
            mActivityFragmentation = new ActivityFragmentation((FragmentActivity)activity);
        }
        super.onAttach(activity);
        mFragmentObserver.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared between super.onDetach and the observer call, so detach subscribers get null
        // from getActivityFragmentation.
        mActivityFragmentation = null;
        mFragmentObserver.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragmentObserver.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFragmentObserver.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mFragmentObserver.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mFragmentObserver.onHiddenChanged(hidden);
    }

    public void clear(){
        // Delegates to the observer; initFragmentObserver also calls this before registering its
        // logger.
        mFragmentObserver.clear();
    }

    //FragmentLiftCycle
    public void registerAttachDetachSubscriber(LiftCycleForAttachDetach subscriber) {
        mFragmentObserver.registerAttachDetachSubscriber(subscriber);
    }
    /**
     * These register and unregister methods forward unchanged, so ordering and duplicate handling
     * follow the observer's own rules.
     */
    public void unregisterAttachDetachSubscriber(LiftCycleForAttachDetach subscriber) {
        mFragmentObserver.unregisterAttachDetachSubscriber(subscriber);
    }
    public void registerActivityCreated(LiftCycleForActivityCreated subscriber) {
        mFragmentObserver.registerActivityCreated(subscriber);
    }
    public void unregisterActivityCreated(LiftCycleForActivityCreated subscriber) {
        mFragmentObserver.unregisterActivityCreated(subscriber);
    }

    //LiftCycle
    public void registerCreateDestorySubscriber(LiftCycleForCreateDestroy subscriber) {
        mFragmentObserver.registerCreateDestorySubscriber(subscriber);
    }
    public void registerStartStopSubscriber(LiftCycleForStartStop subscriber) {
        mFragmentObserver.registerStartStopSubscriber(subscriber);
    }
    public void registerResumePauseSubscriber(LiftCycleForResumePause subscriber) {
        mFragmentObserver.registerResumePauseSubscriber(subscriber);
    }
    public void unregisterCreateDestorySubscriber(LiftCycleForCreateDestroy subscriber) {
        mFragmentObserver.unregisterCreateDestorySubscriber(subscriber);
    }
    public void unregisterStartStopSubscriber(LiftCycleForStartStop subscriber) {
        mFragmentObserver.unregisterStartStopSubscriber(subscriber);
    }
    public void unregisterResumePauseSubscriber(LiftCycleForResumePause subscriber) {
        mFragmentObserver.unregisterResumePauseSubscriber(subscriber);
    }
    public void registerActivityResult(LiftCycleForActivityResult subscriber) {
        mFragmentObserver.registerActivityResult(subscriber);
    }
    public void unregisterActivityResult(LiftCycleForActivityResult subscriber) {
        mFragmentObserver.unregisterActivityResult(subscriber);
    }
    public void registerOtherFragmentSubscriber(LiftCycleForOtherFragment subscriber) {
        mFragmentObserver.registerOtherFragmentSubscriber(subscriber);
    }
    public void unregisterOtherFragmentSubscriber(LiftCycleForOtherFragment subscriber) {
        mFragmentObserver.unregisterOtherFragmentSubscriber(subscriber);
    }
    /**
     * After clear(), registers one LiftCycleLogger, built from the runtime class, under all seven
     * subscriber kinds; a subclass that overrides this and skips super gets no logger from here.
     */
    protected void initFragmentObserver() {
        clear();
        LiftCycleLogger subscriber = new LiftCycleLogger(getClass());
        registerCreateDestorySubscriber(subscriber);
        registerStartStopSubscriber(subscriber);
        registerResumePauseSubscriber(subscriber);
        registerActivityResult(subscriber);
        registerActivityCreated(subscriber);
        registerAttachDetachSubscriber(subscriber);
        registerOtherFragmentSubscriber(subscriber);
    }

    //Fragmentation
    protected Fragmentation getFragmentation() {
        // Never null: the field is private and is assigned only in the constructor, bound to this
        // fragment.
        return mFragmentFragmentation;
    }
    protected Fragmentation getActivityFragmentation() {
        // Null before onAttach, after onDetach, or when the host is not a FragmentActivity, so
        // callers must check.
        return mActivityFragmentation;
    }

}

package com.dalbemex.chameleon.appbase;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dalbemex.chameleon.fragment.ActivityFragmentation;
import com.dalbemex.chameleon.lifecycle.LiftCycleForActivityResult;
import com.dalbemex.chameleon.lifecycle.LiftCycleForCreateDestroy;
import com.dalbemex.chameleon.lifecycle.LiftCycleForResumePause;
import com.dalbemex.chameleon.lifecycle.LiftCycleForStartStop;
import com.dalbemex.chameleon.lifecycle.activity.LiftCycleActivityObserver;
import com.dalbemex.chameleon.lifecycle.activity.LiftCycleForFinish;
import com.dalbemex.chameleon.lifecycle.activity.LiftCycleForNewIntent;
import com.dalbemex.chameleon.lifecycle.utils.LiftCycleLogger;

/**
 * Base FragmentActivity that relays each lifecycle callback to one LiftCycleActivityObserver. Code
 * registers subscribers by callback group through the register methods. Every subclass starts with
 * a LiftCycleLogger subscribed to all six groups. Most callbacks call super first and then notify,
 * so subscribers see the activity already in its new state.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Initialized before the constructor body runs, so it is ready when initActivityObserver is
     * called from the constructor.
     */
    private final LiftCycleActivityObserver mActivityObserver = new LiftCycleActivityObserver();

    public BaseActivity() {
        // A subclass override of initActivityObserver runs here, before the subclass's own field
        // initializers, so it must not rely on those fields.
        initActivityObserver();
    }

    public void registerCreateDestorySubscriber(LiftCycleForCreateDestroy observer ) {
        mActivityObserver.registerCreateDestorySubscriber(observer);
    }

    public void registerStartStopSubscriber(LiftCycleForStartStop observer ) {
        mActivityObserver.registerStartStopSubscriber(observer);
    }

    public void registerResumePauseSubscriber(LiftCycleForResumePause observer ) {
        mActivityObserver.registerResumePauseSubscriber(observer);
    }

    public void registerFinishSubscriber(LiftCycleForFinish observer ) {
        mActivityObserver.registerFinishSubscriber(observer);
    }

    public void registerNewIntentSubscriber(LiftCycleForNewIntent observer ) {
        mActivityObserver.registerNewIntentSubscriber(observer);
    }

    public void registerActivityResult(LiftCycleForActivityResult observer ) {
        mActivityObserver.registerActivityResult(observer);
    }

    /**
     * Removes every subscriber, the built-in logger included.
     */
    public void clear() {
        mActivityObserver.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Constructed before super.onCreate, which is where FragmentActivity restores saved
        // fragments; no reference to the object is kept.
        new ActivityFragmentation(this);
        super.onCreate(savedInstanceState);
        // Subscribers are notified only after super.onCreate has finished, so the saved fragment
        // state is already restored.
        mActivityObserver.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mActivityObserver.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivityObserver.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityObserver.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityObserver.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivityObserver.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // Notified after super.finish(), so subscribers run once the finish request has been made,
        // not before it.
        mActivityObserver.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityObserver.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the request and result codes through unchanged; data may be null.
        mActivityObserver.onActivityResult(requestCode, resultCode, data);
    }

    protected void initActivityObserver() {
        // Clearing first means a second call does not leave a duplicate logger in any group.
        clear();
        // Tagged with the runtime class, so log entries name the concrete subclass rather than
        // BaseActivity.
        LiftCycleLogger miscellaneousObserver = new LiftCycleLogger(this.getClass());
        // One logger instance is added to all six groups, so it must implement every one of those
        // subscriber interfaces.
        registerCreateDestorySubscriber(miscellaneousObserver);
        registerNewIntentSubscriber(miscellaneousObserver);
        registerStartStopSubscriber(miscellaneousObserver);
        registerResumePauseSubscriber(miscellaneousObserver);
        registerFinishSubscriber(miscellaneousObserver);
        registerActivityResult(miscellaneousObserver);
    }
}

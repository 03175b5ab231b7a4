package com.dalbemex.chameleon.appbase;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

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
 * Gives AppCompatActivity the same lifecycle relay as BaseActivity. Each callback is forwarded to
 * a private LiftCycleActivityObserver, and subscribers register by callback group. The constructor
 * subscribes a LiftCycleLogger to every group. Most callbacks call super before notifying, so
 * subscribers observe a state change that has already happened.
 */
public class BaseAppActivity extends AppCompatActivity {
    /**
     * Set by its field initializer before the constructor body, so initActivityObserver can use it
     * from the constructor.
     */
    private final LiftCycleActivityObserver mActivityObserver = new LiftCycleActivityObserver();

    public BaseAppActivity() {
        // Calls an overridable method during construction: an override runs before subclass fields
        // are initialized and must not depend on them.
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
     * Drops all subscribers, including the default logger.
     */
    public void clear() {
        mActivityObserver.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate restores saved fragments; the object is not stored.
        new ActivityFragmentation(this);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so restored fragments already exist when subscribers hear of
        // creation.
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
        // Subscribers hear of finish only after super.finish() has been called.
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
        // Codes and the possibly null data intent are forwarded unchanged.
        mActivityObserver.onActivityResult(requestCode, resultCode, data);
    }

    protected void initActivityObserver() {
        // Emptying the observer first keeps a repeated call from registering the logger twice.
        clear();
        // getClass() yields the concrete subclass, which the logger records instead of this base
        // class.
        LiftCycleLogger miscellaneousObserver = new LiftCycleLogger(this.getClass());
        // The same logger object joins all six groups, so it must satisfy every subscriber
        // interface.
        registerCreateDestorySubscriber(miscellaneousObserver);
        registerNewIntentSubscriber(miscellaneousObserver);
        registerStartStopSubscriber(miscellaneousObserver);
        registerResumePauseSubscriber(miscellaneousObserver);
        registerFinishSubscriber(miscellaneousObserver);
        registerActivityResult(miscellaneousObserver);
    }
}

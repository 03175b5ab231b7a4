/*
 * Relays every lifecycle callback of a FragmentActivity to a LiftCycleActivityObserver, and
 * subscribers join that observer per event group through register methods that only delegate to
 * it. Each override runs the framework's implementation first and notifies the observer second, so
 * subscribers act after the activity has done its own work. onCreate also builds an
 * ActivityFragmentation before anything else. At construction the observer is reset and given one
 * LiftCycleLogger on all six event groups.
 */
package com.draravio.chameleon.appbase;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.draravio.chameleon.fragment.ActivityFragmentation;
import com.draravio.chameleon.lifecycle.LiftCycleForActivityResult;
import com.draravio.chameleon.lifecycle.LiftCycleForCreateDestroy;
import com.draravio.chameleon.lifecycle.LiftCycleForResumePause;
import com.draravio.chameleon.lifecycle.LiftCycleForStartStop;
import com.draravio.chameleon.lifecycle.activity.LiftCycleActivityObserver;
import com.draravio.chameleon.lifecycle.activity.LiftCycleForFinish;
import com.draravio.chameleon.lifecycle.activity.LiftCycleForNewIntent;
import com.draravio.chameleon.lifecycle.utils.LiftCycleLogger;

public class BaseActivity extends FragmentActivity {
    /**
     * Created by the field initializer, so it already exists when the constructor body calls
     * initActivityObserver.
     */
    private final LiftCycleActivityObserver mActivityObserver = new LiftCycleActivityObserver();

    public BaseActivity() {
        // This runs during construction, so a subclass override of initActivityObserver executes
        // before that subclass's own field initializers have run.
        initActivityObserver();
    }

    public void registerCreateDestorySubscriber(LiftCycleForCreateDestroy subscriber) {
        mActivityObserver.registerCreateDestorySubscriber(subscriber);
    }

    public void registerStartStopSubscriber(LiftCycleForStartStop subscriber) {
        mActivityObserver.registerStartStopSubscriber(subscriber);
    }

    public void registerResumePauseSubscriber(LiftCycleForResumePause subscriber) {
        mActivityObserver.registerResumePauseSubscriber(subscriber);
    }

    public void registerFinishSubscriber(LiftCycleForFinish subscriber) {
        mActivityObserver.registerFinishSubscriber(subscriber);
    }

    public void registerNewIntentSubscriber(LiftCycleForNewIntent subscriber) {
        mActivityObserver.registerNewIntentSubscriber(subscriber);
    }

    public void registerActivityResult(LiftCycleForActivityResult subscriber) {
        mActivityObserver.registerActivityResult(subscriber);
    }

    public void clear() {
        mActivityObserver.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ActivityFragmentation is not stored, so its only effect is what its constructor does
        // with this activity, and that happens before super.onCreate restores any saved state.
        new ActivityFragmentation(this);
        super.onCreate(savedInstanceState);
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
        // The observer is told only after super.finish has returned, which comes before the later
        // onPause, onStop and onDestroy for this activity.
        mActivityObserver.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityObserver.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mActivityObserver.onActivityResult(requestCode, resultCode, data);
    }

    protected void initActivityObserver() {
        // clear() is called on the observer before the six registrations below, and an override
        // that skips super gets neither the clear nor the logger.
        clear();
        // getClass gives the runtime subclass, so the logger is built for the concrete activity
        // rather than for BaseActivity.
        LiftCycleLogger logger = new LiftCycleLogger(getClass());
        registerCreateDestorySubscriber(logger);
        registerNewIntentSubscriber(logger);
        registerStartStopSubscriber(logger);
        registerResumePauseSubscriber(logger);
        registerFinishSubscriber(logger);
        registerActivityResult(logger);
    }
}

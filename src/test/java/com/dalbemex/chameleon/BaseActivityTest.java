/*
 * Robolectric tests that lifecycle subscribers registered with BaseActivity hear the activity's
 * callbacks in order, and that a cleared fragment observer forwards nothing. A Recorder implements
 * the three subscriber interfaces and appends a word for each lifecycle call it gets, so each test
 * compares the whole ordered list.
 */
package com.dalbemex.chameleon;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import com.dalbemex.chameleon.appbase.BaseActivity;
import com.dalbemex.chameleon.lifecycle.LiftCycleForCreateDestroy;
import com.dalbemex.chameleon.lifecycle.LiftCycleForResumePause;
import com.draravio.chameleon.lifecycle.fragment.LiftCycleForOtherFragment;
import com.draravio.chameleon.lifecycle.fragment.LiftCycleFragmentObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric runs the activity lifecycle on the JVM, with no device.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Records create, destroy, resume, pause and view in call order; the visibility hooks are left
     * out of the list.
     */
    static class Recorder implements LiftCycleForCreateDestroy, LiftCycleForResumePause, LiftCycleForOtherFragment {
        final List<String> events = new ArrayList<>();

        public void onCreate(Bundle savedInstanceState) { events.add("create"); }
        public void onDestroy() { events.add("destroy"); }
        public void onResume() { events.add("resume"); }
        public void onPause() { events.add("pause"); }
        public void onViewCreated(View view, Bundle savedInstanceState) { events.add("view"); }
        public void setUserVisibleHint(boolean isVisibleToUser) { }
        public void onHiddenChanged(boolean hidden) { }
    }

    @Test
    public void subscribersFollowTheActivityLifecycle() {
        Recorder recorder = new Recorder();
        // buildActivity does not create the activity yet, which lets the subscribers register
        // before onCreate; registering after setup would miss "create".
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        controller.get().registerCreateDestorySubscriber(recorder);
        controller.get().registerResumePauseSubscriber(recorder);

        // setup drives create through resume, then pause and destroy; an extra, missing or
        // repeated callback changes the list and fails the assertion.
        controller.setup().pause().destroy();

        assertEquals(List.of("create", "resume", "pause", "destroy"), recorder.events);
    }

    @Test
    public void clearedFragmentObserverNotifiesNobody() {
        Recorder recorder = new Recorder();
        LiftCycleFragmentObserver observer = new LiftCycleFragmentObserver();
        observer.registerOtherFragmentSubscriber(recorder);

        // After clear, the observer must forward nothing, so the empty list is the expected
        // result.
        observer.clear();
        // The null arguments would reach the recorder only if clear left it registered.
        observer.onViewCreated(null, null);

        assertEquals(List.of(), recorder.events);
    }
}

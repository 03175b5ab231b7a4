/*
 * Relays each lifecycle callback it receives to the subscribers registered for that callback
 * group. It implements all four interfaces itself, so a host forwards its callbacks here and many
 * listeners hang off one object. Create and destroy share one list, start and stop another, resume
 * and pause a third, and activity results a fourth. Subscribers join and leave through the
 * register and unregister methods, and clear empties every list at once.
 */
package com.dalbemex.chameleon.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来监听生命周期
 */
public class LiftCycleObserver
        implements LiftCycleForActivityResult, LiftCycleForCreateDestroy, LiftCycleForResumePause,
        LiftCycleForStartStop {
    /**
     * Lists keep registration order and allow duplicates, so a subscriber registered twice on one
     * list is called twice per event.
     */
    private final List<LiftCycleForCreateDestroy> m_lstCreateDestorySubscriber = new ArrayList<>();
    private final List<LiftCycleForStartStop> m_lstStartStopSubscriber = new ArrayList<>();
    private final List<LiftCycleForResumePause> m_lstResumePauseSubscriber = new ArrayList<>();
    private final List<LiftCycleForActivityResult> m_lstActivityResultSubscriber = new ArrayList<>();

    /**
     * Calls subscribers in registration order. Registering or unregistering on this same list from
     * inside a callback makes the ArrayList iterator throw ConcurrentModificationException.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (LiftCycleForActivityResult subscriber : this.m_lstActivityResultSubscriber) {
            subscriber.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (LiftCycleForCreateDestroy subscriber : this.m_lstCreateDestorySubscriber) {
            subscriber.onCreate(savedInstanceState);
        }
    }

    /**
     * Walks the same list as onCreate, so one registration covers both callbacks.
     */
    @Override
    public void onDestroy() {
        for (LiftCycleForCreateDestroy subscriber : this.m_lstCreateDestorySubscriber) {
            subscriber.onDestroy();
        }
    }

    @Override
    public void onResume() {
        for (LiftCycleForResumePause subscriber : this.m_lstResumePauseSubscriber) {
            subscriber.onResume();
        }
    }

    @Override
    public void onPause() {
        for (LiftCycleForResumePause subscriber : this.m_lstResumePauseSubscriber) {
            subscriber.onPause();
        }
    }

    @Override
    public void onStart() {
        for (LiftCycleForStartStop subscriber : this.m_lstStartStopSubscriber) {
            subscriber.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LiftCycleForStartStop subscriber : this.m_lstStartStopSubscriber) {
            subscriber.onStop();
        }
    }

    public void registerCreateDestorySubscriber(LiftCycleForCreateDestroy subscriber) {
        this.m_lstCreateDestorySubscriber.add(subscriber);
    }

    public void registerStartStopSubscriber(LiftCycleForStartStop subscriber) {
        this.m_lstStartStopSubscriber.add(subscriber);
    }

    public void registerResumePauseSubscriber(LiftCycleForResumePause subscriber) {
        this.m_lstResumePauseSubscriber.add(subscriber);
    }

    /**
     * Removes only the first equal entry, so a subscriber added twice stays registered once.
     * Removing a subscriber that is not registered does nothing.
     */
    public void unregisterCreateDestorySubscriber(LiftCycleForCreateDestroy subscriber) {
        this.m_lstCreateDestorySubscriber.remove(subscriber);
    }

    public void unregisterStartStopSubscriber(LiftCycleForStartStop subscriber) {
        this.m_lstStartStopSubscriber.remove(subscriber);
    }

    public void unregisterResumePauseSubscriber(LiftCycleForResumePause subscriber) {
        this.m_lstResumePauseSubscriber.remove(subscriber);
    }

    public void registerActivityResult(LiftCycleForActivityResult subscriber) {
        this.m_lstActivityResultSubscriber.add(subscriber);
    }

    public void unregisterActivityResult(LiftCycleForActivityResult subscriber) {
        this.m_lstActivityResultSubscriber.remove(subscriber);
    }

    /**
     * Empties all four lists at once; subclasses override this and call super so their own lists
     * are reset too.
     */
    public void clear() {
        this.m_lstCreateDestorySubscriber.clear();
        this.m_lstStartStopSubscriber.clear();
        this.m_lstResumePauseSubscriber.clear();
        this.m_lstActivityResultSubscriber.clear();
    }
}

/*
 * Fans out activity-result, create/destroy, start/stop and resume/pause events to subscribers kept
 * in one list per event pair. Each event method walks its list in registration order and calls the
 * matching method on every subscriber with the arguments unchanged. Register and unregister only
 * edit the lists, and clear empties all four; subclasses add more lists and extend clear.
 */
package com.draravio.chameleon.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LiftCycleObserver
    implements LiftCycleForActivityResult, LiftCycleForCreateDestroy, LiftCycleForResumePause,
        LiftCycleForStartStop {

    /**
     * These lists allow duplicates: registering the same subscriber twice makes it hear each event
     * twice, and remove drops only the first match, so it takes two unregisters to remove it.
     */
    private final List<LiftCycleForCreateDestroy> m_lstCreateDestorySubscriber =
        new ArrayList<LiftCycleForCreateDestroy>();
    private final List<LiftCycleForStartStop> m_lstStartStopSubscriber =
        new ArrayList<LiftCycleForStartStop>();
    private final List<LiftCycleForResumePause> m_lstResumePauseSubscriber =
        new ArrayList<LiftCycleForResumePause>();
    private final List<LiftCycleForActivityResult> m_lstActivityResultSubscriber =
        new ArrayList<LiftCycleForActivityResult>();
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The for-each loop uses the ArrayList iterator, so a subscriber that registers or
        // unregisters on this same list during dispatch makes the loop throw
        // ConcurrentModificationException.
        for (LiftCycleForActivityResult subscriber : m_lstActivityResultSubscriber) {
            subscriber.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Create shares its list with destroy, so one registration covers both events.
        for (LiftCycleForCreateDestroy subscriber : m_lstCreateDestorySubscriber) {
            subscriber.onCreate(bundle);
        }
    }

    @Override
    public void onDestroy() {
        for (LiftCycleForCreateDestroy subscriber : m_lstCreateDestorySubscriber) {
            subscriber.onDestroy();
        }
    }

    @Override
    public void onResume() {
        for (LiftCycleForResumePause subscriber : m_lstResumePauseSubscriber) {
            subscriber.onResume();
        }
    }

    @Override
    public void onPause() {
        for (LiftCycleForResumePause subscriber : m_lstResumePauseSubscriber) {
            subscriber.onPause();
        }
    }

    @Override
    public void onStart() {
        for (LiftCycleForStartStop subscriber : m_lstStartStopSubscriber) {
            subscriber.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LiftCycleForStartStop subscriber : m_lstStartStopSubscriber) {
            subscriber.onStop();
        }
    }

    public void registerCreateDestorySubscriber(LiftCycleForCreateDestroy subscriber) {
        m_lstCreateDestorySubscriber.add(subscriber);
    }

    public void registerStartStopSubscriber(LiftCycleForStartStop subscriber) {
        m_lstStartStopSubscriber.add(subscriber);
    }

    public void registerResumePauseSubscriber(LiftCycleForResumePause subscriber) {
        m_lstResumePauseSubscriber.add(subscriber);
    }
    
    public void unregisterCreateDestorySubscriber(LiftCycleForCreateDestroy subscriber) {
        // Uses equals to find the subscriber; a subscriber that was never registered leaves the
        // list unchanged.
        m_lstCreateDestorySubscriber.remove(subscriber);
    }

    public void unregisterStartStopSubscriber(LiftCycleForStartStop subscriber) {
        m_lstStartStopSubscriber.remove(subscriber);
    }

    public void unregisterResumePauseSubscriber(LiftCycleForResumePause subscriber) {
        m_lstResumePauseSubscriber.remove(subscriber);
    }

    public void registerActivityResult(LiftCycleForActivityResult subscriber) {
        m_lstActivityResultSubscriber.add(subscriber);
    }
    
    public void unregisterActivityResult(LiftCycleForActivityResult subscriber) {
        m_lstActivityResultSubscriber.remove(subscriber);
    }

    /**
     * Empties only this class's four lists; LiftCycleActivityObserver overrides it and calls super
     * so that its own two lists are cleared as well.
     */
    public void clear() {
        m_lstCreateDestorySubscriber.clear();
        m_lstStartStopSubscriber.clear();
        m_lstResumePauseSubscriber.clear();
        m_lstActivityResultSubscriber.clear();
    }
}

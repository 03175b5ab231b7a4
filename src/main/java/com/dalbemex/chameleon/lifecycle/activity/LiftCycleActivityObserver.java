/*
 * Adds two activity-specific groups, finish and new intent, on top of the base relay. Each group
 * has its own list, and its subscribers are called in registration order.
 */
package com.dalbemex.chameleon.lifecycle.activity;

import android.content.Intent;

import com.dalbemex.chameleon.lifecycle.LiftCycleObserver;

import java.util.ArrayList;
import java.util.List;

public class LiftCycleActivityObserver extends LiftCycleObserver
        implements LiftCycleForNewIntent, LiftCycleForFinish {

    private final List<LiftCycleForFinish> m_lstFinishSubscriber = new ArrayList<>();

    private final List<LiftCycleForNewIntent> m_lstNewIntentSubscriber = new ArrayList<>();

    /**
     * Only notifies the registered subscribers; nothing else happens in this call.
     */
    @Override
    public void finish() {
        for (LiftCycleForFinish subscriber : m_lstFinishSubscriber) {
            subscriber.finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (LiftCycleForNewIntent subscriber : m_lstNewIntentSubscriber) {
            subscriber.onNewIntent(intent);
        }
    }

    public void registerFinishSubscriber(LiftCycleForFinish subscriber) {
        m_lstFinishSubscriber.add(subscriber);
    }

    public void registerNewIntentSubscriber(LiftCycleForNewIntent subscriber) {
        m_lstNewIntentSubscriber.add(subscriber);
    }

    @Override
    public void clear() {
        // Calling super first empties the four inherited lists, then the two added here, so one
        // clear resets every group.
        super.clear();
        m_lstFinishSubscriber.clear();
        m_lstNewIntentSubscriber.clear();
    }
}

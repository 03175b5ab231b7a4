/*
 * Extends LiftCycleObserver with finish and new-intent events, which are dispatched the same way
 * to subscribers in registration order.
 */
package com.draravio.chameleon.lifecycle.activity;

import android.content.Intent;

import com.draravio.chameleon.lifecycle.LiftCycleObserver;

import java.util.ArrayList;
import java.util.List;

public class LiftCycleActivityObserver extends LiftCycleObserver implements LiftCycleForNewIntent, LiftCycleForFinish {

	/**
	 * Like the base lists, these accept duplicates, so a subscriber registered twice is called
	 * twice per event.
	 */
	private final List<LiftCycleForFinish> m_lstFinishSubscriber = new ArrayList<LiftCycleForFinish>();
	private final List<LiftCycleForNewIntent> m_lstNewIntentSubscriber = new ArrayList<LiftCycleForNewIntent>();

	@Override
	public void finish() {
		for (LiftCycleForFinish subscriber : m_lstFinishSubscriber) {
			subscriber.finish();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		for(LiftCycleForNewIntent subscriber : m_lstNewIntentSubscriber) {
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
		// Calls super first so that one clear empties all six lists: the four inherited ones and
		// these two.
		super.clear();
		m_lstFinishSubscriber.clear();
		m_lstNewIntentSubscriber.clear();
	}

}

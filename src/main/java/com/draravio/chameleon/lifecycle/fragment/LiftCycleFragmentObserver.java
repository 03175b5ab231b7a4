/*
 * Fans fragment lifecycle callbacks out to subscribers. The host fragment calls a method on this
 * observer, which calls the same method on every subscriber registered for that callback group, in
 * registration order. Three lists, one per interface, hold the subscribers. A subscriber that
 * implements several interfaces must be registered on each list separately to hear all of them.
 * clear() runs the base class's clear and then empties the three lists.
 */
package com.draravio.chameleon.lifecycle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.draravio.chameleon.lifecycle.LiftCycleObserver;

import java.util.ArrayList;
import java.util.List;

public class LiftCycleFragmentObserver extends LiftCycleObserver implements LiftCycleForAttachDetach, LiftCycleForActivityCreated, LiftCycleForOtherFragment {
    /**
     * The lists are plain ArrayLists, so duplicates are kept: registering the same subscriber
     * twice makes it get each callback twice. Nothing here synchronizes access between threads.
     */
    private final List<LiftCycleForAttachDetach> m_lstAttachDetachSubscriber = new ArrayList<>();
    private final List<LiftCycleForActivityCreated> m_lstLiftCycleForActivityCreatedSubscriber = new ArrayList<>();
    private final List<LiftCycleForOtherFragment> m_lstLiftCycleForOtherFragments = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        // A subscriber that registers or unregisters on this same list from inside the callback
        // changes the list under the for-each iterator, which can throw
        // ConcurrentModificationException.
        for(LiftCycleForAttachDetach obj : m_lstAttachDetachSubscriber){
            obj.onAttach(context);
        }
    }

    @Override
    public void onDetach() {
        for(LiftCycleForAttachDetach obj : m_lstAttachDetachSubscriber){
            obj.onDetach();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        for(LiftCycleForActivityCreated obj : m_lstLiftCycleForActivityCreatedSubscriber){
            obj.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        for(LiftCycleForOtherFragment obj : m_lstLiftCycleForOtherFragments){
            obj.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        for(LiftCycleForOtherFragment obj : m_lstLiftCycleForOtherFragments){
            obj.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        for(LiftCycleForOtherFragment obj : m_lstLiftCycleForOtherFragments){
            obj.onHiddenChanged(hidden);
        }
    }

    public void registerAttachDetachSubscriber(LiftCycleForAttachDetach subscriber) {
        this.m_lstAttachDetachSubscriber.add(subscriber);
    }

    public void unregisterAttachDetachSubscriber(LiftCycleForAttachDetach subscriber) {
        // remove drops only the first entry that matches by equals; a subscriber that was never
        // registered is ignored.
        this.m_lstAttachDetachSubscriber.remove(subscriber);
    }

    public void registerActivityCreated(LiftCycleForActivityCreated subscriber) {
        this.m_lstLiftCycleForActivityCreatedSubscriber.add(subscriber);
    }

    public void unregisterActivityCreated(LiftCycleForActivityCreated subscriber) {
        this.m_lstLiftCycleForActivityCreatedSubscriber.remove(subscriber);
    }

    public void registerOtherFragmentSubscriber(LiftCycleForOtherFragment subscriber) {
        this.m_lstLiftCycleForOtherFragments.add(subscriber);
    }

    public void unregisterOtherFragmentSubscriber(LiftCycleForOtherFragment subscriber) {
        this.m_lstLiftCycleForOtherFragments.remove(subscriber);
    }

    @Override
    public void clear() {
        super.clear();
        m_lstAttachDetachSubscriber.clear();
        m_lstLiftCycleForActivityCreatedSubscriber.clear();
        m_lstLiftCycleForOtherFragments.clear();
    }
}

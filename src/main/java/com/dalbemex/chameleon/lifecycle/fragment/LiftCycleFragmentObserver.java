/*
 * Adds fragment-specific groups on top of the base relay: attach and detach, activity created, and
 * a group that bundles view created, visibility hint and hidden change. Each group keeps its own
 * ArrayList, and each incoming callback is passed to that list's subscribers in registration
 * order. The host therefore only has to forward its fragment callbacks to this one object. The
 * inherited groups (create/destroy, start/stop, resume/pause, activity results) still work through
 * the base register methods, and clear resets all seven lists.
 */
package com.dalbemex.chameleon.lifecycle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalbemex.chameleon.lifecycle.LiftCycleObserver;

import java.util.ArrayList;
import java.util.List;

public class LiftCycleFragmentObserver extends LiftCycleObserver
        implements LiftCycleForAttachDetach, LiftCycleForActivityCreated, LiftCycleForOtherFragment {

    /**
     * onAttach and onDetach both walk this list, so one registration covers both callbacks.
     */
    private final List<LiftCycleForAttachDetach> m_lstAttachDetachSubscriber = new ArrayList<>();

    private final List<LiftCycleForActivityCreated> m_lstLiftCycleForActivityCreatedSubscriber = new ArrayList<>();

    /**
     * All three other-fragment callbacks share this list, so a subscriber must implement each one
     * even if it needs only one.
     */
    private final List<LiftCycleForOtherFragment> m_lstLiftCycleForOtherFragments = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        for (LiftCycleForAttachDetach l : m_lstAttachDetachSubscriber) {
            l.onAttach(context);
        }
    }

    @Override
    public void onDetach() {
        for (LiftCycleForAttachDetach l : m_lstAttachDetachSubscriber) {
            l.onDetach();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        for (LiftCycleForActivityCreated l : m_lstLiftCycleForActivityCreatedSubscriber) {
            l.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        for (LiftCycleForOtherFragment l : m_lstLiftCycleForOtherFragments) {
            l.onViewCreated(view, savedInstanceState);
        }
    }

    /**
     * Passes the boolean on unchanged; with no subscribers registered the call has no effect.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        for (LiftCycleForOtherFragment l : m_lstLiftCycleForOtherFragments) {
            l.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        for (LiftCycleForOtherFragment l : m_lstLiftCycleForOtherFragments) {
            l.onHiddenChanged(hidden);
        }
    }

    public void registerAttachDetachSubscriber(LiftCycleForAttachDetach liftCycle) {
        m_lstAttachDetachSubscriber.add(liftCycle);
    }

    /**
     * Removes only the first equal entry. Unregistering from inside one of this list's callbacks
     * throws ConcurrentModificationException during dispatch.
     */
    public void unregisterAttachDetachSubscriber(LiftCycleForAttachDetach liftCycle) {
        m_lstAttachDetachSubscriber.remove(liftCycle);
    }

    public void registerActivityCreated(LiftCycleForActivityCreated liftCycle) {
        m_lstLiftCycleForActivityCreatedSubscriber.add(liftCycle);
    }

    public void unregisterActivityCreated(LiftCycleForActivityCreated liftCycle) {
        m_lstLiftCycleForActivityCreatedSubscriber.remove(liftCycle);
    }

    public void registerOtherFragmentSubscriber(LiftCycleForOtherFragment liftCycle) {
        m_lstLiftCycleForOtherFragments.add(liftCycle);
    }

    public void unregisterOtherFragmentSubscriber(LiftCycleForOtherFragment liftCycle) {
        m_lstLiftCycleForOtherFragments.remove(liftCycle);
    }

    @Override
    public void clear() {
        // super.clear empties the four base lists before the three fragment lists are cleared.
        super.clear();
        m_lstAttachDetachSubscriber.clear();
        m_lstLiftCycleForActivityCreatedSubscriber.clear();
        m_lstLiftCycleForOtherFragments.clear();
    }
}

/*
 * Extends the fragment observer with one more group, whose subscribers hear both dialog creation
 * and dialog dismissal in registration order.
 */
package com.dalbemex.chameleon.lifecycle.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import com.dalbemex.chameleon.lifecycle.fragment.LiftCycleFragmentObserver;

import java.util.ArrayList;
import java.util.List;

public class LiftCycleDialogFragmentObserver extends LiftCycleFragmentObserver
        implements LiftCycleForDialogCreateDissmis {
    /**
     * One list serves both onCreateDialog and onDissmis, so every subscriber receives both events.
     */
    private List<LiftCycleForDialogCreateDissmis> m_lstCreateDissmiseSubscriber = new ArrayList<>();

    @Override
    public void onDissmis(DialogInterface dialog) {
        for (LiftCycleForDialogCreateDissmis l : this.m_lstCreateDissmiseSubscriber) {
            l.onDissmis(dialog);
        }
    }

    @Override
    public void onCreateDialog(Bundle savedInstanceState) {
        for (LiftCycleForDialogCreateDissmis l : this.m_lstCreateDissmiseSubscriber) {
            l.onCreateDialog(savedInstanceState);
        }
    }

    public void registerCreateDissmisSubscriber(LiftCycleForDialogCreateDissmis liftCycle) {
        this.m_lstCreateDissmiseSubscriber.add(liftCycle);
    }

    /**
     * Removes only the first equal entry, so a subscriber registered twice is still called once
     * per event afterwards.
     */
    public void unregisterCreateDissmisSubscriber(LiftCycleForDialogCreateDissmis liftCycle) {
        this.m_lstCreateDissmiseSubscriber.remove(liftCycle);
    }

    @Override
    public void clear() {
        // super.clear reaches up through the fragment and base observers, so all eight lists end
        // up empty.
        super.clear();
        this.m_lstCreateDissmiseSubscriber.clear();
    }
}

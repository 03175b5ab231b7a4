/*
 * Adds a fourth subscriber list, for dialog creation and dismissal, to the fragment observer. Each
 * dialog callback goes to every subscriber in registration order. clear() empties the inherited
 * lists first and then this one.
 */
package com.draravio.chameleon.lifecycle.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import com.draravio.chameleon.lifecycle.fragment.LiftCycleFragmentObserver;

import java.util.ArrayList;
import java.util.List;

public class LiftCycleDialogFragmentObserver extends LiftCycleFragmentObserver implements LiftCycleForDialogCreateDissmis {
    /**
     * Follows the same rules as the inherited lists: duplicates are kept, remove drops only the
     * first equal entry, and there is no synchronization.
     */
    private List<LiftCycleForDialogCreateDissmis> m_lstCreateDissmiseSubscriber = new ArrayList<>();

    @Override
    public void onDissmis(DialogInterface dialog) {
        for(LiftCycleForDialogCreateDissmis observer: m_lstCreateDissmiseSubscriber){
            observer.onDissmis(dialog);
        }
    }

    @Override
    public void onCreateDialog(Bundle savedInstanceState) {
        for(LiftCycleForDialogCreateDissmis observer: m_lstCreateDissmiseSubscriber){
            observer.onCreateDialog(savedInstanceState);
        }
    }

    public void registerCreateDissmisSubscriber(LiftCycleForDialogCreateDissmis subscriber){
        this.m_lstCreateDissmiseSubscriber.add(subscriber);
    }

    public void unregisterCreateDissmisSubscriber(LiftCycleForDialogCreateDissmis subscriber){
        this.m_lstCreateDissmiseSubscriber.remove(subscriber);
    }

    @Override
    public void clear() {
        super.clear();
        this.m_lstCreateDissmiseSubscriber.clear();
    }
}

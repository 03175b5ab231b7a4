/*
 * Relays DialogFragment lifecycle callbacks to a LiftCycleDialogFragmentObserver, and subscribers
 * are added and removed per event group through register and unregister pairs that only forward to
 * it. The forwarded callbacks cover dialog creation and dismissal, attach and detach, and view and
 * visibility changes. Most overrides call the framework first and the observer second.
 * onCreateDialog is the exception and notifies the observer before the dialog is built. While
 * attached to a FragmentActivity the fragment also holds an ActivityFragmentation for that host,
 * dropped again on detach.
 */
package com.draravio.chameleon.appbase;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.draravio.chameleon.fragment.ActivityFragmentation;
import com.draravio.chameleon.fragment.FragmentFragmentation;
import com.draravio.chameleon.lifecycle.LiftCycleForActivityResult;
import com.draravio.chameleon.lifecycle.LiftCycleForCreateDestroy;
import com.draravio.chameleon.lifecycle.LiftCycleForResumePause;
import com.draravio.chameleon.lifecycle.LiftCycleForStartStop;
import com.draravio.chameleon.lifecycle.fragment.LiftCycleForActivityCreated;
import com.draravio.chameleon.lifecycle.fragment.LiftCycleForAttachDetach;
import com.draravio.chameleon.lifecycle.fragment.LiftCycleForOtherFragment;
import com.draravio.chameleon.lifecycle.fragment.dialog.LiftCycleDialogFragmentObserver;
import com.draravio.chameleon.lifecycle.fragment.dialog.LiftCycleForDialogCreateDissmis;
import com.draravio.chameleon.lifecycle.utils.LiftCycleLogger;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Built by the field initializer, so it exists before the constructor calls
     * initDialogFragmentObserver.
     */
    private final LiftCycleDialogFragmentObserver mDialogFragmentObserver = new LiftCycleDialogFragmentObserver();
    /**
     * Non-null only between an onAttach to a FragmentActivity and the next onDetach. It is null
     * before the first attach, and also while the host is any other kind of Activity.
     */
    private ActivityFragmentation         mActivityFragmentation;
    /**
     * Created with this fragment when the object is constructed, so it spans every attach and
     * detach of the same instance.
     */
    private FragmentFragmentation         mFragmentFragmentation = new FragmentFragmentation(this);

    public BaseDialogFragment() {
        // Runs inside the constructor, so a subclass override of initDialogFragmentObserver
        // executes before that subclass's own fields are initialised.
        initDialogFragmentObserver();
    }

    public void registerCreateDissmisSubscriber(LiftCycleForDialogCreateDissmis subscriber) {
        mDialogFragmentObserver.registerCreateDissmisSubscriber(subscriber);
    }

    public void unregisterCreateDissmisSubscriber(LiftCycleForDialogCreateDissmis subscriber) {
        mDialogFragmentObserver.unregisterCreateDissmisSubscriber(subscriber);
    }

    public void registerAttachDetachSubscriber(LiftCycleForAttachDetach subscriber) {
        mDialogFragmentObserver.registerAttachDetachSubscriber(subscriber);
    }

    public void unregisterAttachDetachSubscriber(LiftCycleForAttachDetach subscriber) {
        mDialogFragmentObserver.unregisterAttachDetachSubscriber(subscriber);
    }

    public void registerActivityCreated(LiftCycleForActivityCreated subscriber) {
        mDialogFragmentObserver.registerActivityCreated(subscriber);
    }

    public void unregisterActivityCreated(LiftCycleForActivityCreated subscriber) {
        mDialogFragmentObserver.unregisterActivityCreated(subscriber);
    }

    public void clear() {
        mDialogFragmentObserver.clear();
    }

    public void registerCreateDestorySubscriber(LiftCycleForCreateDestroy subscriber) {
        mDialogFragmentObserver.registerCreateDestorySubscriber(subscriber);
    }

    public void registerStartStopSubscriber(LiftCycleForStartStop subscriber) {
        mDialogFragmentObserver.registerStartStopSubscriber(subscriber);
    }

    public void registerResumePauseSubscriber(LiftCycleForResumePause subscriber) {
        mDialogFragmentObserver.registerResumePauseSubscriber(subscriber);
    }

    public void unregisterCreateDestorySubscriber(LiftCycleForCreateDestroy subscriber) {
        mDialogFragmentObserver.unregisterCreateDestorySubscriber(subscriber);
    }

    public void unregisterStartStopSubscriber(LiftCycleForStartStop subscriber) {
        mDialogFragmentObserver.unregisterStartStopSubscriber(subscriber);
    }

    public void unregisterResumePauseSubscriber(LiftCycleForResumePause subscriber) {
        mDialogFragmentObserver.unregisterResumePauseSubscriber(subscriber);
    }

    public void registerActivityResult(LiftCycleForActivityResult subscriber) {
        mDialogFragmentObserver.registerActivityResult(subscriber);
    }

    public void unregisterActivityResult(LiftCycleForActivityResult subscriber) {
        mDialogFragmentObserver.unregisterActivityResult(subscriber);
    }

    public void registerOtherFragmentSubscriber(LiftCycleForOtherFragment subscriber) {
        mDialogFragmentObserver.registerOtherFragmentSubscriber(subscriber);
    }

    public void unregisterOtherFragmentSubscriber(LiftCycleForOtherFragment subscriber) {
        mDialogFragmentObserver.unregisterOtherFragmentSubscriber(subscriber);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unlike the other overrides, subscribers hear of this before super.onCreateDialog builds
        // the dialog. They see the saved state but no Dialog yet, and the framework's dialog is
        // returned unchanged.
        mDialogFragmentObserver.onCreateDialog(savedInstanceState);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Subscribers are told only after super.onDismiss has finished, and they receive the same
        // DialogInterface.
        mDialogFragmentObserver.onDissmis(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogFragmentObserver.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDialogFragmentObserver.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDialogFragmentObserver.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDialogFragmentObserver.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDialogFragmentObserver.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        mDialogFragmentObserver.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mDialogFragmentObserver.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        // The ActivityFragmentation is built only for a FragmentActivity host, and it is ready
        // before super.onAttach and the observer run.
        if (activity instanceof FragmentActivity) {
            mActivityFragmentation = new ActivityFragmentation((FragmentActivity) activity);
        }
        super.onAttach(activity);
        mDialogFragmentObserver.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared after super.onDetach, so the fragment keeps no reference to its former host once
        // detached.
        mActivityFragmentation = null;
        mDialogFragmentObserver.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDialogFragmentObserver.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDialogFragmentObserver.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mDialogFragmentObserver.onHiddenChanged(hidden);
    }

    /**
     * setUserVisibleHint is deprecated in the fragment library, hence the suppression, but the
     * hint is still passed to the observer after super.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mDialogFragmentObserver.setUserVisibleHint(isVisibleToUser);
    }

    protected void initDialogFragmentObserver() {
        // Unlike the activity bases, the logger here covers eight groups: attach/detach,
        // activity-created, create/dismiss and other-fragment are added, with no new-intent or
        // finish group. The logger is a local, so the unregister methods cannot target it later.
        clear();
        // getClass gives the runtime subclass, so the logger is built for the concrete dialog
        // fragment.
        LiftCycleLogger logger = new LiftCycleLogger(getClass());
        registerCreateDestorySubscriber(logger);
        registerStartStopSubscriber(logger);
        registerResumePauseSubscriber(logger);
        registerActivityResult(logger);
        registerActivityCreated(logger);
        registerAttachDetachSubscriber(logger);
        registerCreateDissmisSubscriber(logger);
        registerOtherFragmentSubscriber(logger);
    }
}

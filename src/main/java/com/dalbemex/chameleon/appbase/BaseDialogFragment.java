package com.dalbemex.chameleon.appbase;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dalbemex.chameleon.fragment.ActivityFragmentation;
import com.dalbemex.chameleon.fragment.FragmentFragmentation;
import com.dalbemex.chameleon.lifecycle.LiftCycleForActivityResult;
import com.dalbemex.chameleon.lifecycle.LiftCycleForCreateDestroy;
import com.dalbemex.chameleon.lifecycle.LiftCycleForResumePause;
import com.dalbemex.chameleon.lifecycle.LiftCycleForStartStop;
import com.dalbemex.chameleon.lifecycle.fragment.LiftCycleForActivityCreated;
import com.dalbemex.chameleon.lifecycle.fragment.LiftCycleForAttachDetach;
import com.dalbemex.chameleon.lifecycle.fragment.LiftCycleForOtherFragment;
import com.dalbemex.chameleon.lifecycle.fragment.dialog.LiftCycleDialogFragmentObserver;
import com.dalbemex.chameleon.lifecycle.fragment.dialog.LiftCycleForDialogCreateDissmis;
import com.dalbemex.chameleon.lifecycle.utils.LiftCycleLogger;

/**
 * Base DialogFragment that relays its fragment and dialog callbacks to one
 * LiftCycleDialogFragmentObserver. Subscribers register and unregister by group, and the
 * constructor subscribes a LiftCycleLogger to all eight groups. The class tracks the host
 * FragmentActivity in mActivityFragmentation, which is set on attach and cleared on detach. A
 * FragmentFragmentation bound to this fragment exists for its whole life. Most callbacks run super
 * first; onCreateDialog is the one exception and notifies before the dialog is built.
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * Initialized before the constructor body, so initDialogFragmentObserver can use it from the
     * constructor.
     */
    private final LiftCycleDialogFragmentObserver mDialogFragmentObserver = new LiftCycleDialogFragmentObserver();
    /**
     * Non-null only between onAttach and onDetach, and only when the host is a FragmentActivity.
     */
    private ActivityFragmentation mActivityFragmentation;
    /**
     * Created by the field initializer during construction, receiving this before any subclass
     * fields are set.
     */
    private FragmentFragmentation mFragmentFragmentation = new FragmentFragmentation(this);

    public BaseDialogFragment() {
        // An override of initDialogFragmentObserver runs before subclass field initializers, so it
        // must not read subclass fields.
        initDialogFragmentObserver();
    }

    public void registerCreateDissmisSubscriber(LiftCycleForDialogCreateDissmis observer) {
        mDialogFragmentObserver.registerCreateDissmisSubscriber(observer);
    }

    public void unregisterCreateDissmisSubscriber(LiftCycleForDialogCreateDissmis observer) {
        mDialogFragmentObserver.unregisterCreateDissmisSubscriber(observer);
    }

    public void registerAttachDetachSubscriber(LiftCycleForAttachDetach observer) {
        mDialogFragmentObserver.registerAttachDetachSubscriber(observer);
    }

    public void unregisterAttachDetachSubscriber(LiftCycleForAttachDetach observer) {
        mDialogFragmentObserver.unregisterAttachDetachSubscriber(observer);
    }

    public void registerActivityCreated(LiftCycleForActivityCreated observer) {
        mDialogFragmentObserver.registerActivityCreated(observer);
    }

    public void unregisterActivityCreated(LiftCycleForActivityCreated observer) {
        mDialogFragmentObserver.unregisterActivityCreated(observer);
    }

    /**
     * Removes every subscriber, including the built-in logger.
     */
    public void clear() {
        mDialogFragmentObserver.clear();
    }

    public void registerCreateDestorySubscriber(LiftCycleForCreateDestroy observer) {
        mDialogFragmentObserver.registerCreateDestorySubscriber(observer);
    }

    public void registerStartStopSubscriber(LiftCycleForStartStop observer) {
        mDialogFragmentObserver.registerStartStopSubscriber(observer);
    }

    public void registerResumePauseSubscriber(LiftCycleForResumePause observer) {
        mDialogFragmentObserver.registerResumePauseSubscriber(observer);
    }

    public void unregisterCreateDestorySubscriber(LiftCycleForCreateDestroy observer) {
        mDialogFragmentObserver.unregisterCreateDestorySubscriber(observer);
    }

    public void unregisterStartStopSubscriber(LiftCycleForStartStop observer) {
        mDialogFragmentObserver.unregisterStartStopSubscriber(observer);
    }

    public void unregisterResumePauseSubscriber(LiftCycleForResumePause observer) {
        mDialogFragmentObserver.unregisterResumePauseSubscriber(observer);
    }

    public void registerActivityResult(LiftCycleForActivityResult observer) {
        mDialogFragmentObserver.registerActivityResult(observer);
    }

    public void unregisterActivityResult(LiftCycleForActivityResult observer) {
        mDialogFragmentObserver.unregisterActivityResult(observer);
    }

    public void registerOtherFragmentSubscriber(LiftCycleForOtherFragment observer) {
        mDialogFragmentObserver.registerOtherFragmentSubscriber(observer);
    }

    public void unregisterOtherFragmentSubscriber(LiftCycleForOtherFragment observer) {
        mDialogFragmentObserver.unregisterOtherFragmentSubscriber(observer);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Subscribers are notified before super builds the dialog, so no dialog object exists yet
        // when they run.
        mDialogFragmentObserver.onCreateDialog(savedInstanceState);
        // The dialog comes from DialogFragment's default, unless a subclass overrides this method.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super.onDismiss, so the dismissal has already been processed when subscribers
        // see the dialog.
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
    public void onAttach( Activity activity) {
        // Any other host type leaves the field as it was: null on first attach or after onDetach.
        if (activity instanceof FragmentActivity) {
            // Built before super.onAttach, so the wrapper exists by the time attach subscribers
            // are told.
            mActivityFragmentation = new ActivityFragmentation((FragmentActivity) activity);
        }
        // Uses the Activity overload of onAttach, so this path runs only where the framework still
        // calls that overload.
        super.onAttach(activity);
        mDialogFragmentObserver.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared after super.onDetach so no reference to the old host outlives the attachment.
        mActivityFragmentation = null;
        mDialogFragmentObserver.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes pass through unchanged; data may be null.
        mDialogFragmentObserver.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDialogFragmentObserver.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden and visible-hint changes are passed to the observer with their boolean unchanged.
        mDialogFragmentObserver.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mDialogFragmentObserver.setUserVisibleHint(isVisibleToUser);
    }

    protected void initDialogFragmentObserver() {
        // Clearing first keeps a repeat call from leaving the logger registered twice in any
        // group.
        clear();
        // Uses the runtime class, so logs name the concrete subclass.
        LiftCycleLogger miscellaneousObserver = new LiftCycleLogger(this.getClass());
        // One logger is added to eight groups; unlike the activity bases, there are no new-intent
        // or finish groups here, because a fragment has neither callback.
        registerCreateDestorySubscriber(miscellaneousObserver);
        registerStartStopSubscriber(miscellaneousObserver);
        registerResumePauseSubscriber(miscellaneousObserver);
        registerActivityResult(miscellaneousObserver);
        registerActivityCreated(miscellaneousObserver);
        registerAttachDetachSubscriber(miscellaneousObserver);
        // Because of this registration, the logger also has to implement the dialog create/dismiss
        // interface.
        registerCreateDissmisSubscriber(miscellaneousObserver);
        registerOtherFragmentSubscriber(miscellaneousObserver);
    }
}

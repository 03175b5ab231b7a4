/*
 * DialogFragment base that shows and dismisses without the saved-state check and logs each
 * lifecycle callback through a logger created for the concrete class. show sets the private shown
 * flags that the base show would set, using reflection, and then adds the fragment in a
 * transaction committed allowing state loss. dismiss routes to dismissAllowingStateLoss, so
 * dismissing after the host has saved its state does not throw. The lifecycle overrides only log
 * and then delegate to the superclass.
 */
package com.valviza.unblock.free.accelerator.top.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalbemex.logger.Logger;

import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Keyed to the runtime subclass, so lifecycle log lines name the actual dialog type rather
     * than this base.
     */
    protected Logger mLog;

    public BaseDialogFragment() {
        mLog = Logger.createOnlineDebugLogger(getClass());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Set DialogFragment's private show flags by reflection, then commit allowing state loss
        try {
            // The fields are looked up on DialogFragment itself because getDeclaredField does not
            // search superclasses; if a field is absent, the stack trace is printed and the
            // fragment is still added with the flags unchanged.
            Class<?> cls = Class.forName("androidx.fragment.app.DialogFragment");

            // mDismissed false and mShownByMe true match what the base show assigns, so the base
            // dismissal logic treats this fragment as one it displayed itself.
            Field dismissed = cls.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.setBoolean(this, false);

            Field shownByMe = cls.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.setBoolean(this, true);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The commit is asynchronous, so the dialog is not attached yet when show returns, and the
        // add may be lost if the host's state was already saved.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Both dismiss entry points end in the state-loss-tolerant variant.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        showStatus("DialogFragment Life --> onAttach");
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        showStatus("DialogFragment Life --> onDetach");
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        showStatus("DialogFragment Life --> onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return super.onGetLayoutInflater(savedInstanceState);
    }

    @Override
    public void onStart() {
        showStatus("DialogFragment Life --> onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        showStatus("DialogFragment Life --> onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        showStatus("DialogFragment Life --> onDestroyView");
        super.onDestroyView();
    }

    /**
     * Every lifecycle override logs here at info level; the null check keeps a subclass that
     * clears mLog from failing.
     */
    private void showStatus(String message) {
        if (mLog != null) {
            mLog.i(message);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        showStatus("DialogFragment Life --> onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        showStatus("DialogFragment Life --> onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        showStatus("DialogFragment Life --> onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        showStatus("DialogFragment Life --> onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        showStatus("DialogFragment Life --> onDestroy");
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        showStatus("finalize");
        super.finalize();
    }
}

/*
 * Implements every lifecycle callback interface of the activity, fragment and dialog observers, so
 * one instance can be registered with each of them. It writes an info line naming each callback it
 * receives. All lines from an instance share one tag, built from a class name at construction. The
 * callbacks keep no state and do nothing besides logging.
 */
package com.draravio.chameleon.lifecycle.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draravio.chameleon.lifecycle.LiftCycleForActivityResult;
import com.draravio.chameleon.lifecycle.LiftCycleForCreateDestroy;
import com.draravio.chameleon.lifecycle.LiftCycleForResumePause;
import com.draravio.chameleon.lifecycle.LiftCycleForStartStop;
import com.draravio.chameleon.lifecycle.activity.LiftCycleForFinish;
import com.draravio.chameleon.lifecycle.activity.LiftCycleForNewIntent;
import com.draravio.chameleon.lifecycle.fragment.LiftCycleForActivityCreated;
import com.draravio.chameleon.lifecycle.fragment.LiftCycleForAttachDetach;
import com.draravio.chameleon.lifecycle.fragment.LiftCycleForOtherFragment;
import com.draravio.chameleon.lifecycle.fragment.dialog.LiftCycleForDialogCreateDissmis;
import com.draravio.kangaroo.logger.Logger;

public class LiftCycleLogger implements LiftCycleForCreateDestroy, LiftCycleForNewIntent, LiftCycleForResumePause,LiftCycleForStartStop,LiftCycleForFinish,LiftCycleForActivityResult,LiftCycleForAttachDetach, LiftCycleForActivityCreated, LiftCycleForOtherFragment, LiftCycleForDialogCreateDissmis {
    private final String tag;
    private final Logger _log;

    /**
     * Uses the fully qualified class name, so the class com.example.Home gets the tag
     * LIFT_com.example.Home.
     */
    public LiftCycleLogger(Class cls){
        this(cls.getName());
    }

    public LiftCycleLogger(String className){
        // Every instance's lines share the LIFT_ prefix, and the class name after it tells the
        // instances apart.
        tag = "LIFT_"+className;
        _log = Logger.createOnlineDebugLogger(tag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Callbacks that carry a Bundle log only their name and never read the saved state, so a
        // null Bundle causes no problem here.
        _log.i("onActivityCreated");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two codes are logged; the result Intent is not written out.
        _log.i("onActivityResult requestCode=%d, resultCode=%d",requestCode,resultCode);
    }

    @Override
    public void onAttach(Context context) {
        _log.i("onAttach");
    }

    @Override
    public void onDetach() {
        _log.i("onDetach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        _log.i("onCreate");
    }

    @Override
    public void onDestroy() {
        _log.i("onDestroy");
    }

    @Override
    public void onDissmis(DialogInterface dialog) {
        // Only the callback name is logged; the dialog argument is not inspected.
        _log.i("onDissmis");
    }

    @Override
    public void onCreateDialog(Bundle savedInstanceState) {
        _log.i("onCreateDialog");
    }

    @Override
    public void finish() {
        _log.i("finish");
    }

    @Override
    public void onNewIntent(Intent intent) {
        _log.i("onNewIntent");
    }

    @Override
    public void onResume() {
        _log.i("onResume");
    }

    @Override
    public void onPause() {
        _log.i("onPause");
    }

    @Override
    public void onStart() {
        _log.i("onStart");
    }

    @Override
    public void onStop() {
        _log.i("onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        _log.i("onViewCreated");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // %b prints the flag as true or false, so the line reads, for example, setUserVisibleHint
        // --> true.
        _log.i("setUserVisibleHint --> %b", isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        _log.i("onHiddenChanged --> %b", hidden);
    }
}

/*
 * Turns each of many Activity, Fragment and dialog lifecycle callbacks into one info-level log
 * line, so it can be attached wherever those callbacks are dispatched. Every callback writes
 * through a single Logger created in the constructor, whose tag is the given tag prefixed with
 * "LIFT_". Most methods log only the callback name and ignore their arguments; onActivityResult,
 * setUserVisibleHint and onHiddenChanged also format their int or boolean values into the message.
 */
package com.dalbemex.chameleon.lifecycle.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalbemex.chameleon.lifecycle.LiftCycleForActivityResult;
import com.dalbemex.chameleon.lifecycle.LiftCycleForCreateDestroy;
import com.dalbemex.chameleon.lifecycle.LiftCycleForResumePause;
import com.dalbemex.chameleon.lifecycle.LiftCycleForStartStop;
import com.dalbemex.chameleon.lifecycle.activity.LiftCycleForFinish;
import com.dalbemex.chameleon.lifecycle.activity.LiftCycleForNewIntent;
import com.dalbemex.chameleon.lifecycle.fragment.LiftCycleForActivityCreated;
import com.dalbemex.chameleon.lifecycle.fragment.LiftCycleForAttachDetach;
import com.dalbemex.chameleon.lifecycle.fragment.LiftCycleForOtherFragment;
import com.dalbemex.chameleon.lifecycle.fragment.dialog.LiftCycleForDialogCreateDissmis;
import com.dalbemex.logger.Logger;

/**
 * 生命周期日志代理类
 * (为所有的生命周期提供日志记录)
 */

public class LiftCycleLogger implements
        LiftCycleForCreateDestroy,
        LiftCycleForNewIntent,
        LiftCycleForResumePause,
        LiftCycleForStartStop,
        LiftCycleForFinish,
        LiftCycleForActivityResult,
        LiftCycleForAttachDetach,
        LiftCycleForActivityCreated,
        LiftCycleForOtherFragment,
        LiftCycleForDialogCreateDissmis {

    /**
     * Created once per instance and shared by every callback below; each call uses i(), so all
     * output is at info level.
     */
    private final Logger _log;
    private final String tag;

    public LiftCycleLogger(String tag) {
        // The prefix groups these lines under a common tag, e.g. tag "Home" gives "LIFT_Home".
        this.tag = ("LIFT_" + tag);
        _log = Logger.createOnlineDebugLogger(this.tag);
    }

    /**
     * Uses the class's fully qualified name, so the tag becomes "LIFT_" followed by the package
     * and class name.
     */
    public LiftCycleLogger(Class<?> clazz) {
        this(clazz.getName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        _log.i("onActivityCreated");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two codes are written; the result Intent is not logged. With requestCode 3 and
        // resultCode -1 the line reads "onActivityResult requestCode=3, resultCode=-1".
        _log.i("onActivityResult requestCode=%d, resultCode=%d", requestCode, resultCode);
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
        // The %b conversion prints the flag as "true" or "false", e.g. "setUserVisibleHint -->
        // true".
        _log.i("setUserVisibleHint --> %b", isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        _log.i("onHiddenChanged --> %b", hidden);
    }
}

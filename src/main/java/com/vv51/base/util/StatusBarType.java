/*
 * Maps each status-bar strategy to its own apply override. StatusBarUtil.setStatusBarForAnnotation
 * picks the constant from the annotation's type() and calls apply with the annotated owner, the
 * host activity and the annotation. The owner may be an activity or a fragment, and constants that
 * go through StatusBarUtil.getWindow act on a DialogFragment's dialog window. Two constants check
 * SystemUtil.hasNotchScreen first and otherwise hide the status bar, and CUSTOM keeps the empty
 * base apply, so it changes nothing.
 */
package com.vv51.base.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.draravio.kangaroo.logger.Logger;

/**
 * 状态栏类型
 */
public enum StatusBarType {
    /**
     * Leaves the bar color, translucency and icon flags untouched; it only adds status-bar height
     * to the views the annotation names, through changeView.
     */
    NONE {
        @Override
        public void apply(Object o, Activity activity, StatusBarTypeAnnotation annotation) {
            Window window = StatusBarUtil.getWindow(o, activity);
            StatusBarUtil.changeView(o, annotation, window);
        }
    },
    /**
     * <pre>
     *      设置沉浸到状态栏，
     *
     *      需要处理布局偏移的View，请在annotation里设置。
     *
     * {@link StatusBarTypeAnnotation#paddingOffsetId() paddingOffsetId},
     * {@link StatusBarTypeAnnotation#needOffsetIdRes() needOffsetIdRes},
     * {@link StatusBarTypeAnnotation#needOffsetId() needOffsetId}.
     * </pre>
     */
    PIC {
        @Override
        public void apply(Object o, Activity activity, StatusBarTypeAnnotation annotation) {
            StatusBarUtil.setStatusBarForPicType(o, activity, annotation);
        }
    },
    /**
     * 设置状态栏为注解中指定的颜色
     */
    @Deprecated
    COLOR {
        @Override
        public void apply(Object o, Activity activity, StatusBarTypeAnnotation annotation) {
            logger.i("COLOR " + o.getClass());
            StatusBarUtil.setStatusBarForColorType(o, activity, annotation.statusColor(), annotation.isDark());
        }
    },
    /**
     * 将Activity窗口的状态栏设置为透明
     */
    DIALOG_ACTIVITY {
        @Override
        public void apply(Object o, Activity activity, StatusBarTypeAnnotation annotation) {
            // Always the activity's own window, even when the owner is a DialogFragment.
            Window window = activity.getWindow();
            StatusBarUtil.setTranslucentStatus(window);
        }
    },
    /**
     * <pre>
     *      KRoom页面使用
     *
     *      刘海屏手机按颜色类型设置状态栏，否则全屏
     *
     * </pre>
     */
    KROOM_ACTIVITY {
        @Override
        public void apply(Object o, Activity activity, StatusBarTypeAnnotation annotation) {
            if(SystemUtil.hasNotchScreen(activity)){
                StatusBarUtil.setStatusBarForColorType(o,activity,annotation.statusColor(),annotation.isDark());
            }else{
                // Without a notch the full-screen flag hides the status bar, so the annotation's
                // color and view offsets are not applied.
                StatusBarUtil.getWindow(o, activity).addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    },
    /**
     * <pre>
     *     只有在刘海屏手机上，才进行设置，否则全屏效果
     * </pre>
     */
    NOTCH_SCREEN {
        @Override
        public void apply(Object o, Activity activity, StatusBarTypeAnnotation annotation) {
            if(SystemUtil.hasNotchScreen(activity)){
                StatusBarUtil.setStatusBarForPicType(o,activity,annotation);
            }else{
                StatusBarUtil.getWindow(o, activity).addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    },
    CUSTOM;

    private static final Logger logger = Logger.createOnlineDebugLogger(StatusBarType.class);

    public void apply(Object o, Activity activity, StatusBarTypeAnnotation annotation) {
    }
}

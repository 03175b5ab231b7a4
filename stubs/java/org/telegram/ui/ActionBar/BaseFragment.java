package org.telegram.ui.ActionBar;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;

import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;

/**
 * Stand-in for the client framework's BaseFragment: a page of an ActionBarLayout's stack. The
 * layout creates it (onFragmentCreate, createView), resumes and pauses it as it comes to the top
 * or leaves it, and destroys it when it is finished.
 */
public class BaseFragment {

    protected View fragmentView;
    protected ActionBarLayout parentLayout;
    protected ActionBar actionBar;
    protected ViewGroup layoutContainer;
    protected int currentAccount = UserConfig.selectedAccount;
    protected boolean isPaused = true;
    protected Bundle arguments;
    private int navigationBarColor;

    public BaseFragment() {
    }

    public BaseFragment(Bundle args) {
        arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public View getFragmentView() {
        return fragmentView;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    public ActionBarLayout getParentLayout() {
        return parentLayout;
    }

    void setParentLayout(ActionBarLayout layout) {
        parentLayout = layout;
    }

    public Activity getParentActivity() {
        return parentLayout != null ? (Activity) parentLayout.getContext() : null;
    }

    public Context getContext() {
        return getParentActivity();
    }

    public AccountInstance getAccountInstance() {
        return AccountInstance.getInstance(currentAccount);
    }

    public MessagesController getMessagesController() {
        return MessagesController.getInstance(currentAccount);
    }

    /**
     * Whether a swipe that starts with this event may close the page.
     */
    public boolean isSwipeBackEnabled(MotionEvent event) {
        return true;
    }

    public boolean onFragmentCreate() {
        return true;
    }

    public View createView(Context context) {
        return null;
    }

    public ActionBar createActionBar(Context context) {
        return new ActionBar(context);
    }

    public void onResume() {
        isPaused = false;
    }

    public void onPause() {
        isPaused = true;
    }

    public void onFragmentDestroy() {
        fragmentView = null;
        parentLayout = null;
    }

    /**
     * True lets the layout close this page on back.
     */
    public boolean onBackPressed() {
        return true;
    }

    public boolean presentFragment(BaseFragment fragment) {
        return parentLayout != null && parentLayout.presentFragment(fragment);
    }

    public void finishFragment() {
        if (parentLayout != null) {
            parentLayout.removeFragment(this);
        }
    }

    /**
     * Takes this page out of the stack without its closing animation (the same as finishing here).
     */
    public void removeSelfFromStack() {
        finishFragment();
    }

    /**
     * The answer to a permission request of the host activity, handed to every page of the stack.
     */
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onTransitionAnimationStart(boolean isOpen, boolean backward) {
    }

    public AnimatorSet onCustomTransitionAnimation(boolean isOpen, Runnable callback) {
        return null;
    }

    public boolean isLightStatusBar() {
        return ColorUtils.calculateLuminance(getNavigationBarColor()) > 0.7f;
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    public void setNavigationBarColor(int color) {
        navigationBarColor = color;
        Activity activity = getParentActivity();
        if (activity != null) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }
}

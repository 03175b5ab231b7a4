/*
 * Swaps pages at once with no animation: the transition callbacks run back to back when a page is
 * presented.
 */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the client framework's ActionBarLayout: a stack of pages. The top page is shown
 * and resumed; presenting pauses the one below, finishing destroys the top and resumes the one
 * below again.
 */
public class ActionBarLayout extends FrameLayout {

    private List<BaseFragment> fragmentStack = new ArrayList<>();
    private Runnable stackChangedListener;

    public ActionBarLayout(Context context) {
        super(context);
    }

    public List<BaseFragment> getFragmentStack() {
        return fragmentStack;
    }

    public void setFragmentStack(List<BaseFragment> stack) {
        fragmentStack = stack;
    }

    public void setFragmentStackChangedListener(Runnable listener) {
        stackChangedListener = listener;
    }

    private BaseFragment top() {
        return fragmentStack.isEmpty() ? null : fragmentStack.get(fragmentStack.size() - 1);
    }

    public boolean presentFragment(BaseFragment fragment) {
        if (fragment == null || !fragment.onFragmentCreate()) {
            return false;
        }
        fragment.setParentLayout(this);
        View page = pageOf(fragment);
        if (page.getBackground() == null) {
            // a page hides what lies below it (the launcher's tabs), in the window's colour
            page.setBackgroundColor(Theme.isCurrentThemeDay() ? Color.WHITE : Color.BLACK);
        }
        BaseFragment previous = top();
        if (previous != null) {
            previous.onPause();
            getChildAt(getChildCount() - 1).setVisibility(GONE);
        }
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fragmentStack.add(fragment);
        fragment.onTransitionAnimationStart(true, false);
        fragment.onCustomTransitionAnimation(true, null);
        fragment.onResume();
        changed();
        return true;
    }

    /**
     * The fragment's view, below its action bar when it has one to add.
     */
    private View pageOf(BaseFragment fragment) {
        Context context = getContext();
        if (fragment.fragmentView == null) {
            fragment.actionBar = fragment.createActionBar(context);
            if (fragment.actionBar != null) {
                fragment.actionBar.parentFragment = fragment;
            }
            fragment.layoutContainer = this;
            View view = fragment.createView(context);
            if (view != null) {
                fragment.fragmentView = view;
            }
        }
        View view = fragment.fragmentView;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ActionBar bar = fragment.actionBar;
        if (bar == null || !bar.getAddToContainer()) {
            return view;
        }
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        page.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        return page;
    }

    void removeFragment(BaseFragment fragment) {
        int index = fragmentStack.indexOf(fragment);
        if (index < 0) {
            return;
        }
        boolean wasTop = fragment == top();
        if (!fragment.isPaused) {
            fragment.onPause();
        }
        // The child index matches the stack index only while every page came through
        // presentFragment, since setFragmentStack adds no views.
        removeViewAt(index);
        fragmentStack.remove(index);
        fragment.onFragmentDestroy();
        BaseFragment next = top();
        if (wasTop && next != null) {
            getChildAt(getChildCount() - 1).setVisibility(VISIBLE);
            next.onResume();
        }
        changed();
    }

    /**
     * Back goes to the top page; when it agrees, it is closed. False when the stack is empty.
     */
    public boolean onBackPressed() {
        BaseFragment fragment = top();
        if (fragment == null) {
            return false;
        }
        if (fragment.onBackPressed()) {
            fragment.finishFragment();
        }
        return true;
    }

    public void removeAllFragments() {
        while (!fragmentStack.isEmpty()) {
            removeFragment(top());
        }
    }

    private void changed() {
        if (stackChangedListener != null) {
            stackChangedListener.run();
        }
    }
}

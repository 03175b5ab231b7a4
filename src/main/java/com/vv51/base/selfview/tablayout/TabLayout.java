/*
 * The tabs are rebuilt from the adapter on every change, and their text colour follows their
 * selected state. The pager's scroll events drive the indicator. setupWithViewPager binds a pager,
 * or unbinds it when given null; the listeners follow the pager's adapter changes and data
 * changes. onDraw draws the indicator from the stored scroll position and offset.
 */
package com.vv51.base.selfview.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of equal-width tabs bound to a ViewPager: one tab per page with the adapter's page title,
 * a tap shows its page, and a line under the tab of the current page follows the pages as they
 * scroll.
 */
public class TabLayout extends LinearLayout {

    private final Paint mIndicatorPaint = new Paint();
    /**
     * 2 dp in pixels, e.g. 6 at a density of 3.
     */
    private final int mIndicatorHeight;
    private ColorStateList mTabTextColors = ColorStateList.valueOf(Color.BLACK);
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    /**
     * The leftmost visible page during a scroll, and the fraction from 0 to 1 of the way to the
     * next page; onDraw places the indicator from both.
     */
    private int mScrollPosition;
    private float mScrollOffset;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mScrollPosition = position;
            mScrollOffset = positionOffset;
            // Only redraws; the tab's selected state changes in onPageSelected.
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateSelected(position);
        }
    };

    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change rebuilds every tab, titles and count included.
            populateFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromPagerAdapter();
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this the indicator is never drawn.
        setWillNotDraw(false);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(Color.BLACK);
    }

    /** The pager's adapter, also one it is given after setupWithViewPager. */
    private final ViewPager.OnAdapterChangeListener mAdapterChangeListener = (pager, oldAdapter, newAdapter) -> setAdapter(newAdapter);

    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // The old pager's listeners are removed so it no longer moves the indicator or rebuilds
        // the tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageChangeListener);
            viewPager.addOnAdapterChangeListener(mAdapterChangeListener);
        }
        setAdapter(viewPager != null ? viewPager.getAdapter() : null);
    }

    private void setAdapter(@Nullable PagerAdapter adapter) {
        // Only the current adapter stays registered, so a replaced adapter's changes are ignored.
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mPagerAdapter = adapter;
        if (mPagerAdapter != null) {
            mPagerAdapter.registerDataSetObserver(mAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    /** Text colour of the tabs, and of the selected one. */
    public void setTabTextColors(int normalColor, int selectedColor) {
        // state_selected comes first because a ColorStateList takes the first state set that
        // matches, and the empty set matches any state.
        mTabTextColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selectedColor, normalColor});
        // Every child is one of the TextViews that populateFromPagerAdapter adds.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(mTabTextColors);
        }
    }

    public void setSelectedTabIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    private void populateFromPagerAdapter() {
        removeAllViews();
        if (mPagerAdapter == null) {
            return;
        }
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // Copied per tab so each click listener keeps its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(mTabTextColors);
            tab.setText(mPagerAdapter.getPageTitle(i));
            tab.setOnClickListener(v -> {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 and weight 1 give every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        int current = mViewPager != null ? mViewPager.getCurrentItem() : 0;
        // The indicator starts at the pager's current page with no offset.
        mScrollPosition = current;
        mScrollOffset = 0;
        updateSelected(current);
    }

    private void updateSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A selected tab takes the selected colour given to setTabTextColors.
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index past the last tab, so with no tabs nothing is
        // drawn.
        View tab = getChildAt(mScrollPosition);
        if (tab == null) {
            return;
        }
        int left = tab.getLeft();
        int right = tab.getRight();
        View next = getChildAt(mScrollPosition + 1);
        // At offset 0, or on the last tab, the line stays under the tab itself. Otherwise
        // AnimationUtils.lerp moves both edges toward the next tab by mScrollOffset.
        if (next != null && mScrollOffset > 0) {
            left = AnimationUtils.lerp(left, next.getLeft(), mScrollOffset);
            right = AnimationUtils.lerp(right, next.getRight(), mScrollOffset);
        }
        // The line is mIndicatorHeight tall, at the bottom edge of the layout.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}

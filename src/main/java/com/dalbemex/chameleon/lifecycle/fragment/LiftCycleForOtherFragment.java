/*
 * Puts the view-created, visibility-hint and hidden-change callbacks under one subscriber type, so
 * a subscriber must implement all three.
 */
package com.dalbemex.chameleon.lifecycle.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * 几个常用的不是很重要的回调
 */
public interface LiftCycleForOtherFragment {
    void onViewCreated(View view, Bundle savedInstanceState);
    void setUserVisibleHint(boolean isVisibleToUser);
    void onHiddenChanged(boolean hidden);
}

/*
 * Groups three more fragment callbacks that observers forward to subscribers: view creation, the
 * visibility hint and hidden-state change.
 */
package com.draravio.chameleon.lifecycle.fragment;

import android.os.Bundle;
import android.view.View;

public interface LiftCycleForOtherFragment{
    void onViewCreated(View view, Bundle savedInstanceState);
    void setUserVisibleHint(boolean isVisibleToUser);
    void onHiddenChanged(boolean hidden);
}

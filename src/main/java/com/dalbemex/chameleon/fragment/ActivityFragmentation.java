/*
 * A Fragmentation built from a FragmentActivity, with logger setup done by the base constructor.
 */
package com.dalbemex.chameleon.fragment;

import androidx.fragment.app.FragmentActivity;

public class ActivityFragmentation extends Fragmentation{
    public ActivityFragmentation(FragmentActivity activity){
    }
}

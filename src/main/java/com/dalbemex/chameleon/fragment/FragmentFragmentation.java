/*
 * A Fragmentation that keeps the Fragment passed to its constructor in a final field.
 */
package com.dalbemex.chameleon.fragment;

import androidx.fragment.app.Fragment;

public class FragmentFragmentation extends Fragmentation{
    private final Fragment mFragment;

    public FragmentFragmentation(Fragment fragment) {
        mFragment = fragment;
    }
}

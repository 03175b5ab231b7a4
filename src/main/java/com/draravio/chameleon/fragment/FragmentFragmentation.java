/*
 * Fragmentation helper holding the fragment it was built for; BaseFragment makes one per instance.
 */
package com.draravio.chameleon.fragment;

import androidx.fragment.app.Fragment;

public class FragmentFragmentation extends Fragmentation {
	
	private final Fragment mFragment;
	
	public FragmentFragmentation (Fragment fragment) {
		super();
		mFragment = fragment;
	}
    
}

/*
 * Fragmentation helper that BaseFragment creates when attached to a FragmentActivity.
 */
package com.draravio.chameleon.fragment;

import androidx.fragment.app.FragmentActivity;

public class ActivityFragmentation extends Fragmentation {
	
	public ActivityFragmentation(FragmentActivity activity) {
		super();
	}
    
}

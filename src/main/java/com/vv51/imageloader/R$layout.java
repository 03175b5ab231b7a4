/*
 * Integer resource id of the activity_test layout that TestActivity inflates.
 */
package com.vv51.imageloader;

public final class R$layout {
	public static final int activity_test = 0x7f0d0025;

}

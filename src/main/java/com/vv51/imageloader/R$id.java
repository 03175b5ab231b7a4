/*
 * Integer resource ids for the views sdvTest, tag_id and testIv.
 */
package com.vv51.imageloader;

public final class R$id {
	public static final int sdvTest = 0x7f0a0341;

	public static final int tag_id = 0x7f0a03a6;

	public static final int testIv = 0x7f0a03b8;

}

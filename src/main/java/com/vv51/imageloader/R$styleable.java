/*
 * Holds the 29-entry ImageHierarchy array plus 29 ImageHierarchy_* constants, each giving a
 * position within that array. Positions run from 0 for backgroundImage to 28 for viewAspectRatio.
 * In the Android styleable convention, the array is passed to obtainStyledAttributes, and each
 * constant indexes the returned TypedArray.
 */
package com.vv51.imageloader;

public final class R$styleable {
	/**
	 * Index 0 is the first slot; the constants that follow count up by one with no gaps or
	 * repeats.
	 */
	public static final int ImageHierarchy_backgroundImage = 0x00000000;

	public static final int ImageHierarchy_fadeDuration = 0x00000001;

	public static final int ImageHierarchy_failureImage = 0x00000002;

	public static final int ImageHierarchy_imageActualImageScaleType = 0x00000003;

	public static final int ImageHierarchy_imageFailureImageScaleType = 0x00000004;

	public static final int ImageHierarchy_imagePlaceholderImageScaleType = 0x00000005;

	public static final int ImageHierarchy_imageProgressBarImageScaleType = 0x00000006;

	public static final int ImageHierarchy_imageRetryImageScaleType = 0x00000007;

	public static final int ImageHierarchy_overlayImage = 0x00000008;

	public static final int ImageHierarchy_placeholderImage = 0x00000009;

	public static final int ImageHierarchy_pressedStateOverlayImage = 0x0000000a;

	public static final int ImageHierarchy_progressBarAutoRotateInterval = 0x0000000b;

	public static final int ImageHierarchy_progressBarImage = 0x0000000c;

	public static final int ImageHierarchy_retryImage = 0x0000000d;

	/**
	 * roundAsCircle through roundingBorderWidth occupy indices 14 to 27 as one consecutive run.
	 */
	public static final int ImageHierarchy_roundAsCircle = 0x0000000e;

	public static final int ImageHierarchy_roundBottomEnd = 0x0000000f;

	public static final int ImageHierarchy_roundBottomLeft = 0x00000010;

	public static final int ImageHierarchy_roundBottomRight = 0x00000011;

	public static final int ImageHierarchy_roundBottomStart = 0x00000012;

	public static final int ImageHierarchy_roundTopEnd = 0x00000013;

	public static final int ImageHierarchy_roundTopLeft = 0x00000014;

	public static final int ImageHierarchy_roundTopRight = 0x00000015;

	public static final int ImageHierarchy_roundTopStart = 0x00000016;

	public static final int ImageHierarchy_roundWithOverlayColor = 0x00000017;

	public static final int ImageHierarchy_roundedCornerRadius = 0x00000018;

	public static final int ImageHierarchy_roundingBorderColor = 0x00000019;

	public static final int ImageHierarchy_roundingBorderPadding = 0x0000001a;

	public static final int ImageHierarchy_roundingBorderWidth = 0x0000001b;

	/**
	 * The highest index, 28, is one below the array length of 29, so adding an entry means
	 * extending both the array and the constants.
	 */
	public static final int ImageHierarchy_viewAspectRatio = 0x0000001c;

	/**
	 * Slot i pairs with the constant whose value is i, so the entries must not be reordered unless
	 * the constants are renumbered to match.
	 */
	public static final int[] ImageHierarchy = {
			0x7f04004d, 0x7f0401e4, 0x7f0401e5, 0x7f040232,
			0x7f040236, 0x7f040237, 0x7f040238, 0x7f040239,
			0x7f04033b, 0x7f040358, 0x7f040375, 0x7f040377,
			0x7f040378, 0x7f040388, 0x7f04038f, 0x7f040390,
			0x7f040391, 0x7f040392, 0x7f040393, 0x7f040395,
			0x7f040396, 0x7f040397, 0x7f040398, 0x7f040399,
			0x7f04039b, 0x7f04039d, 0x7f04039e, 0x7f04039f,
			0x7f0404db
	};

}

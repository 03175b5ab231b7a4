/*
 * Attribute arrays plus the index constants that read them. Each int array lists attribute ids in
 * the order that a TypedArray from obtainStyledAttributes holds their values, and each Name_attr
 * constant is the position of one attribute in the Name array. The arrays and the indexes must
 * stay aligned, because moving an array entry without renumbering the constants makes each later
 * index read a different attribute.
 */
package com.vv51.base;

public final class R$styleable {
    /**
     * These index into ExpandableTextView, which has 16 entries (positions 0 to 15); position 2
     * has no named constant here, so EnableToggle is 3, not 2.
     */
    public static final int ExpandableTextView_etv_EllipsisHint = 0x00000000;
    public static final int ExpandableTextView_etv_EnableClickExpandEvent = 0x00000001;
    public static final int ExpandableTextView_etv_EnableToggle = 0x00000003;
    public static final int ExpandableTextView_etv_GapToExpandHint = 0x00000004;
    public static final int ExpandableTextView_etv_GapToShrinkHint = 0x00000005;
    public static final int ExpandableTextView_etv_InitState = 0x00000006;
    public static final int ExpandableTextView_etv_MaxLinesOnShrink = 0x00000007;
    public static final int ExpandableTextView_etv_ToExpandHint = 0x00000008;
    public static final int ExpandableTextView_etv_ToExpandHintColor = 0x00000009;
    /**
     * Hex indexes continue past 9: 0x0000000a is position 10, which is the eleventh entry.
     */
    public static final int ExpandableTextView_etv_ToExpandHintColorBgPressed = 0x0000000a;
    public static final int ExpandableTextView_etv_ToExpandHintShow = 0x0000000b;
    public static final int ExpandableTextView_etv_ToShrinkHint = 0x0000000c;
    public static final int ExpandableTextView_etv_ToShrinkHintColor = 0x0000000d;
    public static final int ExpandableTextView_etv_ToShrinkHintColorBgPressed = 0x0000000e;
    public static final int ExpandableTextView_etv_ToShrinkHintShow = 0x0000000f;
    /**
     * These index into TabLayout, which has 33 entries (positions 0 to 32); positions 3 to 7, 10,
     * 14, 28 and 32 have no constant here.
     */
    public static final int TabLayout_tabBackground = 0x00000000;
    public static final int TabLayout_tabContentStart = 0x00000001;
    public static final int TabLayout_tabGravity = 0x00000002;
    public static final int TabLayout_tabIndicatorColor = 0x00000008;
    public static final int TabLayout_tabIndicatorFullWidth = 0x00000009;
    public static final int TabLayout_tabIndicatorHeight = 0x0000000b;
    public static final int TabLayout_tabIndicatorRound = 0x0000000c;
    public static final int TabLayout_tabIndicatorWidth = 0x0000000d;
    public static final int TabLayout_tabMargin = 0x0000000f;
    public static final int TabLayout_tabMarginBottom = 0x00000010;
    public static final int TabLayout_tabMarginEnd = 0x00000011;
    public static final int TabLayout_tabMarginStart = 0x00000012;
    public static final int TabLayout_tabMarginTop = 0x00000013;
    public static final int TabLayout_tabMaxWidth = 0x00000014;
    public static final int TabLayout_tabMinWidth = 0x00000015;
    public static final int TabLayout_tabMode = 0x00000016;
    public static final int TabLayout_tabPadding = 0x00000017;
    public static final int TabLayout_tabPaddingBottom = 0x00000018;
    public static final int TabLayout_tabPaddingEnd = 0x00000019;
    public static final int TabLayout_tabPaddingStart = 0x0000001a;
    public static final int TabLayout_tabPaddingTop = 0x0000001b;
    public static final int TabLayout_tabSelectedTextColor = 0x0000001d;
    public static final int TabLayout_tabTextAppearance = 0x0000001e;
    /**
     * Worked example: TabLayout_tabTextColor is 0x1f, which is 31, so it reads TabLayout[31], the
     * second-to-last entry.
     */
    public static final int TabLayout_tabTextColor = 0x0000001f;
    /**
     * These index into TextAppearance, which has 16 entries; textSize reads position 0 and
     * textColor reads position 3.
     */
    public static final int TextAppearance_android_textColor = 0x00000003;
    public static final int TextAppearance_android_textSize = 0x00000000;
    /**
     * Sixteen attribute ids, one for each ExpandableTextView index from 0 to 15.
     */
    public static final int[] ExpandableTextView = {
            0x7f0401c0, 0x7f0401c1, 0x7f0401c2, 0x7f0401c3,
            0x7f0401c4, 0x7f0401c5, 0x7f0401c6, 0x7f0401c7,
            0x7f0401c8, 0x7f0401c9, 0x7f0401ca, 0x7f0401cb,
            0x7f0401cc, 0x7f0401cd, 0x7f0401ce, 0x7f0401cf
    };
    /**
     * Thirty-three ids; the array length must cover the highest index constant, which is 31.
     */
    public static final int[] TabLayout = {
            0x7f040444, 0x7f040445, 0x7f040446, 0x7f040447,
            0x7f040448, 0x7f040449, 0x7f04044a, 0x7f04044b,
            0x7f04044c, 0x7f04044d, 0x7f04044e, 0x7f04044f,
            0x7f040450, 0x7f040451, 0x7f040452, 0x7f040453,
            0x7f040454, 0x7f040455, 0x7f040456, 0x7f040457,
            0x7f040458, 0x7f040459, 0x7f04045a, 0x7f04045b,
            0x7f04045c, 0x7f04045d, 0x7f04045e, 0x7f04045f,
            0x7f040460, 0x7f040461, 0x7f040463, 0x7f040464,
            0x7f040465
    };
    public static final int[] TextAppearance = {
            0x01010095, 0x01010096, 0x01010097, 0x01010098,
            0x0101009a, 0x0101009b, 0x01010161, 0x01010162,
            0x01010163, 0x01010164, 0x010103ac, 0x01010585,
            0x7f040200, 0x7f040209, 0x7f04046a, 0x7f040486
    };
}

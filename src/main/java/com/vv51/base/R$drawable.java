/*
 * Drawable resource identifiers; each base name has a separate identifier with a _night suffix.
 */
package com.vv51.base;

public final class R$drawable {
    public static final int dialog_bottom_bg = 0x7f080162;
    public static final int dialog_bottom_bg_night = 0x7f080163;
    public static final int dialog_bottom_slot_bg = 0x7f080164;
    public static final int dialog_bottom_slot_bg_night = 0x7f080165;
}

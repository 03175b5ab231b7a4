/*
 * Holds a single int resource-id constant for a color.
 */
package com.mirato.tg.publish;

public final class R$color {
  public static final int color_000000 = 2131099700;
}

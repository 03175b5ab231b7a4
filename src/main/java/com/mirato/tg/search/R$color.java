/*
 * Holds five int resource-id constants for colors. color_737373 and color_737373_night are
 * separate ids with different values.
 */
package com.mirato.tg.search;

public final class R$color {
  public static final int color_337AFF = 2131099726;
  
  public static final int color_737373 = 2131099739;
  
  public static final int color_737373_night = 2131099740;
  
  public static final int color_a8a8a8 = 2131099768;
  
  public static final int color_f9faf9 = 2131099791;
}

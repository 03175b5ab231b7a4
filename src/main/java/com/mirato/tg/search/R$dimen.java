/*
 * Holds two int resource-id constants for dimensions.
 */
package com.mirato.tg.search;

public final class R$dimen {
  public static final int dp_1 = 2131165332;
  
  public static final int dp_5 = 2131165335;
}

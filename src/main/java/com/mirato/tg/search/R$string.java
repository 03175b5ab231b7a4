/*
 * Holds twenty int resource-id constants for strings, as compile-time constants with no methods.
 */
package com.mirato.tg.search;

public final class R$string {
  /**
   * AutoDownloadGroups and AutodownloadChannels differ in capitalization. Java field names are
   * case-sensitive, so each must be written exactly as spelled.
   */
  public static final int AutoDownloadGroups = 2131821354;
  
  public static final int AutodownloadChannels = 2131821415;
  
  public static final int Cancel = 2131821675;
  
  /**
   * Clear and ClearButton are separate ids with different values, not aliases.
   */
  public static final int Clear = 2131822053;
  
  public static final int ClearButton = 2131822054;
  
  public static final int ClearSearchAlert = 2131822084;
  
  public static final int ClearSearchAlertTitle = 2131822091;
  
  public static final int ClearSearchRemove = 2131822092;
  
  public static final int ClearSearchSingleAlertTitle = 2131822093;
  
  public static final int ClearSearchSingleChatAlertText = 2131822094;
  
  public static final int FilterAllChatsShort = 2131822966;
  
  public static final int NoResult = 2131824374;
  
  public static final int Recent = 2131825595;
  
  public static final int account = 2131827763;
  
  public static final int channel = 2131827809;
  
  public static final int discover = 2131827874;
  
  public static final int group = 2131827942;
  
  public static final int post = 2131828238;
  
  public static final int search = 2131828274;
  
  public static final int search_hint = 2131828275;
}

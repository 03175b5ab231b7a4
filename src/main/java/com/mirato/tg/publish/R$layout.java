/*
 * Holds four int resource-id constants for layouts; the two caption-page entries are distinct ids.
 */
package com.mirato.tg.publish;

public final class R$layout {
  public static final int item_media = 2131558538;
  
  public static final int publish_main_page = 2131558654;
  
  public static final int publish_write_caption_page_1 = 2131558655;
  
  public static final int publish_write_caption_page_2 = 2131558656;
}

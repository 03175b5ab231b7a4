/*
 * Holds six int resource-id constants for strings. They are compile-time constants, so Java copies
 * them into the code that references them.
 */
package com.mirato.tg.publish;

public final class R$string {
  public static final int publish_gallery = 2131828248;
  
  public static final int publish_new_post = 2131828249;
  
  public static final int publish_no_media = 2131828251;
  
  public static final int publish_photos = 2131828253;
  
  public static final int publish_the_limit_is = 2131828256;
  
  public static final int publish_videos = 2131828258;
}

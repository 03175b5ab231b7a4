/*
 * Holds fourteen int resource-id constants for layouts. Six of the names here are the layouts that
 * DataBinderMapperImpl maps to binding classes: fragment_home_search, fragment_mutable_search,
 * fragment_table_list, item_search_account, item_search_post_custom_five and
 * item_search_post_custom_six. The other eight have no entry there.
 */
package com.mirato.tg.search;

public final class R$layout {
  public static final int fragment_history_list = 2131558514;
  
  public static final int fragment_home_search = 2131558516;
  
  public static final int fragment_mutable_search = 2131558517;
  
  public static final int fragment_search = 2131558520;
  
  public static final int fragment_search_tab_content = 2131558521;
  
  public static final int fragment_search_tab_content_item = 2131558522;
  
  public static final int fragment_search_tablayout = 2131558523;
  
  public static final int fragment_table_list = 2131558526;
  
  public static final int item_search_account = 2131558546;
  
  public static final int item_search_history = 2131558547;
  
  public static final int item_search_post_custom_five = 2131558548;
  
  public static final int item_search_post_custom_six = 2131558550;
  
  public static final int view_number_tag = 2131558694;
  
  public static final int view_other_tag = 2131558696;
}

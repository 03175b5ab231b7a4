/*
 * Integer constants identifying the live feature's layouts, among them the chat area, action bars,
 * base fragment and end view.
 */
package com.mirato.tg.live;

public final class R$layout {
    public static final int live_anchor_action_bar = 2131558559;
    public static final int live_base_action_bar = 2131558560;
    public static final int live_base_fragment = 2131558561;
    public static final int live_chat_area = 2131558562;
    public static final int live_display_me_as = 2131558563;
    public static final int live_end_view = 2131558564;
}

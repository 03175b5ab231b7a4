/*
 * Fixed integer constants naming view identifiers for the live screens' layouts, such as the chat
 * content area and its drag strip.
 */
package com.mirato.tg.live;

/**
 * These are compile-time constants, so code that reads them gets the values inlined and must be
 * rebuilt if they change.
 */
public final class R$id {
    public static final int anchor_photo = 2131361883;
    public static final int audience_count = 2131361901;
    public static final int camera_button = 2131361944;
    public static final int chat_button = 2131361956;
    public static final int close = 2131361975;
    public static final int display_me_as = 2131362069;
    public static final int leftView = 2131362330;
    public static final int live_action_bar = 2131362341;
    public static final int live_chat_content = 2131362342;
    public static final int live_chat_touch_view = 2131362343;
    public static final int live_content = 2131362344;
    public static final int mute_button = 2131362455;
    public static final int video_button = 2131362902;
}

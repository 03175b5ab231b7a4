/*
 * Integer constants identifying string resources for the live feature, covering ending a stream,
 * start and initialization failures, service unavailability, an OK label and the display-as
 * choice.
 */
package com.mirato.tg.live;

public final class R$string {
    public static final int DoYouEndLiveStream = 2131822538;
    public static final int EndLiveStream = 2131822712;
    public static final int FailedStart = 2131822911;
    public static final int InitializationFailed = 2131823572;
    public static final int OK = 2131824645;
    public static final int ServiceUnavailable = 2131826093;
    public static final int VoipGroupDisplayAs = 2131827459;
    public static final int VoipGroupEnd = 2131827462;
    public static final int live_error_dialog = 2131828044;
}

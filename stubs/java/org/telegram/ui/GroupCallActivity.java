package org.telegram.ui;

import org.telegram.messenger.ChatObject;
import org.telegram.messenger.voip.VoIPService;

/**
 * Stand-in for the client framework's GroupCallActivity, the group call screen; here only its
 * leaving of a call: the running call is hung up (discard ends it for everyone) and onLeave runs
 * when done.
 */
public class GroupCallActivity {

    public static void processOnLeave(ChatObject.Call call, boolean discard, long selfId, Runnable onLeave) {
        VoIPService service = VoIPService.getSharedInstance();
        if (service != null) {
            service.hangUp(discard, onLeave);
        } else if (onLeave != null) {
            onLeave.run();
        }
    }
}

package org.telegram.tgnet;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;

/**
 * Stand-in for the messaging client's connection to its servers, which can't be had: a full-user
 * request is answered from the users the client already knows (MessagesController); anything else
 * fails as a request to an unreachable server does.
 */
public class ConnectionsManager {

    private final int account;

    public ConnectionsManager(int account) {
        this.account = account;
    }

    public int sendRequest(TLRPC.TLObject request, RequestDelegate onComplete) {
        TLRPC.TLObject response = null;
        if (request instanceof TLRPC.TL_users_getFullUser) {
            TLRPC.User user = MessagesController.getInstance(account).getUser(((TLRPC.TL_users_getFullUser) request).id.user_id);
            if (user != null) {
                TLRPC.TL_users_userFull full = new TLRPC.TL_users_userFull();
                full.users.add(user);
                response = full;
            }
        }
        TLRPC.TL_error error = null;
        if (response == null) {
            error = new TLRPC.TL_error();
            error.code = 400;
            error.text = "USER_ID_INVALID";
        }
        TLRPC.TLObject answer = response;
        TLRPC.TL_error failure = error;
        AndroidUtilities.runOnUIThread(() -> onComplete.run(answer, failure));
        return 0;
    }
}

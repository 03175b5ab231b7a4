package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the messaging client's contacts and privacy state (the client can't be had): the
 * privacy rules the servers last confirmed, by privacy type.
 */
public class ContactsController {

    private static final ContactsController instance = new ContactsController();
    private final ConcurrentHashMap<Integer, ArrayList<TLRPC.PrivacyRule>> privacyRules = new ConcurrentHashMap<>();

    public static ContactsController getInstance(int account) {
        return instance;
    }

    public void setPrivacyRules(ArrayList<TLRPC.PrivacyRule> rules, int type) {
        privacyRules.put(type, rules);
    }

    public ArrayList<TLRPC.PrivacyRule> getPrivacyRules(int type) {
        return privacyRules.get(type);
    }
}

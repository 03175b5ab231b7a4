package org.telegram.messenger;

import org.telegram.tgnet.TLObject;

/**
 * Stand-in for the client framework's ImageLocation: where a user's or chat's photo is. The photos
 * are on the messaging server, which can't be had, so no user or chat has one here (null).
 */
public class ImageLocation {

    public static ImageLocation getForUserOrChat(TLObject object, int type) {
        return null;
    }
}

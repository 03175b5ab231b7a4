package org.telegram.ui;

import android.os.Bundle;

/**
 * Stand-in for the client framework's ILiveService: what the client asks of the live pages when
 * a group call is opened. Each returns false when it did not show the view.
 */
public interface ILiveService {

    boolean showAudienceView(TelegramActivity activity, long chatId);

    boolean showAnchorView(TelegramActivity activity, Bundle extArgs);
}

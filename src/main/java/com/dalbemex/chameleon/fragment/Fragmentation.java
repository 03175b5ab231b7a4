/*
 * Abstract base whose constructor hands the runtime subclass to Logger.createOnlineDebugLogger.
 */
package com.dalbemex.chameleon.fragment;

import com.dalbemex.logger.Logger;

public abstract class Fragmentation {
    public Fragmentation() {
        Logger.createOnlineDebugLogger(getClass());
    }
}

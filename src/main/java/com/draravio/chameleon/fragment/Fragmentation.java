/*
 * Abstract helper base whose constructor passes the concrete subclass to
 * Logger.createOnlineDebugLogger.
 */
package com.draravio.chameleon.fragment;

import com.draravio.kangaroo.logger.Logger;

public abstract class Fragmentation {
	public Fragmentation() {
		Logger.createOnlineDebugLogger(getClass());
	}
}

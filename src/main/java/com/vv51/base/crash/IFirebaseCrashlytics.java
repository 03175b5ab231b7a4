/*
 * Method-less type whose instances are handed to FirebaseCrashlyticsHolder.set.
 */
package com.vv51.base.crash;

public interface IFirebaseCrashlytics {
}

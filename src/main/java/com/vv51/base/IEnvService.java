/*
 * Environment queries: whether debug mode is on and whether this is a whitelisted APK.
 */
package com.vv51.base;

public interface IEnvService {
    boolean isDebug();

    /**
     * 是否是白名单apk
     */
    boolean isWhiteListApk();
}

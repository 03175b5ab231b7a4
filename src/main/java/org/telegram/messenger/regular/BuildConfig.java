package org.telegram.messenger.regular;

/**
 * The app's build flags: a release build that is not on the white list.
 */
public final class BuildConfig {
    public static final boolean IS_DEBUG = false;
    public static final boolean IS_WHITE_LIST = false;
}

/*
 * Stand-in for Google Play's in-app update constants (com.google.android.play:app-update).
 */
package com.google.android.play.core.install.model;

public final class UpdateAvailability {
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;
}

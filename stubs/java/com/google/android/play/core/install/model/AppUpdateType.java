/*
 * Stand-in for Google Play's in-app update constants (com.google.android.play:app-update).
 */
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int IMMEDIATE = 1;
}

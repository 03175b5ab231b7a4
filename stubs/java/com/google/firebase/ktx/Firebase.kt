package com.google.firebase.ktx

/**
 * Stand-in for Firebase's Kotlin entry point (Google's service, not served by Maven Central):
 * the services hang on it as extension properties (crashlytics, remoteConfig, storage).
 */
object Firebase

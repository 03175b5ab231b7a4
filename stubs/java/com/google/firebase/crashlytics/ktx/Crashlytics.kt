package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

/** Stand-in for Crashlytics' Kotlin extension (see FirebaseCrashlytics). */
val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()

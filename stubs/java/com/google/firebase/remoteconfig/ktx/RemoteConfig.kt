package com.google.firebase.remoteconfig.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/** Stand-in for Remote Config's Kotlin extensions (see FirebaseRemoteConfig). */
val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit): FirebaseRemoteConfigSettings {
    val builder = FirebaseRemoteConfigSettings.Builder()
    builder.init()
    return builder.build()
}

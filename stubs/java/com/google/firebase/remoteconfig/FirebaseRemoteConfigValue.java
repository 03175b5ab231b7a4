package com.google.firebase.remoteconfig;

/** Stand-in for a Remote Config value (see FirebaseRemoteConfig). */
public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}

package com.google.firebase.remoteconfig;

/** Stand-in for the Remote Config settings (see FirebaseRemoteConfig). */
public class FirebaseRemoteConfigSettings {
    private final long minimumFetchIntervalInSeconds;

    FirebaseRemoteConfigSettings(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalInSeconds = 43200;

        public long getMinimumFetchIntervalInSeconds() {
            return minimumFetchIntervalInSeconds;
        }

        /**
         * Unlike the real setter, returns no builder and accepts negatives, which the real one
         * rejects.
         */
        public void setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds);
        }
    }
}

package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (Google's service, not served by Maven Central): there is
 * no remote here, so a fetch activates nothing new (false) and the values are the defaults set.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, FirebaseRemoteConfigValue> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            values.put(entry.getKey(), new FirebaseRemoteConfigValue(String.valueOf(entry.getValue())));
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        return new HashMap<>(values);
    }

    public synchronized String getString(String key) {
        FirebaseRemoteConfigValue value = values.get(key);
        return value == null ? "" : value.asString();
    }

    public boolean getBoolean(String key) {
        // Only "true", in any letter case, gives true here; Firebase's own getBoolean also reads
        // values such as "1", "yes" or "on" as true.
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/*
 * Keeps a set of crashed plugin version names in private SharedPreferences through a lazily
 * created singleton. addCrashedVersion puts a version into the set, and rollbackVersion takes it
 * out again.
 */
package com.vivo.unionsdk.plugin.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Versions of the SDK plugin that crashed too often and are rolled back from.
 */
public class PluginStore {
    private static final String PREFS_NAME = "vivounionsdk_plugins";
    private static final String CRASHED_VERSIONS = "crashedVersions";
    private static PluginStore instance;

    private final SharedPreferences prefs;

    private PluginStore(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the store, and later contexts are ignored. synchronized
     * keeps two threads from each creating one.
     */
    public static synchronized PluginStore getInstance(Context context) {
        if (instance == null) {
            instance = new PluginStore(context);
        }
        return instance;
    }

    public boolean isCrashedVersion(String version) {
        // Only reads the stored set and never changes it. An empty set answers false.
        return prefs.getStringSet(CRASHED_VERSIONS, new HashSet<String>()).contains(version);
    }

    public void addCrashedVersion(String version) {
        // Copies the stored set before changing it, because the set returned by getStringSet must
        // not be modified, and a new instance makes the write take effect. Adding a version
        // already present leaves the set as it was.
        Set<String> versions = new HashSet<>(prefs.getStringSet(CRASHED_VERSIONS, new HashSet<String>()));
        versions.add(version);
        prefs.edit().putStringSet(CRASHED_VERSIONS, versions).apply();
    }

    /**
     * Ends the rollback from a version: it may be loaded again.
     */
    public void rollbackVersion(String version) {
        Set<String> versions = new HashSet<>(prefs.getStringSet(CRASHED_VERSIONS, new HashSet<String>()));
        // Removing a version that is not in the set still writes the unchanged set back.
        versions.remove(version);
        prefs.edit().putStringSet(CRASHED_VERSIONS, versions).apply();
    }
}

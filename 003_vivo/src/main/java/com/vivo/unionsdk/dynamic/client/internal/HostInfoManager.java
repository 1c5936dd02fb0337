/*
 * Reports facts about the host that loads the SDK as a plugin. The host context comes from
 * HostContextHolder only in the dynamic environment, and it is null otherwise. The version is read
 * from the package manager for the context's own package, and every failure path gives an empty
 * string.
 */
package com.vivo.unionsdk.dynamic.client.internal;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.vivo.unionsdk.utils.Helpers;

/**
 * Facts about the host that loads the SDK as a plugin. Outside the dynamic env there is no host:
 * no version and no context.
 */
public class HostInfoManager {
    private static final HostInfoManager INSTANCE = new HostInfoManager();

    public static HostInfoManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return Helpers.isDynamicEnv() ? HostContextHolder.getHostContext() : null;
    }

    /**
     * The host app's version name, e.g. "4.7.7.1"; empty without a host.
     */
    public String getHostVersion() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        try {
            // Flags 0 ask only for basic package info; a missing package or any other exception
            // gives "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same result as getHostVersion.
     */
    public String getVersion() {
        return getHostVersion();
    }
}

/*
 * Gets device ids by reading stored preferences or by asking MiitHelper. Both paths use the host's
 * context when HostContextHolder has one, and the caller's context otherwise.
 */
package com.vivo.unionsdk.open;

import android.content.Context;

import com.vivo.unionsdk.dynamic.client.internal.HostContextHolder;
import com.vivo.unionsdk.ids.IdInfoImpl;
import com.vivo.unionsdk.ids.PrefsStore;
import com.vivo.unionsdk.utils.MiitHelper;

/**
 * Device ids held by a host (version 4771 on) that collects them itself: read from, and asked
 * through, the host's context.
 */
public class MiitIds {

    public static IdInfo getDeviceAvalidIds(Context context) {
        PrefsStore store = new PrefsStore(hostContext(context));
        // A new object per call, filled only from what the store holds now.
        IdInfoImpl info = new IdInfoImpl();
        info.setOaid(store.getString("oaid", ""));
        info.setVaid(store.getString("vaid", ""));
        return info;
    }

    public static void getDeviceIdsWithCallback(Context context, AppIdsUpdater callback) {
        new MiitHelper(callback).getDeviceIds(hostContext(context));
    }

    /**
     * Falls back to the given context, so both methods keep working when no host context is set.
     */
    private static Context hostContext(Context context) {
        Context host = HostContextHolder.getHostContext();
        return host == null ? context : host;
    }
}

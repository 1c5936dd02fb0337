/*
 * Reads the device ids from Device.getDeviceAvalidIds and turns a missing set or a missing id into
 * "", so reports and order requests always carry the "vaid" and "oaid" keys.
 */
package com.vivo.unionsdk.report;

import android.content.Context;

import com.vivo.unionsdk.ids.IdInfoImpl;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.utils.Device;

import java.util.Map;

/**
 * The device ids sent with reports and order requests.
 */
public class IdProvider {
    private final Context context;

    /**
     * Keeps the application context, so holding an instance does not hold an Activity.
     */
    private IdProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Makes a new instance on every call; none is cached.
     */
    public static IdProvider getInstance(Context context) {
        return new IdProvider(context);
    }

    public String getVaid() {
        IdInfo info = Device.getDeviceAvalidIds(context);
        return info == null || info.getVaid() == null ? "" : info.getVaid();
    }

    public static void appendIds(Map<String, String> params, Context context) {
        IdInfo info = Device.getDeviceAvalidIds(context.getApplicationContext());
        params.put("vaid", info == null || info.getVaid() == null ? "" : info.getVaid());
        // Only an IdInfoImpl exposes an oaid; any other IdInfo sends "oaid" as "".
        String oaid = info instanceof IdInfoImpl ? ((IdInfoImpl) info).getOaid() : null;
        params.put("oaid", oaid == null ? "" : oaid);
    }
}

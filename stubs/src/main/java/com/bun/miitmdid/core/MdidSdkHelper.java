/*
 * Stand-in for the device-id SDK (com.bun.miitmdid), a device service this program cannot have:
 * only the members the channel SDK calls. It answers as on a device the SDK does not support.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** The device is not supported; no ids are delivered to the listener. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}

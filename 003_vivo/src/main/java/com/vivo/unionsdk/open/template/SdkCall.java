/*
 * Immutable request: the call name selects the work, callParams carries string inputs, and the
 * callback receives a string map back. VivoUnionSDK builds one for getRealNameInfo and passes it
 * to HandlerFactory.
 */
package com.vivo.unionsdk.open.template;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A call of the SDK by name, with string parameters and a callback for its string result.
 */
public class SdkCall {
    private final Context context;
    private final String call;
    private final Map<String, String> callParams;
    private final SdkCallback callback;

    public SdkCall(Context context, String call, Map<String, String> callParams, SdkCallback callback) {
        this.context = context;
        this.call = call;
        // A null map becomes an empty HashMap, so getCallParams never returns null.
        this.callParams = callParams == null ? new HashMap<String, String>() : callParams;
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public String getCall() {
        return call;
    }

    public Map<String, String> getCallParams() {
        return callParams;
    }

    public SdkCallback getCallback() {
        return callback;
    }
}

/*
 * Two-way broadcast channel to the channel's service app. sendCommandToServer first makes sure the
 * reply receiver is registered. It then lets the command run doExec and broadcasts the command's
 * id, params and game package to the service app only. Replies arrive on ACTION_REPLY, where the
 * receiver turns the Bundle into a string map and passes it to dispatch. dispatch looks up the
 * Callback class for the id and runs a new instance of it. Everything depends on
 * SdkConfig.appContext having been set first.
 */
package com.vivo.unionsdk.cmd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.vivo.sdkplugin.callback.PayOrderInfoCallback;
import com.vivo.sdkplugin.callback.QueryAuthenticStatusCallback;
import com.vivo.unionsdk.SdkConfig;
import com.vivo.unionsdk.SdkConstants;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel to the channel's service app. Commands go out as broadcasts to the service app's
 * package; each reply comes back as a broadcast with a command id and runs a new instance of the
 * Callback class registered for that id.
 */
public class CommandClient {
    private static final String TAG = "CommandClient";
    public static final String ACTION_COMMAND = "com.vivo.sdkplugin.action.COMMAND";
    public static final String ACTION_REPLY = "com.vivo.unionsdk.action.COMMAND_REPLY";
    public static final String EXTRA_COMMAND_ID = "commandId";
    public static final String EXTRA_PARAMS = "params";
    public static final String EXTRA_CALLER_PKG = "callerPkg";

    /**
     * Every inbound command the client can handle; a class left out here has its messages logged
     * and dropped by dispatch.
     */
    private static final Class<?>[] CALLBACKS = {
            CommunityInfoCallback.class, DegradeCallback.class, FaceVerifyResultCallback.class,
            GetRealNameCallBack.class, GetSecretaryInfoCallback.class, TrackConfigChangedCallback.class,
            UnionGameTaskCallback.class, VibrateEnableStatusCallbackCommand.class,
            QueryAuthenticStatusCallback.class, PayOrderInfoCallback.class};

    private static final CommandClient INSTANCE = new CommandClient();

    /**
     * Filled once in the constructor and only read afterwards.
     */
    private final Map<Integer, Class<?>> callbacksById = new HashMap<>();
    /**
     * Guarded by the lock on listen, so the receiver is registered at most once.
     */
    private boolean registered;

    private CommandClient() {
        // Each class is created once to read its command id. If two classes share an id, the later
        // one in CALLBACKS wins. A class that cannot be created makes building the singleton
        // throw.
        for (Class<?> clazz : CALLBACKS) {
            callbacksById.put(newCallback(clazz).getCommandId(), clazz);
        }
    }

    public static CommandClient getInstance() {
        return INSTANCE;
    }

    public void sendCommandToServer(String pkgName, BaseCommand command) {
        // Without the application context nothing can be sent or heard, so the command is logged
        // and dropped.
        Context context = SdkConfig.appContext;
        if (context == null) {
            LOG.e(TAG, "sendCommandToServer before init, command " + command.getCommandId());
            return;
        }
        // The receiver is registered before the broadcast, so a quick reply is not missed.
        listen(context);
        // doExec runs before the params are copied into the intent, so params it adds go out with
        // the command.
        command.doExec(context, pkgName);
        Intent intent = new Intent(ACTION_COMMAND);
        // Setting the package means only the service app can get the command.
        intent.setPackage(SdkConstants.SERVICE_APP_PKG);
        intent.putExtra(EXTRA_COMMAND_ID, command.getCommandId());
        intent.putExtra(EXTRA_PARAMS, toBundle(command.getParams()));
        intent.putExtra(EXTRA_CALLER_PKG, pkgName);
        LOG.d(TAG, "send command " + command.getCommandId() + " for " + pkgName);
        context.sendBroadcast(intent);
    }

    /**
     * Runs the Callback registered for the id with the given params; ids without one are logged.
     */
    void dispatch(Context context, int commandId, Map<String, String> params, boolean isRemoteCall) {
        Class<?> clazz = callbacksById.get(commandId);
        if (clazz == null) {
            LOG.w(TAG, "no callback for command " + commandId);
            return;
        }
        // A new instance for every message keeps one message's params away from another.
        Callback callback = newCallback(clazz);
        callback.setParams(params);
        callback.doExec(context, isRemoteCall);
    }

    /**
     * Starts taking the service app's commands; later calls do nothing.
     */
    public synchronized void listen(Context context) {
        if (registered) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Map<String, String> params = new HashMap<>();
                // Values are read with getString, so a non-string extra becomes null in the map.
                Bundle bundle = intent.getBundleExtra(EXTRA_PARAMS);
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        params.put(key, bundle.getString(key));
                    }
                }
                // A reply without a command id is dispatched as -1, which dispatch logs and drops
                // unless a callback uses that id.
                dispatch(context, intent.getIntExtra(EXTRA_COMMAND_ID, -1), params, true);
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_REPLY);
        // On Android 13 and later the export flag must be given explicitly, and the receiver has
        // to be exported so another app's broadcast can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        registered = true;
    }

    private static Bundle toBundle(Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    private static Callback newCallback(Class<?> clazz) {
        try {
            // Needs a reachable no-argument constructor; any reflection failure becomes an
            // IllegalStateException.
            return (Callback) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + clazz, e);
        }
    }
}

/*
 * Stand-in for the channel's service app (package com.vivo.sdkplugin), the other end of the
 * channel SDK's CommandClient, which this program cannot have. It takes the SDK's command
 * broadcasts and answers each with the reply id that CommandParams pairs with it, computed from
 * the request. The purchase check answers "not purchased" (-500) unless a test's own call says
 * otherwise. Installing it also makes it an installed package on the device (Robolectric's
 * package manager), whose SUPPORT_FEATURES meta-data lists the feature whose commands it answers
 * and the SDK checks: "authentic", the paid-game check.
 */
package com.valnorix.stubs.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Shadows;

public final class ServiceApp extends BroadcastReceiver {
    public static final String PACKAGE = "com.vivo.sdkplugin";
    public static final String ACTION_COMMAND = "com.vivo.sdkplugin.action.COMMAND";
    public static final String ACTION_REPLY = "com.vivo.unionsdk.action.COMMAND_REPLY";

    private static ServiceApp installed;

    private final Context context;
    private final List<Integer> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger orders = new AtomicInteger();
    private volatile boolean purchased;

    private ServiceApp(Context context) {
        this.context = context;
    }

    /** Starts listening for commands in the app's process; later calls return the same one. */
    public static synchronized ServiceApp install(Context context) {
        Context app = context.getApplicationContext();
        if (installed == null || installed.context != app) {
            installed = new ServiceApp(app);
            app.registerReceiver(installed, new IntentFilter(ACTION_COMMAND), Context.RECEIVER_EXPORTED);
            PackageInfo info = new PackageInfo();
            info.packageName = PACKAGE;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = PACKAGE;
            info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putString("SUPPORT_FEATURES", "authentic");
            Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        }
        return installed;
    }

    /** Only a test's own call makes the purchase check answer "purchased". */
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /** Ids of the commands received so far. */
    public List<Integer> received() {
        return received;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("commandId", -1);
        String caller = intent.getStringExtra("callerPkg");
        Map<String, String> params = new HashMap<>();
        Bundle bundle = intent.getBundleExtra("params");
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                params.put(key, bundle.getString(key));
            }
        }
        received.add(id);
        Map<String, String> reply = new HashMap<>();
        int replyId = answer(id, caller, params, reply);
        if (replyId > 0) {
            send(caller, replyId, reply);
        }
    }

    /** Broadcasts a command of the service app to the SDK of the given game. */
    public void send(String pkgName, int commandId, Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        Intent intent = new Intent(ACTION_REPLY).setPackage(pkgName)
                .putExtra("commandId", commandId).putExtra("params", bundle);
        context.sendBroadcast(intent);
    }

    private int answer(int id, String caller, Map<String, String> params, Map<String, String> reply) {
        switch (id) {
            case 0x14: // face verify
                reply.put("retCode", "0");
                reply.put("time", String.valueOf(System.currentTimeMillis() / 1000));
                return 20009;
            case 0x15: // channel of the game
                reply.put("errCode", "0");
                reply.put("channel", caller);
                return 20010;
            case 0x16: // phone number of an account
                reply.put("errCode", "1");
                reply.put("errInfo", "no phone number for " + params.get("openid"));
                return 20011;
            case 30004: // unconfirmed orders: none are kept here
                reply.put("orders", "[]");
                return 30005;
            case 50201: // purchase check
                String code = purchased ? "0" : "-500";
                reply.put("authenticOriginCode", code);
                reply.put("authenticResultCode", code);
                return 50202;
            case 50203: // the order that buys the game
                String orderNo = "buy-" + caller + "-" + orders.incrementAndGet();
                reply.put("resultCode", params.get("appId") == null ? "1" : "0");
                reply.put("appId", params.get("appId"));
                reply.put("cpOrderNumber", orderNo);
                reply.put("productName", "购买游戏");
                reply.put("productDesc", "购买后即可打开游戏");
                reply.put("orderAmount", "600");
                reply.put("vivoSignature", Integer.toHexString((orderNo + params.get("appId")).hashCode()));
                reply.put("extuid", "");
                reply.put("notifyUrl", "");
                reply.put("expireTime", "");
                reply.put("payOperationType", "1");
                reply.put("extInfo", caller);
                return 50204;
            case 60002: // game task progress
                String status = params.get("status");
                reply.put("gameTaskStatus", "end".equals(status) ? "onGameTaskEnd"
                        : "start".equals(status) ? "onGameTaskStart" : "onGameTaskFail");
                reply.put("taskId", params.get("id"));
                reply.put("reason", "0");
                return 60001;
            default:
                return -1;
        }
    }
}

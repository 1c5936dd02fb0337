/*
 * Asks the update server whether a newer plugin exists and hands an acceptable offer to the
 * caller's UpgradeCallback. requestUpgradeCheck sends device, network and version parameters,
 * including the installed plugin version or 0 when none is stored. The inline BaseJsonParser turns
 * the response into an UpgradeInfo, and the success listener filters it before calling back. The
 * callback is the only output; failures and skipped offers are only logged.
 */
package com.vivo.unionsdk.upgrade.request;

import android.content.Context;
import android.os.Build;

import com.vivo.unionsdk.net.BaseData;
import com.vivo.unionsdk.net.BaseJsonParser;
import com.vivo.unionsdk.net.DataLoadListener;
import com.vivo.unionsdk.net.HttpClient;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.plugin.store.PluginInfo;
import com.vivo.unionsdk.plugin.store.PluginStore;
import com.vivo.unionsdk.upgrade.model.UpgradeInfo;
import com.vivo.unionsdk.report.IdProvider;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.NetworkUnit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检测更新请求
 */
public class UpgradeCheckRequest {

    public static void requestUpgradeCheck(final Context context, final UpgradeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("vaid", IdProvider.getInstance(context).getVaid());
        params.put("model", Device.getProductName());
        params.put("deviceType", "phone");
        params.put("an", Build.VERSION.RELEASE);
        params.put("av", String.valueOf(Build.VERSION.SDK_INT));
        params.put("nt", NetworkUnit.getConnectionType(context));
        params.put("sdkVersion", String.valueOf(4870));
        // The plugin captured here is the one compared against the response, even if the store
        // changes while the request is in flight.
        final PluginInfo currentPlugin = PluginStore.getInstance(context).getCurrentPlugin();
        // Version 0 stands for no installed plugin.
        params.put("version", String.valueOf(currentPlugin != null ? currentPlugin.version : 0));

        HttpClient.request("https://update-server.example/base/sdkUpdateCheck", params, new DataLoadListener() {
            @Override
            public void onDataLoadFailed(LoadError error) {
                LOG.e("CheckUpgradeRequest", "check upgrade failed");
            }

            @Override
            public void onDataLoadSucceeded(BaseData data) {

                UpgradeInfo upgradeInfo = (UpgradeInfo) data;

                // An offer passes only if strictly newer: installed 12 against offered 12 or 11
                // returns here, while 13 continues.
                if (currentPlugin != null && currentPlugin.version >= upgradeInfo.version) {
                    LOG.d("CheckUpgradeRequest", "request, now version bigger than server!");
                    return;
                }

                // A version that PluginStore reports as revoked is never offered, even when it is
                // newer.
                if (PluginStore.getInstance(context).isRevoked(upgradeInfo.versionName)) {
                    LOG.d("CheckUpgradeRequest", "request, now version is revoked! version = " + upgradeInfo.versionName);
                    return;
                }

                if (upgradeInfo.needUpdate) {
                    callback.onUpdateFound(upgradeInfo);
                } else {
                    LOG.d("CheckUpgradeRequest",
                            "request, no update version!");
                }
            }
        }, new BaseJsonParser() {
            @Override
            protected BaseData parseData(JSONObject jsonData) {
                UpgradeInfo entity = new UpgradeInfo();
                // A response without a data object becomes an offer with needUpdate false and
                // version 0, which the listener never passes on.
                if (jsonData == null) {
                    entity.needUpdate = false;
                    return entity;
                }

                entity.needUpdate = JsonParser.getBoolean(jsonData, "needUpdate");
                entity.versionName = JsonParser.getString(jsonData, "versionName");
                entity.version = JsonParser.getInt(jsonData, "version");
                entity.downloadUrl = JsonParser.getString(jsonData, "downloadUrl");
                entity.fileMd5 = JsonParser.getString(jsonData, "fileMd5");
                return entity;
            }
        });
    }

    /**
     * Receives only offers that passed the version, revocation and needUpdate checks.
     */
    public interface UpgradeCallback {
        void onUpdateFound(UpgradeInfo upgradeInfo);
    }
}

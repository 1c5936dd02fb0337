/*
 * Asks a remote endpoint whether a package may use a given channel string and turns the outcome
 * into an integer code for ChannelInfoManager.ResultCallback. The parser maps the JSON body into a
 * ChannelResponse, and the listener maps that response, or a load error, to the code.
 */
package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.net.BaseData;
import com.vivo.unionsdk.net.BaseJsonParser;
import com.vivo.unionsdk.net.DataLoadListener;
import com.vivo.unionsdk.net.HttpClient;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.utils.JsonParser;

import java.util.HashMap;

import org.json.JSONObject;

public class ChannelInfoUploader {
    /**
     * Codes: 1 means success and allowed, 0 means success but not allowed, -2 means a non-200 code
     * or a load error with a non-zero code, and -1 means any other load failure. The message is
     * passed on only when a response was parsed.
     */
    public static void checkChannelInfo(String packageName, String channelInfo, final ChannelInfoManager.ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("channelInfo", channelInfo);
        params.put("appPackage", packageName);
        HttpClient.request("https://joint.sdk.example/ops/allowChannelInfo", params, new DataLoadListener() {
            @Override
            public void onDataLoadFailed(LoadError error) {
                if (error != null && error.getCode() != 0) {
                    callback.onResult(-2, null);
                } else {
                    callback.onResult(-1, null);
                }

            }

            @Override
            public void onDataLoadSucceeded(BaseData result) {
                // This cast holds because the parser below always builds a ChannelResponse.
                ChannelResponse response = (ChannelResponse)result;
                if (response.isSuccess()) {
                    int allow = response.isAllowed() ? 1 : 0;
                    callback.onResult(allow, response.getMessage());
                } else {
                    callback.onResult(-2, response.getMessage());
                }

            }
        }, new BaseJsonParser() {
            @Override
            protected BaseData parseData(JSONObject jsonObject) {
                ChannelResponse channelResponse = new ChannelResponse();
                channelResponse.setCode(JsonParser.getInt(jsonObject, "code"));
                channelResponse.setMessage(JsonParser.getString(jsonObject, "message"));
                // The "data" field is read as the allowed flag, and a "code" of 200 counts as
                // success.
                channelResponse.setAllowed(JsonParser.getBoolean(jsonObject, "data"));
                return channelResponse;
            }
        });
    }
}

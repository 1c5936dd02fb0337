/*
 * Immutable record of one channel sign-in, which AccountInfoManager stores through toJson and
 * rebuilds through fromJson. getVivoToken and getSubOpenId return the token and the open id
 * themselves.
 */
package com.vivo.sdkplugin.account;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A channel sign-in: the account's open id, its token, name and user id.
 */
public class UserInfo {
    private final String openId;
    private final String authToken;
    private final String userName;
    private final String userId;

    public UserInfo(String openId, String authToken, String userName, String userId) {
        this.openId = openId;
        this.authToken = authToken;
        this.userName = userName;
        this.userId = userId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAuthToken() {
        return authToken;
    }

    /** The token the channel's servers take as "vivotoken": the sign-in's token. */
    public String getVivoToken() {
        return authToken;
    }

    /** The main account signs in here, so its sub open id is its open id. */
    public String getSubOpenId() {
        return openId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    String toJson() {
        // These keys must match the ones fromJson reads; renaming one loses the stored sign-ins on
        // the next load.
        Map<String, String> fields = new HashMap<>();
        fields.put("openid", openId);
        fields.put("authtoken", authToken);
        fields.put("username", userName);
        fields.put("userid", userId);
        return new JSONObject(fields).toString();
    }

    static UserInfo fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // optString with a null fallback gives null for a missing key, not an empty string.
            return new UserInfo(obj.optString("openid", null), obj.optString("authtoken", null),
                    obj.optString("username", null), obj.optString("userid", null));
        } catch (Exception e) {
            return null;
        }
    }
}

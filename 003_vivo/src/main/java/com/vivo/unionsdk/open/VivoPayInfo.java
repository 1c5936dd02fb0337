/*
 * Collects a payment's cashier parameters in a LinkedHashMap through a fluent Builder, and build
 * freezes them. Each setter stores its value under one fixed key. PayManager appends getParams to
 * the cashier page url and reads getCpOrderNo for its log and the order result. Both build and
 * getParams copy the map, so later builder calls or edits to a returned map never reach a built
 * object.
 */
package com.vivo.unionsdk.open;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A payment to make, as the parameters the channel's cashier takes.
 */
public class VivoPayInfo {
    /**
     * Filled from a copy made in build and never handed out directly.
     */
    private final Map<String, String> params;

    private VivoPayInfo(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Null when setCpOrderNo was never called, since the key is then absent.
     */
    public String getCpOrderNo() {
        return params.get("cpOrderNumber");
    }

    /** The cashier's parameters, in the order they were set. */
    public Map<String, String> getParams() {
        // A fresh copy on every call, so callers may edit it without affecting this object.
        return new LinkedHashMap<>(params);
    }

    public static class Builder {
        private final Map<String, String> params = new LinkedHashMap<>();

        /**
         * A repeated key replaces the value but keeps its first position, as LinkedHashMap does.
         * For example, setAppId("a") then setAppId("b") leaves appId=b in first place.
         */
        private Builder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder setAppId(String appId) {
            return put("appId", appId);
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            return put("cpOrderNumber", cpOrderNo);
        }

        public Builder setExtInfo(String extInfo) {
            return put("extInfo", extInfo);
        }

        public Builder setNotifyUrl(String notifyUrl) {
            return put("notifyUrl", notifyUrl);
        }

        public Builder setOrderAmount(String orderAmount) {
            return put("orderAmount", orderAmount);
        }

        public Builder setProductDesc(String productDesc) {
            return put("productDesc", productDesc);
        }

        public Builder setProductName(String productName) {
            return put("productName", productName);
        }

        public Builder setBalance(String balance) {
            return put("balance", balance);
        }

        /**
         * The value is stored under the key vip, not vipLevel.
         */
        public Builder setVipLevel(String vipLevel) {
            return put("vip", vipLevel);
        }

        /**
         * The value is stored under the key level.
         */
        public Builder setRoleLevel(String roleLevel) {
            return put("level", roleLevel);
        }

        public Builder setParty(String party) {
            return put("party", party);
        }

        public Builder setRoleId(String roleId) {
            return put("roleId", roleId);
        }

        public Builder setRoleName(String roleName) {
            return put("roleName", roleName);
        }

        public Builder setServerName(String serverName) {
            return put("serverName", serverName);
        }

        public Builder setVivoSignature(String signature) {
            return put("vivoSignature", signature);
        }

        public Builder setExtUid(String extUid) {
            return put("extUid", extUid);
        }

        public Builder setExpireTime(String expireTime) {
            return put("expireTime", expireTime);
        }

        /**
         * Accepts any key, including keys the setters use. For example, appendExtParams("appId",
         * x) overwrites an earlier setAppId.
         */
        public Builder appendExtParams(String key, String value) {
            return put(key, value);
        }

        public VivoPayInfo build() {
            // Copying here lets the builder keep changing without touching objects it already
            // built.
            return new VivoPayInfo(new LinkedHashMap<>(params));
        }
    }
}

/*
 * Produces the pay signature from a parameter map and the app key, keeps no state, and uses
 * MD5.encryption for both digests.
 */
package com.valnorix.sdk.util;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付签名：参数按名称排序后拼接，再加上签名key的摘要，整体做 MD5。
 */
public class VivoSignUtils {

    /**
     * Signs the pay parameters with the app's key: "name=value" of every non-empty parameter in
     * name order, joined with '&', then '&' and MD5(key); the MD5 of that text is the signature.
     */
    public static String getVivoSign(HashMap<String, String> params, String appKey) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts the names in String order, so the HashMap's iteration order never changes
        // the text. For example, {b=2, a=1, c=} gives "a=1&b=2&" before the key digest is
        // appended.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (entry.getValue() != null && entry.getValue().length() > 0) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append(MD5.encryption(appKey));
        return MD5.encryption(text.toString());
    }
}

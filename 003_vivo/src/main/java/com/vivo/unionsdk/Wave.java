/*
 * Builds request signatures from SHA-256 digests. A GET request is hashed over the text after its
 * first '?', and the digest is written as lowercase hex. A POST request is hashed over its values
 * joined with '&', and the digest is Base64-encoded and then URL-encoded. Both go through the
 * private sha256 helper.
 */
package com.vivo.unionsdk;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Request signs: a GET request is signed over its query, a POST request over its values in order.
 */
public class Wave {

    /**
     * Hex SHA-256 of the query of the URL; empty when the URL has none.
     */
    public static String getSignForGetRequest(String url) {
        // Only the first '?' counts, so "a?x=1?y" hashes "x=1?y". A trailing '?' hashes an empty
        // query rather than returning empty.
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : sha256(url.substring(start + 1))) {
            // Each byte becomes two lowercase hex digits, so the 32-byte digest gives 64
            // characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * URL-encoded Base64 SHA-256 of the values joined with '&'.
     */
    public static String getSignForPostRequest(ArrayList<String> values) {
        try {
            // ["a","b"] is hashed as "a&b"; NO_WRAP keeps the Base64 on one line.
            String sign = Base64.encodeToString(sha256(android.text.TextUtils.join("&", values)), Base64.NO_WRAP);
            // Encoding turns Base64's '+', '/' and '=' into percent escapes, so the sign can be
            // sent as a form value.
            return URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            // The GET sign does not catch this and throws to its caller, while the POST sign turns
            // any failure into an empty string.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Builds and parses URL query strings for SDK requests and adds signature and device parameters.
 * appendParams encodes each pair through appendParam and fixes the first separator afterwards. GET
 * URLs and POST value lists are signed through Wave, each under key "s". getUriQueryMap decodes a
 * query back into a map.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.open.IdInfo;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UrlHelpers {
	private static final String PROTOCOL_CHARSET = "utf-8";

	public static HashMap<String, String> getUriQueryMap(String queryUri) {
		HashMap<String, String> results = new HashMap<String, String>();
		if (TextUtils.isEmpty(queryUri)) {
			return results;
		}
		String query;
		// Only the text between the first and second '?' is used. A string with no '?' is treated
		// entirely as the query.
		String[] split = queryUri.split("[?]");
		if (split.length > 1) {
			query = split[1];
		} else {
			query = split[0];
		}
		split = query.split("[&]");
		for (String param : split) {
			// A value with a second '=' keeps only its part before it, so "k=a=b" stores "a". A
			// pair without '=' maps to "", and a duplicate key keeps its last value.
			String[] pair = param.split("[=]");
			if (pair.length > 1) {
				String value = pair[1];
				if (!TextUtils.isEmpty(value)) {
					try {
						value = URLDecoder.decode(value, PROTOCOL_CHARSET);
					} catch (UnsupportedEncodingException ignored) {

					}
				}
				results.put(pair[0], value);
			} else {
				results.put(pair[0], "");
			}
		}
		return results;
	}

    /**
     * 拼接参数
     */
    public static String appendParams(String url, Map<String, String> params) {
        if(url == null || params == null) {
            return url;
        }

        for(Map.Entry<String,String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if(key == null) {
                continue;
            }

            url = appendParam(url, key, value);
        }

        if(url.contains("?")) {
            return url;
        }

        return url.replaceFirst("&", "?");
    }

    /**
     * 拼接参数，参数值自动转码
     */
    private static String appendParam(String url, String key, String val) {
        String result = url;

        if(key == null) {
            return result;
        }


        try {
            key = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(val != null) {
            try {
                val = URLEncoder.encode(val, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // A null value produces "key=" with nothing after it.
            val = "";
        }

        result += "&" + key + "=" + val;

        return result;
    }

    public static String appendSignParamForGetRequest(String url) {
		String sign = Wave.getSignForGetRequest(url);
		// add sign string if we can get sign
		String signKey = "s";
		if(!TextUtils.isEmpty(signKey) && !TextUtils.isEmpty(sign)) {
			// The sign is always joined with '&', so the URL must already carry a query for the
			// result to be well formed.
			url = url + "&" + signKey + "=" + sign;
		}
    	return url;
	}

	public static String[] getSignParamForPostRequest(HashMap<String, String> paramsMap) {
		String signKey = "s";
		ArrayList<String> params = new ArrayList<>();
		if(paramsMap != null) {
			// Only the values go to the signer, in map iteration order, and keys are left out; a
			// null value is sent as "".
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				String val = entry.getValue();
				if(val == null) {
					params.add("");
				} else {
					params.add(val);
				}
			}
		}
		String sign = Wave.getSignForPostRequest(params);
		try {
			sign = URLDecoder.decode(sign, PROTOCOL_CHARSET);// 需要对处理结果进行decode
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new String[] {signKey, sign};// return the sign key and sign string
	}

	public static String getPureUrl(String urlString) throws URISyntaxException {
		URI uri = new URI(urlString);
		uri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment());
		return uri.toString();
	}

	public static void appendAccountGeneralParams(Context cxt, HashMap<String, String> map) {
		if(map == null) {
			map = new HashMap<>();
		}

		map.put("model", Device.getProductName());
		map.put("androidVer", String.valueOf(Build.VERSION.SDK_INT));
	}

	public static void appendDeviceParams(Context cxt, Map<String, String> map) {
		if(map == null) {
			return;
		}

		// vaid
		if(Device.isSupportVaid()) {
			IdInfo idInfo = Device.getDeviceAvalidIds(cxt);
			if (idInfo != null) {
				map.put("vaid", idInfo.getVaid());
			} else {
				map.put("vaid", "");
			}
		}
	}
}

/*
 * Base for parsers of server answers. HttpClient first calls checkResultCode and calls the
 * subclass's parseData on the same JSON object only when that returns null.
 */
package com.vivo.unionsdk.net;

import com.vivo.unionsdk.utils.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON answer into BaseData. Unless ignoreResultCodeCheck() says otherwise, an answer whose
 * "code" is neither 0 nor 200 is a failed load and parseData is not called.
 */
public abstract class BaseJsonParser {

    /**
     * Runs on the worker thread. A thrown JSONException reaches the listener as a LoadError with
     * ERROR_PARSE.
     */
    protected abstract BaseData parseData(JSONObject json) throws JSONException;

    protected boolean ignoreResultCodeCheck() {
        return false;
    }

    /**
     * Returns the error of a failed result-code check, or null when the answer may be parsed.
     */
    LoadError checkResultCode(JSONObject json) {
        if (ignoreResultCodeCheck()) {
            return null;
        }
        int code = JsonParser.getInt(json, "code");
        if (code == 0 || code == 200) {
            return null;
        }
        // The server's own code becomes the LoadError code, so a code of 401 arrives as 401 with
        // the answer's msg text.
        return new LoadError(code, JsonParser.getString(json, "msg"));
    }
}

/*
 * Runs one form POST per request. request moves the work to a worker thread, post builds the
 * url-encoded body and returns the answer text, the parser checks the result code and parses, and
 * deliver switches to the UI thread to call the listener. Every failure ends as a LoadError
 * instead of escaping the task: a non-200 status, bad JSON, a rejected result code or any other
 * exception. No state is shared between calls, since all members are static.
 */
package com.vivo.unionsdk.net;

import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts form parameters to the channel's servers on a worker thread and answers the listener on
 * the main thread.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    /**
     * Used for both the connect and the read, so each phase against a silent server fails after
     * about 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Returns at once, and the request runs later on the worker thread.
     */
    public static void request(final String url, final Map<String, String> params,
            final DataLoadListener listener, final BaseJsonParser parser) {
        ThreadUtils.runOnWorkerThread(new SafetyTask() {
            @Override
            public void doTask() {
                // Stays null on every failure path, so a listener never gets partly parsed data.
                BaseData data = null;
                // Each path through the try assigns it. It ends null only when both the
                // result-code check and parseData succeed.
                LoadError error;
                try {
                    // An empty or non-JSON body throws JSONException here and is reported as
                    // ERROR_PARSE.
                    JSONObject json = new JSONObject(post(url, params));
                    error = parser.checkResultCode(json);
                    if (error == null) {
                        data = parser.parseData(json);
                    }
                } catch (HttpStatusException e) {
                    error = new LoadError(e.status, "HTTP " + e.status);
                } catch (JSONException e) {
                    error = new LoadError(LoadError.ERROR_PARSE, e.getMessage());
                } catch (Exception e) {
                    error = new LoadError(LoadError.ERROR_TRANSPORT, e.toString());
                }
                // Only failures are logged, with the url but not the params.
                if (error != null) {
                    LOG.e(TAG, "request " + url + " failed: " + error);
                }
                // Reached once on every path, success or failure.
                deliver(listener, data, error);
            }
        });
    }

    private static void deliver(final DataLoadListener listener, final BaseData data, final LoadError error) {
        // Switches to the UI thread so listeners may touch views. The values are final copies of
        // the worker's results.
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                // A non-null error takes precedence, so onDataLoadSucceeded runs only when both
                // the check and parseData passed.
                if (error != null) {
                    listener.onDataLoadFailed(error);
                } else {
                    listener.onDataLoadSucceeded(data);
                }
            }
        });
    }

    /**
     * Returns the body of a 200 answer; any other status throws HttpStatusException.
     */
    static String post(String url, Map<String, String> params) throws Exception {
        // Joins key=value pairs with '&' in the map's iteration order, using URLEncoder's form
        // encoding. For example, {a: "x y", b: null} becomes a=x+y&b=.
        StringBuilder form = new StringBuilder();
        // Null params give an empty body, which is still sent as a POST.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Puts a separator before every pair except the first.
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value is sent as an empty string, not as the text null.
                String value = entry.getValue() == null ? "" : entry.getValue();
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            // Must be set before getOutputStream so the connection accepts a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // Opening the output stream starts the connection, so every request property must be
            // set above this line.
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Reading the status ends the upload and waits for the server's answer.
            int status = connection.getResponseCode();
            // Only exactly 200 passes. Any other status, including other 2xx codes, throws.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(status);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new String(readAll(connection.getInputStream()), "UTF-8");
        } finally {
            // Runs after both a return and a throw, releasing the connection.
            connection.disconnect();
        }
    }

    /**
     * Reads the stream to its end and always closes it, even when a read throws.
     */
    static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // With a 4096-byte buffer, read blocks until it returns at least one byte or -1.
            // Stopping at n <= 0 therefore stops exactly at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Carries a non-200 status out of post so request can tell it apart from other failures.
     */
    private static class HttpStatusException extends Exception {
        final int status;

        HttpStatusException(int status) {
            this.status = status;
        }
    }
}

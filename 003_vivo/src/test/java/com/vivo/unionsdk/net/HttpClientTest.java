/*
 * Checks HttpClient's outcomes for a config-style request: a good answer is parsed by the caller's
 * parser and handed to the listener on the main thread. A refused connection, an HTTP error status
 * and a failed result code each arrive as a LoadError with its own code. The request helper sends
 * pkgName "game" and waits until the listener has been called.
 */
package com.vivo.unionsdk.net;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private final AtomicReference<Object> answer = new AtomicReference<>();

    @Before
    public void setUp() {
        resetSdk();
        // The server answers config requests for package "game" with k = v, which the parser below
        // reads out.
        servers().setConfig("game", "k", "v");
    }

    private Object request(String url) {
        // Cleared first so the await sees only this call's answer.
        answer.set(null);
        Map<String, String> params = new HashMap<>();
        params.put("pkgName", "game");
        HttpClient.request(url, params, new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(BaseData data) {
                // A success reply must arrive on the main looper; if it came on any other thread,
                // this assertion would fail.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answer.set(data);
            }

            @Override
            public void onDataLoadFailed(LoadError error) {
                answer.set(error);
            }
        }, new BaseJsonParser() {
            @Override
            protected BaseData parseData(JSONObject json) {
                BaseData data = new BaseData();
                // Reads the k value under data in the answer; this data object is what the test
                // later compares to "v".
                data.setData(json.optJSONObject("data").optString("k"));
                return data;
            }
        });
        await(url, () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void aGoodAnswerIsParsedAndHandedOnOnTheMainThread() {
        assertEquals("v", ((BaseData) request("https://joint.example/config")).getData());
    }

    @Test
    public void refusedConnectionBadStatusAndFailedResultCodeAreFailedLoads() {
        // Nothing listens on port 1, so the connection fails before any HTTP status exists.
        assertEquals(LoadError.ERROR_TRANSPORT, ((LoadError) request("https://localhost:1/config")).getCode());
        // An HTTP error status is handed on as its own number as the error code.
        assertEquals(404, ((LoadError) request("https://joint.example/nowhere")).getCode());
        // The 401 here comes from the failed result in this answer, the last of the three failure
        // kinds.
        assertEquals(401, ((LoadError) request("https://joint.example/account/state")).getCode());
    }
}

/*
 * Checks how device ids are found. Ids already kept in PrefsStore are returned by Device and added
 * to request parameters by IdProvider. Without stored ids, the device-id lookup answers null and
 * nothing is stored.
 */
package com.vivo.unionsdk.utils;

import static com.vivo.unionsdk.SdkTestSupport.*;
import static org.junit.Assert.*;

import com.vivo.unionsdk.ids.IdInfoImpl;
import com.vivo.unionsdk.ids.PrefsStore;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.report.IdProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Before
    public void setUp() {
        resetSdk();
    }

    @Test
    public void storedIdsAreGivenAndSentWithRequests() {
        // Ids put in the store before any lookup must be used as they are.
        PrefsStore store = new PrefsStore(app());
        store.putString("vaid", "vaid-1");
        store.putString("oaid", "oaid-1");

        IdInfo ids = Device.getDeviceAvalidIds(app());
        Map<String, String> params = new HashMap<>();
        IdProvider.appendIds(params, app());

        assertEquals("vaid-1", ids.getVaid());
        assertEquals("oaid-1", ((IdInfoImpl) ids).getOaid());
        // IdProvider adds the stored oaid to outgoing request parameters.
        assertEquals("oaid-1", params.get("oaid"));
    }

    @Test
    public void withoutStoredIdsTheDeviceIdSdkIsAskedAndItsRefusalGivesNone() {
        AtomicReference<String> answer = new AtomicReference<>();
        // String.valueOf turns a null info into "null". That lets the assertion tell a null answer
        // from no answer at all, which would leave the reference null.
        Device.getDeviceIdsWithCallback(app(), info -> answer.set(String.valueOf(info)));

        assertEquals("null", answer.get());
        assertNull(Device.getDeviceAvalidIds(app()));
        // After the refusal nothing has been written to the store, which is read back with an
        // empty default.
        assertEquals("", new PrefsStore(app()).getString("vaid", ""));
    }
}

/*
 * Checks how the play-time parser maps the fields of a server answer onto an AuthenticResult,
 * whose generic getters are reused for other meanings. It traces one sample answer through
 * parseData.
 */
package com.vivo.sdkplugin.parser;

import static org.junit.Assert.*;

import com.vivo.sdkplugin.model.AuthenticResult;

import org.json.JSONObject;
import org.junit.Test;

public class PlayTimeParserTest {

    @Test
    public void turnsAPlayTimeAnswerIntoAnAuthenticResult() throws Exception {
        AuthenticResult result = (AuthenticResult) new PlayTimeParser().parseData(new JSONObject(
                "{\"code\":0,\"data\":{\"accountType\":2,\"timeUpPrompt\":\"时间到\",\"timeAvailable\":45,"
                        + "\"quitWarnPrompt\":\"即将退出\",\"uuid\":\"u-1\",\"gameType\":1,\"interval\":60}}"));
        // accountType lands in the code, timeAvailable in the status, quitWarnPrompt in the url
        // and uuid in the message; the other fields are not checked.
        assertEquals(2, result.getCode());
        assertEquals(45, result.getStatus());
        assertEquals("即将退出", result.getUrl());
        assertEquals("u-1", result.getMessage());
    }
}

/*
 * Checks YySuperSDK.function. The server's answer for a code reaches the listener as a success
 * flag, a message and data. A second call while the same code is still waiting sends nothing and
 * only replaces the listener. A listener may send its code again from inside its answer.
 */
package com.zenteno.sdk.union.core;

import static com.zenteno.sdk.union.UnionTests.*;
import static org.junit.Assert.*;

import com.zenteno.sdk.union.api.OnFunctionListener;
import com.zenteno.sdk.union.api.YyApplication;
import com.zenteno.sdk.union.api.YySuperSDK;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = YyApplication.class)
public class FunctionDispatcherTest {
    private final StringBuilder first = new StringBuilder();
    private final StringBuilder second = new StringBuilder();

    @BeforeClass
    public static void server() {
        startServer();
    }

    /**
     * Writes "success|message|data", for example "true|成功|{...}".
     */
    private static OnFunctionListener into(StringBuilder out) {
        return new OnFunctionListener() {
            @Override
            public void onResult(boolean success, String message, String data) {
                out.append(success).append('|').append(message).append('|').append(data);
            }
        };
    }

    @Test
    public void functionHandsTheServerAnswerOnAndDoesNotResendARunningCode() throws Exception {
        YySuperSDK.function(802, new Hashtable<String, Object>(), into(first));
        YySuperSDK.function(802, null, into(second));
        // Only the second listener gets the answer; the first stays empty because it was replaced
        // before the reply came.
        await(() -> second.length() > 0);
        assertEquals("the second call only takes over the listener", 1, SdkServer.requests(802).size());
        assertEquals("", first.toString());
        // The limit of 3 keeps any "|" inside the JSON data in the third part.
        String[] result = second.toString().split("\\|", 3);
        assertEquals("true", result[0]);
        assertEquals("成功", result[1]);
        // The privacy link is the server base URL returned by SdkServer.start with "privacy.html"
        // appended.
        assertEquals(SdkServer.start() + "privacy.html", new JSONObject(result[2]).getJSONObject("data").getString("privacy"));

        // once answered, the code can be sent again; a refusal comes with the server's message
        YySuperSDK.function(802, null, into(first));
        YySuperSDK.function(999, null, into(second.delete(0, second.length())));
        await(() -> first.length() > 0 && second.length() > 0);
        // Two 802 requests in total: the first call plus this one, because the code was no longer
        // waiting.
        assertEquals(2, SdkServer.requests(802).size());
        assertTrue(second.toString(), second.toString().startsWith("false|unknown cmd 999|"));

        // a listener may send its code again from the answer
        second.setLength(0);
        // The outer call and the call made from its answer each send one request, which raises the
        // count from 2 to 4; the code therefore no longer counts as running when its listener is
        // called.
        YySuperSDK.function(802, null, (success, message, data) -> YySuperSDK.function(802, null, into(second)));
        await(() -> second.length() > 0);
        assertEquals(4, SdkServer.requests(802).size());
    }
}

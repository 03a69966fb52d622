/*
 * Checks that the loaded plugin's tokenVerify turns a channel session id into a union user through
 * the server. The same sid maps to the same user and account, another sid maps to another user,
 * and an empty sid is refused with a message.
 */
package com.zenteno.sdk.union.bridge;

import static com.zenteno.sdk.union.UnionTests.*;
import static org.junit.Assert.*;

import com.zenteno.sdk.union.api.YyApplication;
import com.zenteno.sdk.union.core.SdkGlobals;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = YyApplication.class)
public class AbsSDKPluginTest {
    @BeforeClass
    public static void server() {
        startServer();
    }

    /**
     * Sends only the sid in the params, with a null activity and an empty second argument.
     */
    private static AbsSDKPlugin.TokenVerifyResponse verify(String sid) {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("sid", sid);
        return SdkGlobals.getSdkPlugin().tokenVerify(null, "", params);
    }

    @Test
    public void tokenVerifyTurnsTheChannelSessionIntoTheUnionUser() throws Exception {
        AbsSDKPlugin.TokenVerifyResponse first = verify("session-a");
        assertTrue(first.isSuccess());
        UserInfo user = AbsSDKPlugin.createUsdkUserInfo(first);
        assertFalse(user.getUserId().isEmpty());
        assertFalse(user.getToken().isEmpty());
        // The token given to the game must differ from the inner token.
        assertNotEquals(user.getToken(), user.getTokenInner());
        String account = new JSONObject(first.uSdkExt).getString("accountId");

        // Verifying the same sid a second time returns the first user id and the same accountId.
        AbsSDKPlugin.TokenVerifyResponse again = verify("session-a");
        assertEquals(user.getUserId(), again.userId);
        assertEquals(account, new JSONObject(again.uSdkExt).getString("accountId"));
        assertNotEquals(user.getUserId(), verify("session-b").userId);

        AbsSDKPlugin.TokenVerifyResponse refused = verify("");
        assertFalse(refused.isSuccess());
        // The refusal carries the message "sid为空" instead of a user.
        assertEquals("sid为空", refused.getRespMsg());
    }
}

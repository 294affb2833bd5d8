/*
 * Calls HttpAction.uploadNickName directly against a UserCentreStandIn server and collects the
 * messages it posts to a Handler on the main looper. signIn stores a user's token through
 * OnlineManager, so the action has a session to send; AccountManagerActivityTest reuses it.
 * uploadNickName returns once the first reply arrives, or after 10 s.
 */
package com.qihoo.srouter.activity.AccountManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.srouter.standin.account.UserCentreStandIn;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpActionTest {

    private UserCentreStandIn centre;

    @Before
    public void setUp() throws Exception {
        centre = UserCentreStandIn.start();
    }

    @After
    public void tearDown() {
        centre.close();
    }

    private List<Message> uploadNickName(String nickname) throws InterruptedException {
        final List<Message> replies = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // once handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        };
        new HttpAction(RuntimeEnvironment.getApplication()).uploadNickName(nickname, handler);
        long end = System.currentTimeMillis() + 10000;
        // With no reply within 10 s the list comes back empty, and get(0) in a test throws
        // IndexOutOfBoundsException.
        while (replies.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return replies;
    }

    static void signIn(UserCentreStandIn.User user) {
        UserTokenInfo token = new UserTokenInfo();
        token.u = user.account;
        token.qid = user.qid;
        token.q = user.q;
        token.t = user.t;
        OnlineManager.setUserInfoFromToken(RuntimeEnvironment.getApplication(), token);
    }

    @Test
    public void nicknameChangeIsStoredOnTheUserCentre() throws Exception {
        signIn(centre.addUser("ann@example.com", "Right-pass1", "Ann"));

        Message reply = uploadNickName("Annie").get(0);

        assertEquals(HttpAction.MESSAGE_LOAD_SUCCESS, reply.what);
        assertEquals(ChangeNickNameResult.success, reply.obj);
        assertEquals("Annie", centre.user("ann@example.com").nickname);
    }

    @Test
    public void expiredTokensAreRefused() throws Exception {
        signIn(centre.addUser("bob@example.com", "Right-pass1", "Bob"));
        // Makes Bob's stored Q and T unusable on the server, so the call below must be refused.
        centre.expireTokens("bob@example.com");

        Message reply = uploadNickName("Bobby").get(0);

        assertEquals(ChangeNickNameResult.authentication_fail, reply.obj);
        // The refused call must leave the nickname unchanged.
        assertEquals("Bob", centre.user("bob@example.com").nickname);
    }
}

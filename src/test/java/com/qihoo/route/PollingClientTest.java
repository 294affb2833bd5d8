package com.qihoo.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.standin.push.PushStandIn;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cloud push channel: one connection at a time. */
@RunWith(RobolectricTestRunner.class)
public class PollingClientTest {

    @Test
    public void aStopAfterTheReaderFailedAndTheChannelReconnectedLeavesNoSessionLoggedIn() throws Exception {
        try (PushStandIn push = PushStandIn.start(new RouterState("router1", "00:11:22:33:44:55"))) {
            CountDownLatch failed = new CountDownLatch(1);
            PollingClient client = new PollingClient(5, 5);
            client.setListener(new RouteListener() {
                @Override
                public void onReady() {
                }

                @Override
                public void onMessages(String user, List records) {
                    // Throwing from the listener is what fails the reader thread; onError then
                    // counts the latch down.
                    throw new IllegalStateException("handling failed");
                }

                @Override
                public void onError(Throwable error) {
                    failed.countDown();
                }
            });
            client.setUser("10001@user");
            client.connect();
            assertTrue(push.awaitUser("10001@user", 10000));
            // The reader thread fails on a message and marks the channel over.
            push.send("10001@user", "{\"type\":1}");
            // Connecting again only after the failure was reported makes the reconnect start from
            // the failed state.
            assertTrue(failed.await(10, TimeUnit.SECONDS));

            // The next start connects again; a sign-out then stops the channel.
            client.connect();
            client.stop();
            int loggedIn = push.send("10001@user", "{}");
            // The count is polled rather than read once: the send is repeated every 50 ms, for at
            // most 10 s, until it returns 0.
            for (long end = System.currentTimeMillis() + 10000; loggedIn > 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                loggedIn = push.send("10001@user", "{}");
            }
            assertEquals(0, loggedIn);
        }
    }
}

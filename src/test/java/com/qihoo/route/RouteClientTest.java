package com.qihoo.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qihoo.route.packet.Record;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.standin.push.PushStandIn;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteClientTest {
    private static final String TICKET = "0123456789abcdef0123456789abcdef";

    @Test
    public void eachPushedMessageReachesTheListenerOnce() throws Exception {
        RouterState router = new RouterState("r1", "d0:ae:ec:96:00:00");
        router.ticket = TICKET;
        // A copy-on-write list lets the test thread read it while onMessages may add to it from
        // another thread.
        List<String> handedOn = new CopyOnWriteArrayList<>();
        try (PushStandIn push = PushStandIn.start(router)) {
            RouteClient client = new RouteClient();
            client.setUser(TICKET);
            client.setListener(new RouteListener() {
                @Override
                public void onReady() {
                }

                @Override
                public void onMessages(String user, List records) {
                    for (Object record : records) {
                        handedOn.add(((Record) record).getText());
                    }
                }

                @Override
                public void onError(Throwable t) {
                }
            });
            client.connect();
            try {
                assertTrue(push.awaitUser(TICKET, 10000));
                // Messages without a mid, after the router's channel grades that open the channel.
                String first = "{\"type\":7,\"data\":{\"devnum\":1}}";
                String second = "{\"type\":7,\"data\":{\"devnum\":2}}";
                push.send(TICKET, first);
                push.send(TICKET, second);
                for (long end = System.currentTimeMillis() + 10000;
                        !handedOn.contains(second) && System.currentTimeMillis() < end; ) {
                    Thread.sleep(50);
                }
                // The extra 200 ms gives a duplicate delivery time to arrive before the check.
                Thread.sleep(200);
                // The first entry handed on is the channel grade, so it is skipped: [grade, first,
                // second] gives [first, second], while a repeated second would make the list
                // longer and fail.
                assertEquals(Arrays.asList(first, second), handedOn.subList(1, handedOn.size()));
            } finally {
                client.stop();
            }
        }
    }
}

/*
 * Runs the debug add-account screen's two phone registration paths against UserCentreStandIn,
 * reusing the service, manager and idle helpers of BuiltinAddAccountActivityTest. addAccount with
 * the debug type records an intent for DebugAddAccountActivity, which is built from it and waited
 * on until mAmReady. In the up-SMS path the phone's text is read from the SMS shadow and handed to
 * the StandIn while the screen keeps polling. In the down-SMS path the StandIn issues a code, and
 * it comes back as an SMS_RECEIVED broadcast built by deliverPdu. Both end when the manager lists
 * the new number.
 */
package com.qihoo360.accounts.core.a;

import static com.qihoo360.accounts.core.a.BuiltinAddAccountActivityTest.connectedManager;
import static com.qihoo360.accounts.core.a.BuiltinAddAccountActivityTest.idleUntil;
import static com.qihoo360.accounts.core.a.BuiltinAddAccountActivityTest.startAccountService;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.srouter.standin.account.UserCentreStandIn;
import com.qihoo360.accounts.Constant;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.QihooAccountManager;
import com.qihoo360.accounts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebugAddAccountActivityTest {

    private UserCentreStandIn centre;
    private Application app;

    @Before
    public void setUp() throws Exception {
        centre = UserCentreStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // The accounts SDK sends the app's certificate key with its checks; the host has none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(UserCentreStandIn.appCertificate())};
    }

    @After
    public void tearDown() {
        centre.close();
    }

    @Test
    public void upSmsRegistrationFromTheDebugAddTypeIsStored() throws Exception {
        startAccountService(app);
        QihooAccountManager am = connectedManager(app);
        Bundle options = new Bundle();
        // This option selects DebugAddAccountActivity; without options, addAccount opens the
        // built-in screen instead, as the other test class shows.
        options.putInt(Constant.KEY_ADD_ACCOUNT_TYPE, Constant.VALUE_ADD_ACCOUNT_DEBUG);

        am.addAccount(options, null, null, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DebugAddAccountActivity.class.getName(), started.getComponent().getClassName());
        DebugAddAccountActivity activity = Robolectric.buildActivity(DebugAddAccountActivity.class, started).setup().get();
        idleUntil(() -> activity.mAmReady);
        // The password is an input that starts empty.
        assertTrue(activity.findViewById(R.id.editText_register_password) instanceof EditText);
        assertEquals("", ((TextView) activity.findViewById(R.id.editText_register_password)).getText().toString());
        ((TextView) activity.findViewById(R.id.editText_register_password)).setText("Right-pass1");
        activity.findViewById(R.id.button_register_by_up_sms).performClick();
        // ShadowSmsManager records the last sendTextMessage instead of sending it, so the test
        // reads the destination and text from it and relays that text itself with deliverUpSms.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        idleUntil(() -> sms.getLastSentTextMessageParams() != null);
        // The phone's text reaches the user centre's number.
        assertEquals("1069000360", sms.getLastSentTextMessageParams().getDestinationAddress());
        centre.deliverUpSms("13800000001", sms.getLastSentTextMessageParams().getText());
        // The phone asks the user centre every few seconds whether the text came.
        long end = System.currentTimeMillis() + 10000;
        while (am.getAccounts().length == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        // The StandIn registers the user under the number the text was delivered from.
        UserCentreStandIn.User user = centre.user("13800000001");
        assertArrayEquals(new QihooAccount[] {new QihooAccount("13800000001", user.qid, null, null, false, (String) null)},
                am.getAccounts());
        assertEquals(user.q, am.getAccounts()[0].mQ);
        am.close();
    }

    @Test
    public void downSmsRegistrationTakesTheTextedCode() throws Exception {
        startAccountService(app);
        QihooAccountManager am = connectedManager(app);
        Bundle options = new Bundle();
        options.putInt(Constant.KEY_ADD_ACCOUNT_TYPE, Constant.VALUE_ADD_ACCOUNT_DEBUG);
        am.addAccount(options, null, null, null);
        DebugAddAccountActivity activity = Robolectric.buildActivity(DebugAddAccountActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idleUntil(() -> activity.mAmReady);

        ((TextView) activity.findViewById(R.id.editText_register_username)).setText("13800000002");
        ((TextView) activity.findViewById(R.id.editText_register_password)).setText("Right-pass1");
        activity.findViewById(R.id.button_register_by_down_sms).performClick();
        idleUntil(() -> centre.smsCode("13800000002") != null);
        // After the code exists, another 300 ms of looper time passes before the text is
        // broadcast.
        idleUntil(() -> false, 300);
        // The user centre's text arrives (an SMS-DELIVER PDU, its body in UCS-2).
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {deliverPdu("Your code " + centre.smsCode("13800000002"))})
                .putExtra("format", "3gpp"));
        idleUntil(() -> am.getAccounts().length > 0);

        UserCentreStandIn.User user = centre.user("13800000002");
        assertArrayEquals(new QihooAccount[] {new QihooAccount("13800000002", user.qid, null, null, false, (String) null)},
                am.getAccounts());
        am.close();
    }

    /** An SMS-DELIVER PDU from 10690360 with the text in UCS-2. */
    private static byte[] deliverPdu(String text) throws Exception {
        // UTF-16BE takes two bytes per character: "Your code " plus a four-digit code is 14
        // characters, so 28 bytes. The header's last byte is that length, cast to byte, so a body
        // over 255 bytes would wrap.
        byte[] body = text.getBytes("UTF-16BE");
        byte[] head = {0x00, 0x04, 0x08, (byte) 0x81, 0x01, 0x60, 0x09, 0x63, 0x00, 0x08,
                0x62, 0x21, 0x51, 0x00, 0x00, 0x00, 0x00, (byte) body.length};
        byte[] pdu = new byte[head.length + body.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(body, 0, pdu, head.length, body.length);
        return pdu;
    }
}

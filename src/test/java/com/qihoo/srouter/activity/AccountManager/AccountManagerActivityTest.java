package com.qihoo.srouter.activity.AccountManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.standin.account.UserCentreStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {

    private UserCentreStandIn centre;

    @Before
    public void setUp() throws Exception {
        centre = UserCentreStandIn.start();
        ((RouterApplication) RuntimeEnvironment.getApplication()).setRouterInfo(new RouterInfo(), false);
    }

    @After
    public void tearDown() {
        centre.close();
    }

    @Test
    public void theNicknameRowAsksForANameAndShowsItOnceTheUserCentreTakesIt() throws Exception {
        HttpActionTest.signIn(centre.addUser("ann@example.com", "Right-pass1", "Ann"));
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();

        activity.findViewById(R.id.nickName_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.id_alert_edit)).setText("Annie");
        dialog.findViewById(R.id.id_alert_dialog_positive_btn).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(activity.getString(R.string.account_upload_nickname_errtip_success),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals("Annie", ((TextView) activity.findViewById(R.id.nickname)).getText().toString());
        assertEquals("Annie", centre.user("ann@example.com").nickname);
    }
}

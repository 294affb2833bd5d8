/*
 * Drives the account screen against a UserCentreStandIn server. The head-shot test walks through
 * the avatar picker, answers the pick and crop requests through ShadowActivity and checks the
 * upload; the nickname test goes through the edit dialog. Each test signs a user in by storing a
 * token through OnlineManager, and idleUntil pumps the main looper until a condition on the server
 * or on the stored user holds. setUp starts a fresh server and gives the application an empty
 * RouterInfo; tearDown closes the server.
 */
package com.qihoo.srouter.activity.AccountManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.constant.CacheConstants;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.standin.account.UserCentreStandIn;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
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

    /**
     * Pumps the main looper every 20 ms for up to 10 s of wall time and returns quietly on
     * timeout, so the assertions after it report the failure.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aPickedAndCroppedPictureBecomesTheUsersHeadShot() throws Exception {
        // The token carries the qid, Q and T issued by the user centre, which signs the app in as
        // Ann without the login screen.
        UserCentreStandIn.User ann = centre.addUser("ann@example.com", "Right-pass1", "Ann");
        UserTokenInfo token = new UserTokenInfo();
        token.u = ann.account;
        token.qid = ann.qid;
        token.q = ann.q;
        token.t = ann.t;
        OnlineManager.setUserInfoFromToken(RuntimeEnvironment.getApplication(), token);
        OnlineManager.saveRouterInfo(RuntimeEnvironment.getApplication(), new RouterInfo());
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        ShadowActivity screen = shadowOf(activity);

        // Avatar -> the picker -> a picture from the gallery.
        activity.findViewById(R.id.avatar_layout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avatar_setting).getVisibility());
        activity.findViewById(R.id.select_pic).performClick();
        // This call also dequeues, so the next call returns the crop request that the pick result
        // starts.
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // receiveResult hands the result to the activity's onActivityResult under the pick
        // request's code.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));

        // The crop screen gets the picture and hands back a 150x150 bitmap.
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picture, crop.intent.getData());
        // A solid red 150 by 150 bitmap is returned as the crop's "data" extra; its width is
        // checked again after the upload.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The cropped picture is uploaded as the user's head shot.
        idleUntil(() -> centre.user("ann@example.com").headShot != null);
        File saved = new File(CacheConstants.getAvatarCachePath(activity) + "360head_protarit.jpg");
        // The bytes on the server must equal the JPEG the activity saved under the avatar cache
        // path.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), centre.user("ann@example.com").headShot);
        // The upload must decode as an image and keep the 150 px width.
        Bitmap uploaded = BitmapFactory.decodeByteArray(ann.headShot, 0, ann.headShot.length);
        assertNotNull(uploaded);
        assertEquals(150, uploaded.getWidth());
        idleUntil(() -> OnlineManager.getUserInfo(activity).getAvatarUrl() != null);
        assertEquals("http://" + UserCentreStandIn.HOST + "/headshot/" + ann.qid + ".jpg?v=1",
                OnlineManager.getUserInfo(activity).getAvatarUrl());
    }

    @Test
    public void theNicknameRowAsksForANameAndShowsItOnceTheUserCentreTakesIt() throws Exception {
        // Uses HttpActionTest.signIn, which stores the token the same way as the test above.
        HttpActionTest.signIn(centre.addUser("ann@example.com", "Right-pass1", "Ann"));
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();

        activity.findViewById(R.id.nickName_layout).performClick();
        // The nickname row's edit dialog is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.id_alert_edit)).setText("Annie");
        dialog.findViewById(R.id.id_alert_dialog_positive_btn).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the toast the screen shows once the change is answered; the next
        // assertion requires the success text.
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(activity.getString(R.string.account_upload_nickname_errtip_success),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals("Annie", ((TextView) activity.findViewById(R.id.nickname)).getText().toString());
        // The name must show on the screen and be stored on the server.
        assertEquals("Annie", centre.user("ann@example.com").nickname);
    }
}

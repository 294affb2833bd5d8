/*
 * Signs in on the router's Wi-Fi and drives the account screen in Robolectric. The avatar picker
 * starts hidden, and a tap on the avatar row shows it with both its camera and gallery choices. A
 * Back key press then hides the picker again while the screen itself keeps running.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.AccountManager.AccountManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account screen, opened by its manifest entry: the avatar row opens the picture picker, and
 * Back closes the picker before the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerPickerTest extends RouterScreenTestBase {

    @Test
    public void theAvatarRowOpensThePictureChoices() {
        signIn();
        onTheRoutersWifi();
        // Built from an explicit Intent and taken through setup(), so the activity is created,
        // started and resumed before the header title is read.
        AccountManagerActivity screen = Robolectric.buildActivity(AccountManagerActivity.class,
                new Intent(app, AccountManagerActivity.class)).setup().get();
        assertEquals("账号管理", ((TextView) screen.findViewById(R.id.id_plugin_header_title_text)).getText().toString());
        View picker = screen.findViewById(R.id.avatar_setting);
        assertEquals(View.GONE, picker.getVisibility());

        // The click goes to the row, not to the picker, so the assertions that follow show that
        // the row's listener is what reveals the picker.
        screen.findViewById(R.id.avatar_layout).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.take_photo).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.select_pic).getVisibility());

        // onKeyDown is called on the activity directly, so this tests the screen's own Back
        // handling: with the picker open, the key only hides the picker.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, picker.getVisibility());
        assertFalse(screen.isFinishing());
    }
}

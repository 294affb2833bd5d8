/*
 * Builds a shareable security report. onCreate inflates the layout, titles the header and binds
 * the views. It then starts an admin-password safety task and a Wi-Fi password strength task,
 * whose callbacks receive this activity. bindViews picks a random cartoon, caches two safety flags
 * from RouterUtils, and fills the interception counters, account area and safety level from the
 * current router info. Tapping the share button renders shareLayout to a bitmap, adds a centred
 * logo strip below it, writes the result to share.jpg in the cache root and offers that file
 * through a chooser. Avatar bitmaps reach the UI as uiHandler messages with what 0.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.constant.CacheConstants;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.activity.AccountManager.BitmapLoaderThread;
import com.qihoo.srouter.activity.AccountManager.BitmapRequest;
import com.qihoo.srouter.activity.AccountManager.UrlBitmapRequest;
import com.qihoo.srouter.activity.AccountManager.UrlHolder;
import com.qihoo.srouter.task.AdminPwdSafetyTask;
import com.qihoo.srouter.task.WifiPwdStrengthTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.util.ToastHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class SafeShareActivity extends Activity implements View.OnClickListener {
    private TextView userNameView;
    ImageView avatarView;
    private RelativeLayout avatarLayout;
    private RelativeLayout shareLayout;
    private LinearLayout accountLayout;
    private ImageView cartoonView;
    private ImageView levelIcon;
    private TextView levelNameView;
    private TextView wifiTimesView;
    private TextView daohaoTimesView;
    private TextView dnsTimesView;
    private TextView badUrlTimesView;
    private TextView heartbleedTimesView;
    private TextView arpTimesView;
    /**
     * Both are read once in bindViews, and each adds one point in updateLevel; they stay false
     * until bindViews runs.
     */
    boolean isWifiSafe = false;
    boolean isDnsSafe = false;

    /**
     * bindViews picks one of these six ids with Random.nextInt(length), so the index is uniformly
     * 0 to 5.
     */
    private int[] cartoonIds = new int[]{
            R.drawable.safe_share_cartoon_01,
            R.drawable.safe_share_cartoon_02,
            R.drawable.safe_share_cartoon_03,
            R.drawable.safe_share_cartoon_04,
            R.drawable.safe_share_cartoon_05,
            R.drawable.safe_share_cartoon_06
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_share);
        showTitle();
        // bindViews runs before either task starts, so every view field is bound before the tasks
        // are launched.
        bindViews();
        loadDeviceInfo();
        loadUserInfo();
    }

    /**
     * The HeaderView is built and titled but kept in no field.
     */
    private void showTitle() {
        HeaderView titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.safe_guard_share_title);
    }

    /**
     * Starts a WifiPwdStrengthTask; its ShareStatusCallbackA holds this activity.
     */
    public void loadUserInfo() {
        WifiPwdStrengthTask task = new WifiPwdStrengthTask(this);
        task.execute(new ShareStatusCallbackA(this), new String[0]);
    }

    /**
     * Starts an AdminPwdSafetyTask; its ShareStatusCallbackB holds this activity.
     */
    public void loadDeviceInfo() {
        AdminPwdSafetyTask task = new AdminPwdSafetyTask(this);
        task.execute(new ShareStatusCallbackB(this), new String[0]);
    }

    private void bindViews() {
        findViewById(R.id.share_btn).setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.id_menu_user_avator);
        userNameView = (TextView) findViewById(R.id.id_user);
        levelIcon = (ImageView) findViewById(R.id.safe_level);
        levelNameView = (TextView) findViewById(R.id.safe_level_name);
        wifiTimesView = (TextView) findViewById(R.id.wifly_intercept_times);
        daohaoTimesView = (TextView) findViewById(R.id.daohao_intercept_times);
        dnsTimesView = (TextView) findViewById(R.id.dns_intercept_times);
        badUrlTimesView = (TextView) findViewById(R.id.bad_url_intercept_website_times);
        heartbleedTimesView = (TextView) findViewById(R.id.heart_bleed_intercept_times);
        arpTimesView = (TextView) findViewById(R.id.arp_attack_intercept_times);
        accountLayout = (LinearLayout) findViewById(R.id.account_layout);
        avatarLayout = (RelativeLayout) findViewById(R.id.id_avatar_layout);
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);

        cartoonView = (ImageView) findViewById(R.id.id_cartoon);
        Random random = new Random();
        cartoonView.setImageResource(cartoonIds[random.nextInt(cartoonIds.length)]);
        isWifiSafe = RouterUtils.isWifiStrengthChecked(this);
        isDnsSafe = RouterUtils.isRouterPwdOk(this);

        showStats();
    }

    /**
     * The account area is always updated. The six counters and the level are filled only when
     * router info exists; otherwise the counter views keep their layout text and no level is set.
     */
    private void showStats() {
        updateAccount();
        RouterInfo info = OnlineManager.getCurrentRouterInfo(this);
        if (info != null) {
            // Only the anti-freeloader count gets the banner background colour; the others pass
            // -1, which makes buildStatSpan use its default digit colour.
            wifiTimesView.setText(buildStatSpan(String.valueOf(info.getStatAntiFreeloaderCount()),
                    "\u6b21", getResources().getColor(R.color.safe_guard_banner_bg_color)));
            daohaoTimesView.setText(buildStatSpan(String.valueOf(info.getStatAntiHackCount()),
                    "\u6b21", -1));
            dnsTimesView.setText(buildStatSpan(String.valueOf(info.getStatAntiDnsHackCount()),
                    "\u6b21", -1));
            badUrlTimesView.setText(buildStatSpan(String.valueOf(info.getIntercepts()),
                    "\u6b21", -1));
            heartbleedTimesView.setText(buildStatSpan(String.valueOf(info.getHeartBleedProtectCount()),
                    "\u6b21", -1));
            arpTimesView.setText(buildStatSpan(String.valueOf(info.getStatAntiArpAttackCount()),
                    "\u6b21", -1));
            updateLevel();
        }
    }

    final void updateLevel() {
        // Counts the enabled protections to pick the safety level
        int level = 0;
        RouterInfo info = OnlineManager.getCurrentRouterInfo(this);
        if (info != null) {
            if (info.getWiflyStatus() == 1) {
                level = level + 1;
            }
            if (info.getQizhaSwitcher() == 1) {
                level = level + 1;
            }
            if (info.getDaohaoSwitcher() == 1) {
                level = level + 1;
            }
            if (info.getDnsCheatSwitcher() == 1) {
                level = level + 1;
            }
            if (info.getForceHackSwitcher() == 1) {
                level = level + 1;
            }
            if (info.getHeartBloodSwitcher() == 1) {
                level = level + 1;
            }
            if (info.getArpAttackSwitcher() == 1) {
                level = level + 1;
            }
            if (isWifiSafe) {
                level = level + 1;
            }
            if (isDnsSafe) {
                level = level + 1;
            }
        }
        // Each of the seven router switches equal to 1 and each of the two flags adds one, so
        // level runs from 0 to 9. The bands are 0-2 giving level 1, 3-4 giving 2, 5-6 giving 3,
        // 7-8 giving 4, and 9 giving 5. For example, Wi-fly on, three switches on and isWifiSafe
        // true gives 5, which shows level 3. With no router info the count stays 0 and level 1 is
        // shown.
        if (level <= 2) {
            levelNameView.setText(R.string.safe_guard_share_level_1);
            levelIcon.setImageLevel(1);
        } else if (level <= 4) {
            levelNameView.setText(R.string.safe_guard_share_level_2);
            levelIcon.setImageLevel(2);
        } else if (level <= 6) {
            levelNameView.setText(R.string.safe_guard_share_level_3);
            levelIcon.setImageLevel(3);
        } else if (level <= 8) {
            levelNameView.setText(R.string.safe_guard_share_level_4);
            levelIcon.setImageLevel(4);
        } else if (level <= 9) {
            levelNameView.setText(R.string.safe_guard_share_level_5);
            levelIcon.setImageLevel(5);
        }
    }

    @Override
    public void onClick(View v) {
        // The saved file is attached as EXTRA_STREAM through a file Uri and offered via a system
        // chooser titled with the share title.
        String sharePath = saveShareImage();
        if (!TextUtils.isEmpty(sharePath)) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sharePath)));
            shareIntent.setType("image/jpeg");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.safe_guard_share_title)));
        } else {
            ToastHelper.showBottomToast(this, getString(R.string.safe_guard_share_fail));
        }
    }

    /**
     * When logged out, both the account and avatar areas are hidden. When logged in, the user name
     * is shown and a BitmapLoaderThread is started with the avatar cache dir. If load already
     * returns a bitmap, the thread is quit and the avatar is shown at once; otherwise delivery is
     * left to AvatarLoadCallback, which holds the thread.
     */
    private void updateAccount() {
        if (!OnlineManager.isUserLoggedIn(this)) {
            accountLayout.setVisibility(View.GONE);
            avatarLayout.setVisibility(View.GONE);
        } else {
            accountLayout.setVisibility(View.VISIBLE);
            avatarLayout.setVisibility(View.VISIBLE);
            final UserInfo info = OnlineManager.getUserInfo(this);
            userNameView.setText(info.getUserName());
            String photoUrl = info.getAvatarUrl();
            BitmapLoaderThread blt = new BitmapLoaderThread(SafeShareActivity.this);
            blt.setCallback(new AvatarLoadCallback(SafeShareActivity.this, blt));
            blt.setCacheDir(CacheConstants.getAvatarCachePath(SafeShareActivity.this));
            blt.start();
            BitmapRequest photoRequest = blt.load(new UrlBitmapRequest(new UrlHolder(photoUrl)));
            if (photoRequest != null && photoRequest.bitmap != null) {
                blt.quit();
                showAvatar(photoRequest.bitmap);
            }
        }
    }
    

    /**
     * Field initialisers run while the activity is constructed on the main thread, so this handler
     * binds to the main looper and its callback runs there, whatever thread posts to it.
     */
    private Handler uiHandler = new Handler(new ShareImageHandlerCallback(this));

    /**
     * Posts the bitmap as message what 0, so ShareImageHandlerCallback applies it on the handler's
     * thread instead of the caller's.
     */
    final void showAvatar(Bitmap avatar) {
        Message m = uiHandler.obtainMessage();
        m.what = 0;
        m.obj = avatar;
        m.sendToTarget();
    }

    /**
     * Takes a bitmap of shareLayout's drawing cache and adds the logo strip. It then deletes and
     * recreates share.jpg under the cache root and writes the bitmap to it with
     * Bitmap.CompressFormat.PNG at quality 100. File and stream exceptions are caught here, and
     * the path string is returned in every case.
     */
    public String saveShareImage() {
        shareLayout.setDrawingCacheEnabled(true);
        shareLayout.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(shareLayout.getDrawingCache());
        b = decorateShareImage(b);
        FileOutputStream fos = null;
        String path = CacheConstants.getRootCachePath(this) + "share.jpg";
        File file = new File(path);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
        }
        try {
            fos = new FileOutputStream(file);
            if (null != fos) {
                b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
        } catch ( FileNotFoundException e ) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch ( Exception ignored ) {
            }
        }
        return path;
    }

    /**
     * Returns digit followed by unit, with two styled ranges. The digits, from 0 to digit.length,
     * get the section text size and a colour: the default level-text colour when the third
     * argument is -1, otherwise that argument used directly as a colour value. The unit range gets
     * the share text colour and 13dp. For example, digit "12" with a one-character unit styles 0-2
     * as digits and 2-3 as unit.
     */
    public Spannable buildStatSpan(String digit, String unit, int textStyleResId) {
        Spannable spannable = new SpannableString(digit + unit);
        int digitColor = getResources().getColor(R.color.safe_guard_share_level_text);
        digitColor = textStyleResId == -1 ? digitColor : textStyleResId;
        spannable.setSpan(
                new ForegroundColorSpan(digitColor),
                0, digit.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannable.setSpan(
                new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.safe_share_section_text_size)),
                0, digit.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannable.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.safe_guard_share_text)),
                digit.length(), digit.length() + unit.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannable.setSpan(
                new AbsoluteSizeSpan(AppUtils.dpToPx(this, 13.0F)),
                digit.length(), digit.length() + unit.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spannable;
    }

    /**
     * Returns a new ARGB_8888 bitmap as wide as the source and taller by the logo height plus
     * 30dp, or null for null input. It is filled with the share background colour, with the source
     * drawn at the top left and the logo centred horizontally, half the padding below the source.
     * For example, a 1080x1500 source, a 200x100 logo and 90px padding give 1080x1690, with the
     * logo at (440, 1545).
     */
    public Bitmap decorateShareImage(Bitmap b) {
        Bitmap result = null;
        if (b != null) {
            int logoPadding = AppUtils.dpToPx(this, 30.0F);
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.safe_share_logo);
            int width = b.getWidth();
            int height = b.getHeight();
            int logoWidth = logo.getWidth();
            int logoHeight = logo.getHeight();
            result = Bitmap.createBitmap(
                    width,
                    height + logoHeight + logoPadding,
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(result);
            canvas.drawColor(getResources().getColor(R.color.safe_share_picture_bg));
            canvas.drawBitmap(b, 0, 0, null);
            canvas.drawBitmap(logo, (width - logoWidth) / 2, height + logoPadding/2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return result;
    }

}

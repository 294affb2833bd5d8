/*
 * Shows one router protection feature, chosen by the guard_type extra, as a summary screen with a
 * banner, a switch button and a list of item rows, and lets the user turn that feature on or off.
 * The chosen type drives every switch statement here: the title and tips listener, the item titles
 * and icons, the banner texts, the router switch code sent on a tap, and the RouterInfo switcher
 * that is read and written. onResume and saveGuardSetting both end in refreshState, which reads
 * the cached router info and redraws through updateState. A button tap starts a CommonSwitchTask
 * whose callback is built with the requested state.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.activity.view.WifiSwitcherView;
import com.qihoo.srouter.comp.RadarView;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.CommonSwitchTask;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BadUrlSummaryActivity extends SlideAnimActivity  implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Casts the given activity to this class, so passing any other activity type throws
     * ClassCastException, then forwards the level to the controller. In this file the enabled
     * looks use level 0 and the disabled looks use level 2.
     */
    public static void applyState(Activity activity, int state) {
        ((BadUrlSummaryActivity) activity).applyControllerState(state);
    }

    private void applyControllerState(int state) {
            controller.animateToLevel(state);
    }
    //Banner View
    private View bannerLayout;
    /**
     * bannerLayout, holding the radar with descText1 and descText2, is shown only for guard type
     * 0; banner2Layout, used with descText3 and descText4, is shown for types 2, 3, 5 and 6, which
     * are also the types that set this logo.
     */
    private ImageView bannerLogo;
    private RadarView radarView;
    private TextView descText1;
    private TextView descText2;
    private TextView descText3;
    private TextView descText4;
    private View  banner2Layout;

    //LinerLayout
    private LinearLayout btnLayout;
    private Button switchBtn;

    //ListView
    private ListView listView;
    private BadUrlSummaryAdapter adapter;
    /**
     * Filled from a string array chosen by guardType in initViews; its length sets how many
     * entries refreshItemStates builds.
     */
    String[] itemTitles;

    /**
     * the guard type, 0 for lan_jie, 2 for daohao, 3 for dns, 5 for heart_blood, 6 for arp_attack
     */
    private int guardType;
    /**
     * Default of six identical icons, replaced in initViews for each handled type by an array of
     * five, three, three, two or one entries for types 0, 2, 3, 5 and 6.
     */
    int[] itemIcons = {
            R.drawable.ic_safe_guard_daohao,
            R.drawable.ic_safe_guard_daohao,
            R.drawable.ic_safe_guard_daohao,
            R.drawable.ic_safe_guard_daohao,
            R.drawable.ic_safe_guard_daohao,
            R.drawable.ic_safe_guard_daohao              };

    /**
     * Created in onCreate and driven in this file only through applyState; its level is what
     * separates the enabled and disabled looks for types 2, 3, 5 and 6.
     */
    private WifiSwitcherView controller;

    /**
     * Raw list of Boolean values, one per item title, rebuilt by refreshItemStates and handed to
     * the adapter.
     */
    private List itemStates = new ArrayList();

    /**
     * Set to this in onCreate and used as the Context for router info lookups, tasks, toasts and
     * the adapter.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_bad_url_summary);
        Intent intent = getIntent();
        if (intent != null) {
            // guardType must be read before setupTitleBar and initViews, which both branch on it;
            // with no intent or no extra it stays 0.
            guardType = intent.getIntExtra("guard_type", 0);
        }
        // The controller must exist before onResume, because refreshState reaches applyState for
        // types 2, 3, 5 and 6.
        controller = new WifiSwitcherView(this,null);
        setupTitleBar();
        initViews();
    }

    private void setupTitleBar() {
        HeaderView header = new HeaderView(this);
        header.showRightButtons();
        header.clearHeaderBackground();
        header.setBtnIcon(getResources().getDrawable(R.drawable.ic_topbar_tips));
        // Each handled type gets its own title and tips-icon listener; any other value sets
        // neither.
        switch (guardType) {
            case 0:
                header.setTitle("恶意网址拦截");
                header.setIconClickListener(new BadUrlCategory4Listener(this));
                break;
            case 2:
                header.setTitle("防盗号欺诈");
                header.setIconClickListener(new BadUrlCategory2Listener(this));
                break;
            case 3:
                header.setTitle("DNS防劫持");
                header.setIconClickListener(new BadUrlCategory3Listener(this));
                break;
            case 5:
                header.setTitle("心血漏洞防护");
                header.setIconClickListener(new BadUrlCategory9Listener(this));
                break;
            case 6:
                header.setTitle("局域网攻击防护");
                header.setIconClickListener(new BadUrlSummaryClickListener(this));
                break;
            default:
        }
    }

    private void initViews() {
        btnLayout = (LinearLayout) findViewById(R.id.id_bad_url_btn_layout);

        switchBtn = (Button) btnLayout.findViewById(R.id.id_bad_url_switch_btn);
        switchBtn.setOnClickListener(this);

        descText1 = (TextView) findViewById(R.id.id_safe_guard_summary_banner_desc1);
        descText2 = (TextView) findViewById(R.id.id_safe_guard_summary_banner_desc2);
        descText3 = (TextView) findViewById(R.id.id_safe_guard_summary_banner_desc3);
        descText4 = (TextView) findViewById(R.id.id_safe_guard_summary_banner_desc4);
        bannerLayout = findViewById(R.id.safe_guard_summary_banner_layout);
        banner2Layout = findViewById(R.id.safe_guard_summary_banner_layout2);
        bannerLogo = (ImageView) findViewById(R.id.safe_guard_summary_banner_logo2);
        radarView = (RadarView) findViewById(R.id.id_safe_guard_summary_banner_radar_view);


        // Picks the item titles and icons for the type; type 0 sets no logo because its screen
        // shows the radar banner instead.
        switch (guardType) {
            case 0:
                itemTitles = getResources().getStringArray(R.array.safe_guard_type_lanjie);
                itemIcons = new int[]{
                        R.drawable.ic_safe_guard_scan_bad_url_item1,
                        R.drawable.ic_safe_guard_scan_bad_url_item2,
                        R.drawable.ic_safe_guard_scan_bad_url_item3,
                        R.drawable.ic_safe_guard_scan_bad_url_item4,
                        R.drawable.ic_safe_guard_scan_bad_url_item5
                };
                break;

            case 2:
                itemTitles = getResources().getStringArray(R.array.safe_guard_type_daohao2);
                itemIcons = new int[]{
                        R.drawable.ic_safe_guard_scan_daohao_item1,
                        R.drawable.ic_safe_guard_scan_daohao_item2,
                        R.drawable.ic_safe_guard_scan_daohao_item3,
                };
                bannerLogo.setImageResource(R.drawable.ic_safe_guard_summary_daohao_banner_logo);
                break;

            case 3:
                itemTitles = getResources().getStringArray(R.array.safe_guard_type_dns2);

                bannerLogo.setImageResource(R.drawable.ic_safe_guard_summary_dns_banner_logo);
                itemIcons = new int[]{
                        R.drawable.ic_safe_guard_scan_dns_item1,
                        R.drawable.ic_safe_guard_scan_dns_item2,
                        R.drawable.ic_safe_guard_scan_dns_item3,
                };
                break;
            case 5:
                itemTitles = getResources().getStringArray(R.array.safe_guard_type_heart_blood2);
                bannerLogo.setImageResource(R.drawable.ic_safe_guard_summary_heart_blood_banner_logo);
                itemIcons = new int[]{
                        R.drawable.ic_safe_guard_scan_heart_blood_item1,
                        R.drawable.ic_safe_guard_scan_heart_blood_item2,
                };
                break;
            case 6:
                itemTitles = getResources().getStringArray(R.array.safe_guard_type_arp_attack2);
                bannerLogo.setImageResource(R.drawable.ic_safe_guard_summary_arp_attack_banner_logo);
                itemIcons = new int[]{
                        R.drawable.ic_safe_guard_scan_arp_attack_item1,
                };
                break;
            default:
        }
        listView = (ListView) findViewById(R.id.id_safe_guard_summary_list);
        listView.setOnItemClickListener(this);
        // refreshItemStates calls adapter.clearItems, so the adapter has to be created before it
        // runs.
        adapter = new BadUrlSummaryAdapter(this, activity);
        listView.setAdapter(adapter);

        refreshItemStates();
        adapter.addAll(itemStates);
    }

    @Override
    public boolean isSlideBackStyle() {
        return true;
    }
    //State
    protected void showTransitionState() {
        // Starts from the green look; each branch then picks white with the turning-off text when
        // isGuardEnabled reports on, or green with the turning-on text when it reports off, so the
        // button shows which way the pending change goes.
        switchBtn.setTextColor(Color.WHITE);
        switchBtn.setBackgroundResource(R.drawable.selector_green_btn3);

        switch (guardType){
            case 0:
                bannerLayout.setVisibility(View.VISIBLE);
                banner2Layout.setVisibility(View.GONE);
                // Only type 0 animates the radar while a change is pending.
                radarView.startScan();
                if (isGuardEnabled()) {
                    switchBtn.setTextColor(Color.BLACK);
                    switchBtn.setBackgroundResource(R.drawable.selector_white_btn3);
                    switchBtn.setText("关闭中...");
                } else {
                    switchBtn.setTextColor(Color.WHITE);
                    switchBtn.setBackgroundResource(R.drawable.selector_green_btn3);
                    switchBtn.setText("开启中...");
                }
                break;
            case 2:
                bannerLayout.setVisibility(View.GONE);
                banner2Layout.setVisibility(View.VISIBLE);
                // INVISIBLE keeps descText4's space in the banner during the change; the enabled
                // and disabled looks make it visible again.
                descText4.setVisibility(View.INVISIBLE);
                if (isGuardEnabled()) {
                    switchBtn.setTextColor(Color.BLACK);
                    switchBtn.setBackgroundResource(R.drawable.selector_white_btn3);
                    descText3.setText("防盗号关闭中...");
                    switchBtn.setText("关闭中...");
                } else {
                    switchBtn.setTextColor(Color.WHITE);
                    switchBtn.setBackgroundResource(R.drawable.selector_green_btn3);
                    descText3.setText("防盗号开启中...");
                    switchBtn.setText("开启中...");
                }
                break;
            case 3:
                bannerLayout.setVisibility(View.GONE);
                banner2Layout.setVisibility(View.VISIBLE);
                descText4.setVisibility(View.INVISIBLE);
                if (isGuardEnabled()) {
                    switchBtn.setTextColor(Color.BLACK);
                    switchBtn.setBackgroundResource(R.drawable.selector_white_btn3);
                    descText3.setText("DNS加固防护引擎关闭中...");
                    switchBtn.setText("关闭中...");
                } else {
                    switchBtn.setTextColor(Color.WHITE);
                    switchBtn.setBackgroundResource(R.drawable.selector_green_btn3);
                    descText3.setText("开启中,正在加载DNS加固防护引擎");
                    switchBtn.setText("开启中...");
                }
                break;
            // Types 5 and 6 change only the button here, so descText3 keeps whatever text it had.
            case 5:
                bannerLayout.setVisibility(View.GONE);
                banner2Layout.setVisibility(View.VISIBLE);
                descText4.setVisibility(View.INVISIBLE);
                if (isGuardEnabled()) {
                    switchBtn.setTextColor(Color.BLACK);
                    switchBtn.setBackgroundResource(R.drawable.selector_white_btn3);
                    switchBtn.setText("关闭中...");
                } else {
                    switchBtn.setTextColor(Color.WHITE);
                    switchBtn.setBackgroundResource(R.drawable.selector_green_btn3);
                    switchBtn.setText("开启中...");
                }
                break;
            case 6:
                bannerLayout.setVisibility(View.GONE);
                banner2Layout.setVisibility(View.VISIBLE);
                descText4.setVisibility(View.INVISIBLE);
                if (isGuardEnabled()) {
                    switchBtn.setTextColor(Color.BLACK);
                    switchBtn.setBackgroundResource(R.drawable.selector_white_btn3);
                    switchBtn.setText("关闭中...");
                } else {
                    switchBtn.setTextColor(Color.WHITE);
                    switchBtn.setBackgroundResource(R.drawable.selector_green_btn3);
                    switchBtn.setText("开启中...");
                }
                break;
            default:
        }
    }

    protected void showEnabledState() {
        // Enabled look: white button, the type's banner texts and a threat count read from the
        // cached router info.
        switchBtn.setTextColor(Color.BLACK);
        switchBtn.setBackgroundResource(R.drawable.selector_white_btn3);

        View btnParent = (View) btnLayout.getParent();

        switch (guardType) {
            case 0:
                bannerLayout.setVisibility(View.VISIBLE);
                banner2Layout.setVisibility(View.GONE);
                // Random 0 to 9 target count that reaches the radar only when no router info is
                // cached.
                int mode = new Random().nextInt(10);
                this.descText1.setText("云查杀引擎已启动");
                switchBtn.setText("已开启恶意网址拦截");
                RouterInfo info0 = OnlineManager.getCurrentRouterInfo(activity);
                if (info0 != null) {
                    mode = info0.getIntercepts();
                    // Only the radar count is capped. For example, a count of 45 draws 30 targets,
                    // while the text below still shows 45.
                    if (mode > 30) {
                        mode = 30;
                    }
                }
                radarView.showTargets(mode);
                // The count text appears only for a positive count. A null router info or a count of
                // 0 or less shows the no-threat text.
                if (info0 == null || info0.getIntercepts() <= 0) {
                    descText2.setText("没有发现恶意威胁");
                } else {
                    descText2.setText(Html.fromHtml(
                            getString(R.string.safe_guard_bad_url_intercept_count, info0.getIntercepts())));
                }
                break;
            case 2:
                // Level 0 on the controller marks the enabled state; showDisabledState sets level
                // 2 for the same types.
                applyState(this, 0);
                bannerLayout.setVisibility(View.GONE);
                banner2Layout.setVisibility(View.VISIBLE);
                descText3.setText("正在保护您的应用账号安全");
                descText4.setVisibility(View.VISIBLE);
                RouterInfo info5 = OnlineManager.getCurrentRouterInfo(activity);
                // A positive counter fills the same HTML count string used for type 0, so a count
                // of 7 shows 7; a count of 0 or less shows this type's fallback text instead.
                int signal = info5.getStatAntiHackCount();
                if (signal > 0) {
                    descText4.setText(Html.fromHtml(activity.getString(R.string.safe_guard_bad_url_intercept_count, signal)));
                }else {
                    descText4.setText("没有发现盗号危险");
                }
                switchBtn.setText("已开启防盗号");
                break;

            case 3:
                applyState(this, 0);
                bannerLayout.setVisibility(View.GONE);
                banner2Layout.setVisibility(View.VISIBLE);
                descText4.setVisibility(View.VISIBLE);
                descText3.setText("正在保护路由器的DNS安全");
                RouterInfo info1 = OnlineManager.getCurrentRouterInfo(activity);
                // Types 3, 5 and 6 follow the same pattern, each with its own router counter and
                // fallback text.
                int channel = info1.getStatAntiDnsHackCount();
                if (channel > 0){
                    descText4.setText(Html.fromHtml(activity.getString(R.string.safe_guard_bad_url_intercept_count, channel)));
                } else {
                    descText4.setText("没有发现拦截威胁");
                }
                switchBtn.setText("已开启DNS防劫持");
                break;

            case 5:
                applyState(this, 0);
                bannerLayout.setVisibility(View.GONE);
                banner2Layout.setVisibility(View.VISIBLE);
                descText4.setVisibility(View.VISIBLE);
                descText3.setText("心血漏洞防护已开启");
                RouterInfo info3 = OnlineManager.getCurrentRouterInfo(activity);
                int verion = info3.getHeartBleedProtectCount();
                if (verion > 0) {
                    descText4.setText(Html.fromHtml(activity.getString(R.string.safe_guard_bad_url_intercept_count, verion)));
                } else {
                    descText4.setText("当侦测到有漏洞风险的网站，会发通知进行提醒");
                }
                switchBtn.setText("已开启心血漏洞防护");
                break;

            case 6:
                applyState(this, 0);
                bannerLayout.setVisibility(View.GONE);
                banner2Layout.setVisibility(View.VISIBLE);
                descText4.setVisibility(View.VISIBLE);
                descText3.setText("局域网攻击防护已开启");

                RouterInfo info4 = OnlineManager.getCurrentRouterInfo(activity);
                int mtu = info4.getStatAntiArpAttackCount();
                if (mtu > 0) {
                    descText4.setText(Html.fromHtml(activity.getString(R.string.safe_guard_bad_url_intercept_count, mtu)));
                } else {
                    descText4.setText("没有发现拦截威胁");
                }
                switchBtn.setText("已开启局域网攻击防护");
                break;
            default:
        }
    }

    protected void showDisabledState() {
        // Disabled look: green button with the turning-on text; type 0 still draws a random 0 to 9
        // radar targets, while the other types move the controller to level 2.
        switchBtn.setTextColor(Color.WHITE);
        switchBtn.setBackgroundResource(R.drawable.selector_green_btn3);

        View btnParent = (View) btnLayout.getParent();

        switch (guardType) {
            case 0:
                bannerLayout.setVisibility(View.VISIBLE);
                banner2Layout.setVisibility(View.GONE);
                int mode = new Random().nextInt(10);
                radarView.showTargets(mode);
                this.descText1.setText("云查杀引擎未开启");
                descText2.setText("您的网络可能存在严重安全隐患");
                switchBtn.setText("开启恶意网址拦截");
                break;
            case 2:
                applyState(this, 2);
                bannerLayout.setVisibility(View.GONE);
                banner2Layout.setVisibility(View.VISIBLE);
                descText3.setText("防盗号未开启");
                descText4.setVisibility(View.VISIBLE);
                descText4.setText("您的账号可能存在被盗的风险");
                switchBtn.setText("开启防盗号");
                break;
            case 3:
                applyState(this, 2);
                bannerLayout.setVisibility(View.GONE);
                banner2Layout.setVisibility(View.VISIBLE);
                descText3.setText("您的路由器存在被劫持的风险");
                descText4.setVisibility(View.VISIBLE);
                descText4.setText("建议开启DNS防劫持保护");
                switchBtn.setText("开启DNS防劫持");
                break;

            case 5:
                applyState(this, 2);
                bannerLayout.setVisibility(View.GONE);
                banner2Layout.setVisibility(View.VISIBLE);
                descText3.setText("心血漏洞防护未开启");
                descText4.setVisibility(View.VISIBLE);
                descText4.setText("账号、密码等个人信息可能会泄露");
                switchBtn.setText("开启心血漏洞防护");
                break;

            case 6:
                applyState(this, 2);
                bannerLayout.setVisibility(View.GONE);
                banner2Layout.setVisibility(View.VISIBLE);
                descText3.setText("局域网攻击防护未开启");
                descText4.setVisibility(View.VISIBLE);
                descText4.setText("会使你的家庭网络存在安全风险");
                switchBtn.setText("开启局域网攻击防护");
                break;
            default:
        }

    }


    //ItemState
    private void refreshItemStates() {
        // Both lists are cleared before refilling, so repeated calls, as from saveGuardSetting, do
        // not stack duplicate rows in the adapter. Every entry holds the same value: with three
        // titles and the guard on, the list becomes true, true, true.
        itemStates.clear();
        adapter.clearItems();
        for (int i = 0; i < itemTitles.length; ++i) {
            itemStates.add(isGuardEnabled());
        }
    }

    /**
     * Reads the switcher for the current type from the cached router info. Only a value of exactly
     * 1 counts as on, so a value of 0 or 2 gives false, and so do a missing router info and an
     * unhandled type, since param then stays 0.
     */
    private boolean isGuardEnabled() {
        RouterInfo mRouterInfo;
        int param = 0;
        mRouterInfo = OnlineManager.getCurrentRouterInfo(activity);
        if (mRouterInfo != null) {
            switch (guardType) {
                case 0:
                    param = mRouterInfo.getQizhaSwitcher();
                    break;
                case 2:
                    param = mRouterInfo.getDaohaoSwitcher();
                    break;
                case 3:
                    param = mRouterInfo.getDnsCheatSwitcher();
                    break;
                case 5:
                    param = mRouterInfo.getHeartBloodSwitcher();
                    break;
                case 6:
                    param = mRouterInfo.getArpAttackSwitcher();
                    break;
                default:
            }
        }
        return param == 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the stored switch state each time the activity returns to the foreground.
        refreshState();
    }

    /**
     * Chooses between the enabled and disabled looks only; the transition look is never picked
     * here.
     */
    final void refreshState() {
        if (isGuardEnabled()) {
            updateState(UI_ENABLED);
        } else {
            updateState(UI_DISABLED);
        }
    }

    //Switch
    public void switchGuard(int type, int state) {
        // Sends both numbers as strings, so switchGuard(4, 1) passes "4" and "1" to the task after
        // the callback.
        new CommonSwitchTask(activity).execute(
                new BadUrlSummaryRequestCallback(this, state),
                String.valueOf(type), String.valueOf(state));
    }

    protected void saveGuardSetting(int state) {
        // Writes the new state into the cached router info before refreshing, so isGuardEnabled,
        // the item list and refreshState all read it. For example, state 1 with type 3 sets the
        // DNS switcher to 1, every item state becomes true and the screen redraws as enabled.
        switch (guardType) {
            case 0:
                OnlineManager.getCurrentRouterInfo(activity).setQizhaSwitcher(state);
                break;
            case 2:
                OnlineManager.getCurrentRouterInfo(activity).setDaohaoSwitcher(state);
                break;
            case 3:
                OnlineManager.getCurrentRouterInfo(activity).setDnsCheatSwitcher(state);
                break;
            case 5:
                OnlineManager.getCurrentRouterInfo(activity).setHeartBloodSwitcher(state);
                break;
            case 6:
                OnlineManager.getCurrentRouterInfo(activity).setArpAttackSwitcher(state);
                break;
            default:
        }
        refreshItemStates();
        adapter.addAll(itemStates);
        refreshState();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // In experience mode a tap only shows a tip; otherwise item taps do nothing in this
        // method.
        if (RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
            ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
            return;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_bad_url_switch_btn) {
            // first argument is the guard switch type sent to the router, second is 1 to enable and 0 to disable
            switch (guardType) {
                // Router switch codes per guard type: 0 sends 1, 2 sends 2, 3 sends 4, 5 sends 8
                // and 6 sends 9. The requested state is the opposite of the stored one, so a tap
                // while the DNS guard is on calls switchGuard(4, 0).
                case 0:
                    if (isGuardEnabled()) {
                        switchGuard(1, 0);
                    } else {
                        switchGuard(1, 1);
                    }
                    break;

                case 2:
                    if (isGuardEnabled()) {
                        switchGuard(2, 0);
                    } else {
                        switchGuard(2, 1);
                    }
                    break;
                case 3:
                    if (isGuardEnabled()) {
                        switchGuard(4, 0);
                    } else {
                        switchGuard(4, 1);
                    }
                    break;
                case 5:
                    if (isGuardEnabled()) {
                        switchGuard(8, 0);
                    } else {
                        switchGuard(8, 1);
                    }
                    break;
                case 6:
                    if (isGuardEnabled()) {
                        switchGuard(9, 0);
                    } else {
                        switchGuard(9, 1);
                    }
                    break;
                default:
            }
        }
    }


    /**
     * Codes accepted by updateState; any other value leaves the screen unchanged.
     */
    private static final int UI_DISABLED = 0;
    private static final int UI_ENABLED = 1;
    private static final int UI_TRANSITION = 2;

    /**
     * Public, so the transition look, which refreshState never selects, can be shown from outside
     * this class.
     */
    public void updateState(int state) {
        switch (state) {
            case UI_DISABLED:
                showDisabledState();
                break;
            case UI_ENABLED:
                showEnabledState();
                break;
            case UI_TRANSITION:
                showTransitionState();
                break;
            default:
        }
    }
}

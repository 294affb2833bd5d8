/*
 * Collects the router admin password to bind the router during the guided setup steps. onCreate
 * prepares a loading dialog, wires the views and starts LocalQueryLoginPwdTask with a hint
 * callback. Submitting trims the input, rejects an empty value with a toast, and otherwise runs
 * BindRouterTask with a callback that keeps the password; loginWithPassword runs BindRouterTask2
 * with a result callback. A forgotten-password panel covers the form; taps outside it, its close
 * button and Back all hide it.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.GuideTopBarHelper;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.diagnosis.WifiHelper;
import com.qihoo.srouter.task.BindRouterTask;
import com.qihoo.srouter.task.BindRouterTask2;
import com.qihoo.srouter.task.LocalQueryLoginPwdTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.ToastHelper;

public class BindRouterActivity extends Activity implements View.OnClickListener {

    private HeaderView titleBar;
    Activity activity;
    LoadingDialog loadingDialog;
    private View forgetPwdPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_router);
        activity = this;
        // Created once here and dismissed in onDestroy if present.
        loadingDialog = LoadingDialog.create(activity, R.string.bind_router_loading);
        initViews();
        loadRouterInfo();
    }

    private void initViews() {
        titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.welcome_bind_router_title);
        GuideTopBarHelper helper = new GuideTopBarHelper(activity);
        helper.highlightStep(4);
        connectBtn = (Button) findViewById(R.id.id_bind_connect_router_btn);
        connectBtn.setOnClickListener(this);

        Button delAdminPwdBtn = (Button) findViewById(R.id.id_del_admin_pwd);
        delAdminPwdBtn.setOnClickListener(this);
        adminPwdInput = (EditText) findViewById(R.id.id_admin_pwd);
        adminPwdInput.addTextChangedListener(new AdminPwdWatcher(this, delAdminPwdBtn));

        forgetPwdBtn = (TextView) findViewById(R.id.id_forget_password_btn);
        // Draws the forgotten-password text underlined.
        forgetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdBtn.setOnClickListener(this);
        forgetPwdPanel = findViewById(R.id.id_user_forget_password);
        forgetPwdDetail = (TextView) forgetPwdPanel.findViewById(R.id.id_forget_password_detail);
        forgetPwdCloseBtn = (ImageButton) findViewById(R.id.id_forget_password_close_btn);
        forgetPwdCloseBtn.setOnClickListener(this);

        TextView messageText = (TextView) findViewById(R.id.id_bind_connect_tip);
        WifiHelper wifiHelper = new WifiHelper(this);
        // Fills the tip with the SSID of the current Wi-Fi connection and renders it as HTML.
        messageText.setText(Html.fromHtml(getString(R.string.bind_router_tip2, wifiHelper.getConnectedSsid())));
    }

    TextView forgetPwdDetail;
    private ImageButton forgetPwdCloseBtn;

    private void loadRouterInfo() {
        LocalQueryLoginPwdTask task = new LocalQueryLoginPwdTask(this);
        // Starts the local query with no string arguments; the result goes to
        // BindRouterPwdHintCallback.
        task.execute(new BindRouterPwdHintCallback(this), new String[0]);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The hit rectangle comes from the inner layout's window position and size and is compared
        // with the raw touch point. For a layout at (40, 300) sized 400 by 200, the rectangle runs
        // from (40, 300) to (440, 500), so a press at (20, 350) is outside. Only a press outside
        // closes the panel and returns true, which keeps it from reaching the views behind;
        // presses inside, and later move or up events, go through normal dispatch.
        boolean forgetPasswordHit = false;
        if (isForgetPanelShown()) {
            int[] xy = new int[2];
            View forgetPasswordLayout = forgetPwdPanel.findViewById(R.id.id_forget_password_layout);
            forgetPasswordLayout.getLocationInWindow(xy);
            Rect rect = new Rect(xy[0], xy[1], xy[0] + forgetPasswordLayout.getWidth(), xy[1] + forgetPasswordLayout.getHeight());
            int touchPositionX = (int) ev.getRawX();
            int touchPositionY = (int) ev.getRawY();
            if (!rect.contains(touchPositionX, touchPositionY)) {
                forgetPasswordHit = true;
            }

            int action = ev.getAction();
            if (forgetPasswordHit && action == MotionEvent.ACTION_DOWN) {
                forgetPwdPanel.setVisibility(View.GONE);
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean isForgetPanelShown() {
        return forgetPwdPanel.getVisibility() == View.VISIBLE;
    }

    private EditText adminPwdInput;
    Button connectBtn;
    private TextView forgetPwdBtn;

    private void submitPassword() {
        // Hides the keyboard first so the toast or loading state is not covered; input of only
        // spaces trims to empty and gets the empty-password toast.
        AppUtils.hideKeyboard(this);
        String adminPassword = adminPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(adminPassword)) {
            ToastHelper.showBottomToast(activity, R.string.admin_password_empty);
            return;
        }

        bindRouter(adminPassword);
    }

    /**
     * The pwd argument goes to BindRouterTask2's constructor, while the trimmed current text of
     * the input goes to execute, so the two can differ if the field changed.
     */
    final void loginWithPassword(String pwd) {
        BindRouterResultCallback callback = new BindRouterResultCallback(this);
        new BindRouterTask2(this, pwd).execute(callback, adminPwdInput.getText().toString().trim());
    }

    private void bindRouter(String adminPassword) {
        // The callback keeps the submitted password alongside the task.
        BindRouterLoginCallback callback = new BindRouterLoginCallback(this, adminPassword);
        new BindRouterTask(this).execute(callback, adminPassword);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_bind_connect_router_btn) {
            submitPassword();
        } else if (id == R.id.id_del_admin_pwd) {
            // Clearing with null empties the field, which also notifies the text watcher.
            adminPwdInput.setText(null);
        } else if (id == R.id.id_forget_password_btn) {
            forgetPwdPanel.setVisibility(View.VISIBLE);
        } else if (id == R.id.id_forget_password_close_btn) {
            forgetPwdPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open forgotten-password panel and only leaves the screen when it is
        // hidden.
        if (isForgetPanelShown()) {
            forgetPwdPanel.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }
}

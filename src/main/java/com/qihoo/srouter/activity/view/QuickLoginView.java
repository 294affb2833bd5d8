/*
 * Drives a quick-login panel with an account picker and a login button. Call initViews once the
 * activity's layout exists; every other method except the setters depends on the views it looks
 * up. Tapping the account field opens a dropdown list placed just below it. Picking a row sets the
 * selected QihooAccount as the tag of the account name view. The login button copies that tag onto
 * itself before passing itself to the login listener, and the list footer passes taps to the
 * add-account listener.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.adapter.AccountListAdapter;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo360.accounts.QihooAccount;

import java.util.List;

public class QuickLoginView implements View.OnClickListener {
    /**
     * Its tag holds the selected QihooAccount and is shared with AccountItemClickListener; it is
     * package-private for that reason.
     */
    TextView accountName;
    private AccountListAdapter accountAdapter;
    private Activity activity;
    private View selectWidget;
    private ListView accountList;
    private View quickLoginView;
    private ImageView arrowIcon;
    private LayoutInflater inflater;

    /**
     * Package-private so FooterClickListener can read it when the footer is tapped.
     */
    AccountClickListener addAccountListener;
    private AccountClickListener loginListener;

    public QuickLoginView(Activity activity) {
        this.activity = activity;
        // Only the inflater is set here; all views stay null until initViews runs.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void initViews() {
        quickLoginView = activity.findViewById(R.id.id_quick_login_view);
        View accountIpt = quickLoginView.findViewById(R.id.id_quick_account_ipt);
        accountIpt.setOnClickListener(this);

        accountName = (TextView) quickLoginView.findViewById(R.id.id_quick_login_name);
        arrowIcon = (ImageView) quickLoginView.findViewById(R.id.id_quick_login_arrow);

        accountAdapter = new AccountListAdapter(activity);

        selectWidget = quickLoginView.findViewById(R.id.id_select_widget);
        selectWidget.setOnClickListener(this);

        accountList = (ListView) selectWidget.findViewById(R.id.id_select_list);
        // The footer is added before setAdapter, which older Android ListView versions require.
        accountList.addFooterView(createFooterView());
        accountList.setAdapter(accountAdapter);
        accountList.setOnItemClickListener(new AccountItemClickListener(this));

        View btn = quickLoginView.findViewById(R.id.id_quick_login_btn);
        btn.setOnClickListener(this);
        new GuideTopBarHelper(activity, quickLoginView).highlightStep(2);
    }

    private void showDropdown(View view) {
        // With no accounts the dropdown never opens, so the footer is unreachable until
        // setAccounts adds some.
        if (!accountAdapter.isEmpty()) {
            int[] containerLoc = AppUtils.getViewOffset(selectWidget);
            int[] viewLoc = AppUtils.getLocationInWindow(view);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) accountList.getLayoutParams();
            // Converts the tapped field's window position into a margin inside the container, plus
            // a 2px gap. Example: field at window y 300, container offset y 100, height 40 gives
            // topMargin 242.
            params.topMargin = viewLoc[1] - containerLoc[1] + view.getHeight() + 2;
            // The list matches the field's width and left edge so it lines up under it.
            params.width = view.getWidth();
            params.leftMargin = viewLoc[0];
            accountList.setLayoutParams(params);
            accountList.invalidate();

            selectWidget.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(R.drawable.ic_select_arrow_up);
        }
    }

    private View createFooterView() {
        LinearLayout accountLayout = new LinearLayout(activity);
        accountLayout.setOnClickListener(new FooterClickListener(this));

        TextView footerView = (TextView) inflater.inflate(
                R.layout.view_simple_list_item, accountLayout, false);
        footerView.setText(R.string.use_other_account);
        accountLayout.addView(footerView);
        return accountLayout;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_quick_account_ipt) {
            showDropdown(v);
        } else if (id == R.id.id_quick_login_btn) {
            // The listener reads the chosen account from the button's tag, which is null if no
            // account was ever selected.
            v.setTag(accountName.getTag());
            if (loginListener != null) {
                loginListener.onAccountClick(v);
            }
        } else if (id == R.id.id_select_widget) {
            // Tapping the dim area around the list closes it.
            hideDropdown();
        }
    }

    public void setAccounts(List accounts) {
        if (accounts != null && !accounts.isEmpty()) {
            // addAll appends, so the preselected item is the adapter's first entry, which may come
            // from an earlier call, not from this list.
            accountAdapter.addAll(accounts);
            QihooAccount account = (QihooAccount) this.accountAdapter.getItem(0);
            this.accountName.setText(account.getAccount());
            this.accountName.setTag(account);
        }
    }

    /**
     * Returns whether the dropdown was open, so callers can tell if the tap was used to close it.
     */
    public boolean hideDropdown() {
        if (selectWidget.isShown()) {
            selectWidget.setVisibility(View.GONE);
            arrowIcon.setImageResource(R.drawable.ic_select_arrow_down);
            return true;
        }
        return false;
    }

    public void show() {
        quickLoginView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        quickLoginView.setVisibility(View.GONE);
    }

    public void setAddAccountListener(AccountClickListener addAccountListener) {
        this.addAccountListener = addAccountListener;
    }

    public void setLoginListener(AccountClickListener loginListener) {
        this.loginListener = loginListener;
    }
}

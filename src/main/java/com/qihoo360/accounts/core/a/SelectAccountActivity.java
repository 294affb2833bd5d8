/*
 * Shows a list of accounts so the user can pick one, and returns the pick to the launching
 * activity as a result. Accounts come from a QihooAccountManager when the launching intent carries
 * the from, sign key and crypt key extras. Otherwise they come from a parcelable array extra, and
 * with neither the empty-list note is shown. With a manager, the list is filled once the
 * service-connected callback posts mSetAccountDataAction, and again on each later resume. A row
 * click records the position in AccountsAdapter and enables confirm, which returns that account
 * with RESULT_CODE_PICK_OK; cancel returns RESULT_CODE_CANCEL.
 */
package com.qihoo360.accounts.core.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.accounts.IQihooAmListener;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.QihooAccountManager;
import com.qihoo360.accounts.R;

public class SelectAccountActivity extends Activity {

	/**
	 * The key to the value for a QihooAccount, related to PICK_OK.
	 */
	public static final String	KEY_SELECTED_ACCOUNT	= "selected_account";

	/**
	 * The fromWhere parameter, a string.
	 */
	public static final String	KEY_FROM				= "from";

	/**
	 * The sign key parameter, a string.
	 */
	public static final String	KEY_SECRET_KEY			= "sign_key";

	/**
	 * The crypt key parameter, a string.
	 */
	public static final String	KEY_CRYPT_KEY			= "crypt_key";
	/**
	 * Fallback source: an array of QihooAccount parcelables, read only when any of the three
	 * string extras is missing.
	 */
	public static final String	KEY_ACCOUNTS			= "accounts";
	@Deprecated
	public static final int		REQUEST_CODE_SELECT_ACCOUNTS	= 13825;

	/**
	 * Result code: the user picked an account.
	 */
	public static final int		RESULT_CODE_PICK_OK		= 1;
	/**
	 * Result code: the user cancelled.
	 */
	public static final int		RESULT_CODE_CANCEL		= 2;

	/**
	 * Null unless all three string extras were supplied, so every use checks for null first.
	 */
	QihooAccountManager			mAm;

	TextView					mConfirmButton;
	AccountsAdapter				mAdapter;

	/**
	 * Set by the connect callback; onResume checks it so accounts are not requested before the
	 * service is up.
	 */
	boolean						mIsServiceConnected				= false;

	private final IQihooAmListener	mAmListener	= new IQihooAmListener() {
		@Override
		public void onServiceConnected() {
			mIsServiceConnected = true;
			// Posting through the button's view queue runs setData on the UI thread, where the
			// list and button views may be touched.
			mConfirmButton.post(mSetAccountDataAction);
		}

		@Override
		public void onServiceDisconnected() {
		}

		@Override
		public void onServiceError(final int errorCode) {
			// A service error hides the list and shows the empty note instead.
			showNoAccountNote();
		}

	};

	/**
	 * With no manager the accounts stay null, which setData treats like an empty list.
	 */
	final Runnable				mSetAccountDataAction	= new Runnable() {
															@Override
															public void run() {
																QihooAccount[] accounts = null;
																if (mAm != null) {
																	accounts = mAm.getAccounts();
																}
																setData(accounts);
															}
														};

	private final View.OnClickListener	mConfirmHandler		= new View.OnClickListener() {
															@Override
															public void onClick(final View v) {
																// The confirm button is enabled only by a row click
																// in the current adapter.
																final QihooAccount ac = mAdapter.getSelectItem();
																// The chosen account travels under
																// KEY_SELECTED_ACCOUNT in the result intent.
																final Intent in = new Intent();
																in.putExtra(
																		KEY_SELECTED_ACCOUNT, ac
																		);
																setResult(RESULT_CODE_PICK_OK, in);
																finish();
															}
														};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qihoo_accounts_select_account_activity);

		final TextView cancelButton = (TextView) findViewById(R.id.select_bottom_cancel_textview);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				setResult(RESULT_CODE_CANCEL);
				finish();
			}
		});

		mConfirmButton = (TextView) findViewById(R.id.select_bottom_confirm_textview);
		mConfirmButton.setOnClickListener(mConfirmHandler);
		// Confirm starts disabled, because before a row click getSelectItem would return null.
		enableConfirmButton(false);

		final Intent intent = getIntent();
		final String fromWhere = intent.getStringExtra(KEY_FROM);
		final String signKey = intent.getStringExtra(KEY_SECRET_KEY);
		final String cryptKey = intent.getStringExtra(KEY_CRYPT_KEY);
		// All three extras are needed to build the manager; if any one is null, the array extra is
		// used instead.
		if (fromWhere != null && signKey != null && cryptKey != null) {
			mAm = new QihooAccountManager(this, mAmListener, getMainLooper(), fromWhere, signKey, cryptKey);
		}
		else {
			final Parcelable[] parcelableArrayExtra = intent.getParcelableArrayExtra(KEY_ACCOUNTS);
			if (parcelableArrayExtra != null) {
				final QihooAccount[] accounts = new QihooAccount[parcelableArrayExtra.length];
				for (int i = 0; i < parcelableArrayExtra.length; i++) {
					// Each element is cast one by one; an element that is not a QihooAccount
					// throws ClassCastException.
					accounts[i] = (QihooAccount) parcelableArrayExtra[i];
				}
				setData(accounts);
			}
			else {
				// Neither source of accounts was given, so only the empty note is shown.
				showNoAccountNote();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first fill comes from onServiceConnected; this reloads the list on later resumes, so
		// changes made while paused appear.
		if (mAm != null && mIsServiceConnected) {
			mConfirmButton.post(mSetAccountDataAction);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAm != null) {
			mAm.close();
		}
	}

	// 设置数据
	final void setData(final QihooAccount[] accounts) {
		// A null or zero-length array goes to the empty note; for example, getAccounts returning
		// an empty array ends here.
		if (accounts == null || accounts.length <= 0) {
			showNoAccountNote();
			return;
		}
		final ListView list = (ListView) findViewById(R.id.select_account_list);
		list.setVisibility(View.VISIBLE);

		// A fresh adapter starts with no selection (position -1), so confirm is disabled again to
		// match.
		mAdapter = new AccountsAdapter(accounts);
		enableConfirmButton(false);
		list.setAdapter(mAdapter);
		// The adapter doubles as the click listener, so row clicks update its own selection.
		list.setOnItemClickListener(mAdapter);
	}

	// 显示列表为空的提示
	final void showNoAccountNote() {
		final ListView list = (ListView) findViewById(R.id.select_account_list);
		// Detaching the adapter drops any earlier rows and selection before the list is hidden.
		list.setAdapter(null);
		list.setVisibility(View.GONE);
		final TextView tv = (TextView) findViewById(R.id.select_no_account_note_text);
		tv.setVisibility(View.VISIBLE);
	}

	// enable and disable Confirm button
	final void enableConfirmButton(final boolean enabled) {
		if (enabled) {
			// The text colour signals the state, since a disabled TextView looks the same
			// otherwise.
			mConfirmButton.setTextColor(getResources().getColor(R.color.qihoo_accounts_top_title_text));
		}
		else {
			mConfirmButton.setTextColor(getResources().getColor(R.color.qihoo_accounts_select_account_disable_text_color));
		}
		mConfirmButton.setEnabled(enabled);
	}

	// ListView adpter
	class AccountsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private final QihooAccount[]	mExistAccounts;
		/**
		 * -1 means nothing is selected; onItemClick sets it to the clicked row.
		 */
		private int						mSelectItemPosition	= -1;

		AccountsAdapter(final QihooAccount[] accounts) {
			mExistAccounts = accounts;
		}

		@Override
		public int getCount() {
			return mExistAccounts != null ? mExistAccounts.length : 0;
		}

		@Override
		public Object getItem(final int position) {
			// Positions at or past the end give null rather than an exception.
			return mExistAccounts != null && position < mExistAccounts.length ? mExistAccounts[position] : null;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			ViewHolder holder;
			View view;
			// A recycled row is reused only if it carries a ViewHolder tag; otherwise a new row is
			// inflated.
			if (convertView == null || convertView.getTag() == null) {
				view = View.inflate(getApplicationContext(), R.layout.qihoo_accounts_select_account_item, null);
				holder = new ViewHolder();
				holder.mUserName = (TextView) view.findViewById(R.id.select_item_username_textview);
				holder.mCheckImage = (ImageView) view.findViewById(R.id.select_item_check_img);
				view.setTag(holder);
			}
			else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			holder.mUserName.setText(mExistAccounts[position].getAccount());
			// The check mark is redrawn from mSelectItemPosition on every bind, so recycled rows
			// don't keep a stale mark.
			if (position == mSelectItemPosition) {
				holder.mCheckImage.setImageResource(R.drawable.qihoo_accounts_select_item_checked);
			}
			else {
				holder.mCheckImage.setImageResource(R.drawable.qihoo_accounts_select_item_unchecked);
			}
			return view;
		}

		@Override
		public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
			mSelectItemPosition = position;
			// The clicked row is checked at once; notifyDataSetChanged then rebinds all rows,
			// which clears the mark on the row picked before.
			final ImageView checkImg = (ImageView) view.findViewById(R.id.select_item_check_img);
			if (checkImg != null) {
				checkImg.setImageResource(R.drawable.qihoo_accounts_select_item_checked);
			}
			notifyDataSetChanged();

			// 使得确定按钮有效化
			enableConfirmButton(true);
		}

		public QihooAccount getSelectItem() {
			// Returns null while nothing is picked; otherwise it returns the account at the stored
			// position.
			return mSelectItemPosition < 0 ? null : mExistAccounts[mSelectItemPosition];
		}

	}

	// findViewById的结果
	static final class ViewHolder {
		TextView	mUserName;
		ImageView	mCheckImage;
	}

}

package com.qihoo.srouter.activity.AccountManager;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

/**
 * Handler for the nickname row: asks for a new name in a dialog with one field and uploads it to
 * the user centre; the result's message is shown and, once accepted, the new name.
 */
class NicknameClickListener implements View.OnClickListener {

	final AccountManagerActivity activity;
	
	NicknameClickListener(AccountManagerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		final AlertDialogHelper dialog = AlertDialogHelper.createWithOption(activity, true);
		dialog.setTitleRes(R.string.account_change_nickname);
		dialog.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		dialog.getEditText().setText(activity.nickname);
		dialog.setPositiveButtonRes(R.string.confirm_label, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String name = dialog.getInputText();
				new HttpAction(activity).uploadNickName(name, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// A failed request carries no result.
						ChangeNickNameResult result = msg.obj instanceof ChangeNickNameResult
								? (ChangeNickNameResult) msg.obj : ChangeNickNameResult.modified_fail;
						ToastHelper.showBottomToast(activity, result.getTip());
						if (result == ChangeNickNameResult.success) {
							activity.nickname = name;
							OnlineManager.getUserInfo(activity).setNickname(name);
							((TextView) activity.findViewById(R.id.nickname)).setText(name);
						}
					}
				});
			}
		});
		dialog.setNegativeButtonRes(R.string.cancel_label, null);
		dialog.show();
	}

}

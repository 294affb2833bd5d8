/*
 * Starts a server authentication request for a given timestamp string, and reports the outcome
 * through IAuthListener. authServer builds a UserCenterAuthCS task and hands it, with this object,
 * to RequestCSWrapper to run.
 */
package com.qihoo360.accounts.core.auth;

import android.content.Context;

import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterAuthCS;
import com.qihoo360.accounts.core.auth.p.model.CsAuthResult;

import java.util.List;

public class CSAuth {

	protected static final boolean		DEBUG	= false;
	private static final String			TAG		= "ACCOUNT.CSAuth";

	public interface IAuthListener {
		public void onAuthSuccess(List<CsAuthResult> accountList);

		public void onAuthFailed(int flag, int errNo, String token);
	}

	private final Context		 mContext;
	private final ClientAuthKey	 mAuthKey;
	final IAuthListener			 mListener;

	public CSAuth(final Context context, final ClientAuthKey authKey, final IAuthListener listener) {
		mContext = context;
		mAuthKey = authKey;
		mListener = listener;
	}

	public void authServer(String ts) {
		final UserCenterAuthCS task = new UserCenterAuthCS(mContext, mAuthKey, ts);
		// Each call builds a new task and wrapper, so repeated calls send separate requests.
		new RequestCSWrapper(this, mContext, task).execute();
	}
}

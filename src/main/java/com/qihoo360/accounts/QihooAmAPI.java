/*
 * Offers blocking, one-shot account calls built on QihooAccountManager. Each call creates a fresh
 * manager, waits until its listener reports connection, error or disconnect, runs one operation
 * only if connected, and closes the manager in a finally block.
 */
package com.qihoo360.accounts;

import android.content.Context;

public class QihooAmAPI {

	private static final String TAG = "ACCOUNT.QihooAmAPI";

	public static final QihooAccount[] getAccounts(Context context, String from, String signKey, String signCrypt) {
		QihooAccount[] result = null;
		LocalAm am = new LocalAm(context, from, signKey, signCrypt);
		try {
			am.waitReady();
			if (am.isSuccess()) {
				result = am.getAm().getAccounts();
			}
		} finally {
			am.getAm().close();
		}
		return result;
	}

	/**
	 * True means the manager connected and the call was made; removeAccount itself reports no
	 * result.
	 */
	public static final boolean removeAccount(Context context, String from, String signKey, String signCrypt, QihooAccount account) {
		boolean rc = false;
		LocalAm am = new LocalAm(context, from, signKey, signCrypt);
		try {
			am.waitReady();
			if (am.isSuccess()) {
				am.getAm().removeAccount(account);
				rc = true;
			}
		} finally {
			am.getAm().close();
		}
		return rc;
	}

	public static final boolean attachAccount(Context context, String from, String signKey, String signCrypt, QihooAccount account) {
		boolean rc = false;
		LocalAm am = new LocalAm(context, from, signKey, signCrypt);
		try {
			am.waitReady();
			if (am.isSuccess()) {
				am.getAm().attachAccount(account);
				rc = true;
			}
		} finally {
			am.getAm().close();
		}
		return rc;
	}

	public static final boolean detachAccount(Context context, String from, String signKey, String signCrypt, QihooAccount account) {
		boolean rc = false;
		LocalAm am = new LocalAm(context, from, signKey, signCrypt);
		try {
			am.waitReady();
			if (am.isSuccess()) {
				am.getAm().detachAccount(account);
				rc = true;
			}
		} finally {
			am.getAm().close();
		}
		return rc;
	}

	/**
	 * Turns the manager's asynchronous listener callbacks into a state that waitReady can block
	 * on.
	 */
	private static class LocalAm implements IQihooAmListener {
		private final QihooAccountManager mAm;
		private boolean mDone;
		private boolean mSuccess;

		LocalAm(Context context, String from, String signKey, String signCrypt) {
			mAm = new QihooAccountManager(context, this, context.getMainLooper(), from, signKey, signCrypt);
		}

		/**
		 * Waits in 30-second slices until a callback sets mDone; interrupts are ignored, so it
		 * returns only after some callback arrives.
		 */
		void waitReady() {
			synchronized (this) {
				while (!mDone) {
					try {
						wait(30000);
					} catch (InterruptedException e) {
					}
				}
			}
		}

		boolean isSuccess() {
			return mSuccess;
		}

		QihooAccountManager getAm() {
			return mAm;
		}

		@Override
		public void onServiceError(int listenerCallbackCode) {
			// Any of the three callbacks ends the wait; only onServiceConnected also sets
			// mSuccess.
			mDone = true;
			synchronized (this) {
				notifyAll();
			}
		}

		@Override
		public void onServiceDisconnected() {
			mDone = true;
			synchronized (this) {
				notifyAll();
			}
		}

		@Override
		public void onServiceConnected() {
			mDone = true;
			mSuccess = true;
			synchronized (this) {
				notifyAll();
			}
		}
	}

}

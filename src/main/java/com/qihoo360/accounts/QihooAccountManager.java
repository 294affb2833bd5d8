/*
 * Connects the app to an account service hosted by an installed package and forwards account calls
 * to it over a binder. The constructor loads a stored blacklist and posts the first step to a
 * main-looper handler. That handler checks the signatures and permissions of registered services,
 * submits them for a server check, binds the earliest-installed allowed service, then asks it to
 * authenticate this client. The outcome reaches the listener through a second handler on the
 * caller's looper. Until then mService is null, so account calls do nothing or return null or
 * false.
 */
package com.qihoo360.accounts;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo360.accounts.cli.CsStore;
import com.qihoo360.accounts.cli.QihooServiceDescription;
import com.qihoo360.accounts.cli.QihooServicesCache;
import com.qihoo360.accounts.cli.RegisteredServicesCache.ServiceInfo;
import com.qihoo360.accounts.cli.SSOServerInfo;
import com.qihoo360.accounts.core.auth.CSAuth;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.model.CsAuthResult;
import com.qihoo360.accounts.core.auth.p.model.CsAuthServer;
import com.qihoo360.accounts.exception.MultimSimSupportLibNotInstalledException;
import com.qihoo360.accounts.extra.AppPermissionInfo;
import com.qihoo360.accounts.extra.SignatureParser;
import com.qihoo360.accounts.svc.QihooServiceController;
import com.qihoo360.accounts.utils.CertUtils;
import com.qihoo360.accounts.utils.MultiSimUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QihooAccountManager {

	private static final String TAG = "ACCOUNT.QihooAccountManager";

	/**
	 * What codes handled by mLogicHandler; the UI_MSG codes below go to mCallbackHandler, so equal
	 * values in the two groups never meet in one handler.
	 */
	private static final int MSG_REQ_BIND = 1;

	private static final int MSG_AUTH_SERVER = 21;
	private static final int MSG_AUTH_CLIENT = 22;
	private static final int MSG_AUTH_CLIENT_ERROR = 23;
	private static final int MSG_AUTH_CLIENT_SUCCESS = 24;
	private static final int MSG_CONNECTED = 11;
	private static final int MSG_DISCONNECTED = 12;

	private static final int UI_MSG_CONNECTED = 1;
	private static final int UI_MSG_DISCONNECTED = 2;
	private static final int UI_MSG_ERROR = 3;
	
	/**
	 * Null until authServer finds at least one registered service; lookupMasterService picks the
	 * bind target only from this list.
	 */
	private List<ServiceInfo<QihooServiceDescription>> mAvailableServices; // 验证通过的服务端
	/**
	 * Keyed by package name hashCode and holding every verified service, blacklisted ones
	 * included, so they are still sent for the server check and walked by generateBlackList.
	 */
	private HashMap<Integer, ServiceInfo<QihooServiceDescription>> mServiceInfoMap;
	
	private final Context mContext;
	private final IQihooAmListener mListener;
	private final Intent mBindIntent;
	/**
	 * Runs on the caller's looper and only turns UI_MSG codes into listener callbacks.
	 */
	private final CallbackHandler mCallbackHandler;
	/**
	 * Runs on the main looper, so the connection steps (auth, bind, connect, client auth) run one
	 * at a time in the order they are posted.
	 */
	private final LocalHandler mLogicHandler;

	private final QihooServicesCache mServicesCache;
	private final QihooAmMonitor mAmMonitor;

	private IQihooAccountManager mService;
	/**
	 * True from a successful bindService until unbind; bind returns early while it is set, so
	 * repeated bind requests open only one connection.
	 */
	private boolean mBinded;

	private final ClientAuthKey mAuthKey;
	/**
	 * Package name to stored entry, loaded once in the constructor; a package listed here stays
	 * out of mAvailableServices. onAuthSuccess writes to the store, not to this map, so new
	 * results apply to managers built later.
	 */
	private final Map<String, SSOServerInfo> mBlackListMap = new HashMap<String, SSOServerInfo>();

	public QihooAccountManager(Context context, IQihooAmListener listener, Looper looper, String from, String signKey, String cryptKey) {
		// The application context outlives any Activity passed in, so the long-lived handlers and
		// service connection do not keep that Activity alive.
		mContext = context.getApplicationContext();
		context = context.getApplicationContext();

		mListener = listener;
		mAuthKey = new ClientAuthKey(from, signKey, cryptKey);

		mServicesCache = new QihooServicesCache(mContext);
		mAmMonitor = new QihooAmMonitor(mContext, mAmMonListener);

		mBindIntent = new Intent("com.qihoo360.accounts.action.START_SERVICE");
		mBindIntent.putExtra("sdk_version", 1);

		mCallbackHandler = new CallbackHandler(looper);
		mLogicHandler = new LocalHandler(mContext.getMainLooper());

		// isAuthServer returns true, so the auth-server step is the one posted below.
		boolean bAuthServer = isAuthServer();
		// Thrown before any message is posted, so a manager that fails here never binds or calls
		// its listener.
		if (QihooServiceController.sSupportMultimSimCard && !MultiSimUtil.isMultiSimLibExist(mContext)) {
			throw new MultimSimSupportLibNotInstalledException();
		}
		CsStore.loadBlackList(mContext, mBlackListMap);

		// Posting instead of calling lets the constructor return before the service scan and bind;
		// that work runs later on the main looper.
		if (bAuthServer) {
			mLogicHandler.obtainMessage(MSG_AUTH_SERVER).sendToTarget();
		} else {
			mLogicHandler.obtainMessage(MSG_REQ_BIND).sendToTarget();
		}
	}

	/**
	 * Broadcasts that the add-account request with this serial number was canceled.
	 */
	public static final void notifyAddAccountFail(Context context, long id) {
		Intent intent = new Intent("com.qihoo360.accounts.action.OPERATION_CANCELED");
		intent.putExtra("request_sn", id);
		context.sendBroadcast(intent);
	}

	/**
	 * Dropping any pending bind request first keeps repeated calls to one queued request; bind
	 * also returns early if already bound.
	 */
	public final void reconnect() {
		mLogicHandler.removeMessages(MSG_REQ_BIND);
		mLogicHandler.obtainMessage(MSG_REQ_BIND).sendToTarget();
	}

	/**
	 * Unbinding first clears mService, so account calls made after close do nothing instead of
	 * reaching a dead binder.
	 */
	public final void close() {
		unbind();
		mAmMonitor.close();
		mServicesCache.close();
	}

	/**
	 * Null while not connected; a RemoteException is rethrown unchecked, as in the other account
	 * calls.
	 */
	public QihooAccount[] getAccounts() {
		QihooAccount[] result = null;
		if (mService != null) {
			try {
				result = mService.getAccounts(mContext.getPackageName(), null);
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		}
		return result;
	}

	/**
	 * The host callback gets the account even when no service is connected, in which case the
	 * method returns false.
	 */
	public boolean attachAccount(QihooAccount account) {
		if (account == null) {
			throw new IllegalArgumentException("account is null");
		}
		if (QihooServiceController.sServiceHostCallback != null) {
			QihooServiceController.sServiceHostCallback.addAccount(mContext, account);
		}
		boolean bret = false;
		if (mService == null) {
		} else {
			try {
				bret = mService.attachAccount(account, mContext.getPackageName(), null);
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		}
		return bret;		
	}
	
	/**
	 * Unlike the one-argument form, this does not notify the host callback and attaches under the
	 * given package rather than this app's.
	 */
	public boolean attachAccount(QihooAccount account, String packageName) {
		if (account == null || TextUtils.isEmpty(packageName) )
			throw new IllegalArgumentException("account is null or packageName is empty");
		boolean bret = false;
		if (mService == null) {
		} else {
			try {
				bret = mService.attachAccount(account, packageName, null);
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		}
		return bret;
	}
		
	public boolean detachAccount(QihooAccount account) {
		if (account == null) {
			throw new IllegalArgumentException("account is null");
		}
		if (QihooServiceController.sServiceHostCallback != null) {
			QihooServiceController.sServiceHostCallback.removeAccount(mContext, account);
		}
		boolean bret = false;
		if (mService == null) {
		} else {
			try {
				bret = mService.detachAccount(account, mContext.getPackageName(), null);
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		}
		return bret;
	}
	
	public AccountManagerFuture<Bundle> addAccount(Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
		// Copying into a new Bundle keeps the caller's options free of the client key entries
		// added below.
		Bundle realOptions = new Bundle();
		if (options != null) {
			realOptions.putAll(options);
		}
		// The add-account screens sign their user-centre calls with this client's keys.
		realOptions.putString("client_auth_from", mAuthKey.mFrom);
		realOptions.putString("client_auth_sign_key", mAuthKey.mSigKey);
		realOptions.putString("client_auth_crypt_key", mAuthKey.mCryptKey);
		QihooAmResponse rsp = null;
		if (mService != null) {
			try {
				rsp = new QihooAmResponse();
				mService.addAccount(realOptions, mContext.getPackageName(), rsp);
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		}
		
		return null;
	}

	
	public final void removeAccount(QihooAccount account) {
		if (account == null) {
			throw new IllegalArgumentException("account is null");
		}
		if (mService != null) {
			try {
				mService.removeAccount(account, mContext.getPackageName(), null);
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		}
	}
		
	public String getUserData(QihooAccount account, String key) {
		String result = null;
		if (mService != null) {
			try {
				result = mService.getUserData(account, key, mContext.getPackageName(), null);
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		}
		return result;
	}
	
	public void setUserData(QihooAccount account, String key, String value) {
		if (mService != null) {
			try {
				mService.setUserData(account, key, value, mContext.getPackageName(), null);
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Mirrors account changes seen by the monitor into the host callback, but only while bound,
	 * because the lookups below need the service.
	 */
	private final IQihooAmMonitorListener mAmMonListener = new IQihooAmMonitorListener() {
		@Override
		public void onAccountsChanged(int reason, int accountHashcode) {
			if (mBinded && QihooServiceController.sServiceHostCallback != null) { 
				// reason: 1 添加, 2 删除, 3 更新
				if (reason == 1) {
					QihooAccount account = getSpecifyAccount(accountHashcode);
					QihooServiceController.sServiceHostCallback.addAccount(mContext, account);
				} else if (reason == 2) {
					// After a deletion the service usually no longer returns the account, so its
					// hash cannot be resolved and the host's whole list is rebuilt instead.
					QihooAccount account = getSpecifyAccount(accountHashcode);
					if (account == null) {
						updateAllAccounts();
					} else {
						QihooServiceController.sServiceHostCallback.removeAccount(mContext, account);
					}
				} else if (reason == 3) {
					QihooAccount account = getSpecifyAccount(accountHashcode);
					QihooServiceController.sServiceHostCallback.addAccount(mContext, account);
				}
			}
		}
		@Override
		public void onOperationCanceled(long id) {}

		// Linear scan by hashCode; returns the first match, or null when not connected or nothing
		// matches.
		private QihooAccount getSpecifyAccount(int specifyAccountHashcode) {
			QihooAccount account = null;
			QihooAccount[] accounts = getAccounts();
			if (accounts != null) {
				for (int i = 0; i < accounts.length; i++) {
					if (accounts[i].hashCode() == specifyAccountHashcode) {
						return accounts[i];
					}
				}
			}
			return account;
		}
		
		// Removes every account the host saved, then re-adds the service's current list; if not
		// connected, getAccounts gives null and the host is left with none.
		private void updateAllAccounts() {
			if (QihooServiceController.sServiceHostCallback != null) {
				QihooAccount[] localAccounts = QihooServiceController.sServiceHostCallback.getSavedAccounts(mContext);
				if (localAccounts != null && localAccounts.length > 0) {
					for (int i = 0; i < localAccounts.length; i++) {
						QihooServiceController.sServiceHostCallback.removeAccount(mContext, localAccounts[i]);
					}
				}
				QihooAccount[] accounts = getAccounts();
				if (accounts != null && accounts.length > 0) {
					for (int i = 0; i < accounts.length; i++) {
						QihooServiceController.sServiceHostCallback.addAccount(mContext, accounts[i]);
					}
				}
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private class CallbackHandler extends Handler {
		CallbackHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_MSG_CONNECTED:
				QihooAccountManager.this.mListener.onServiceConnected();
				break;

			case UI_MSG_DISCONNECTED:
				QihooAccountManager.this.mListener.onServiceDisconnected();
				break;

			case UI_MSG_ERROR:
				QihooAccountManager.this.mListener.onServiceError(msg.arg1);
				break;
			}
			super.handleMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	private class LocalHandler extends Handler {
		LocalHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REQ_BIND:
				QihooAccountManager.this.handleReqBind();
				break;
			case MSG_AUTH_SERVER:
				QihooAccountManager.this.authServer();
				break;
			case MSG_AUTH_CLIENT:
				QihooAccountManager.this.handleAuthClient();
				break;
			case MSG_AUTH_CLIENT_ERROR:
				QihooAccountManager.this.handleAuthClientFailed();
				break;
			case MSG_AUTH_CLIENT_SUCCESS:
				QihooAccountManager.this.handleAuthClientSuccess();
				break;
			case MSG_CONNECTED:
				QihooAccountManager.this.handleConnected((IBinder) msg.obj);
				break;
			case MSG_DISCONNECTED:
				QihooAccountManager.this.handleDisconnected();
				break;
			}
			super.handleMessage(msg);
		}
	}

	private boolean isAuthServer() {
		return true;
	}
	
	private boolean isAuthClient() {
		return true;
	}
	
	/**
	 * 校验已注册服务端的签名和权限，提交服务端认证，然后请求绑定服务。
	 */
	private void authServer() {
		// With nothing registered, bind still runs, finds mAvailableServices null and reports
		// error 20013.
		List<ServiceInfo<QihooServiceDescription>> serviceList = mServicesCache.getAllServices();
		
		if (serviceList == null || serviceList.size() <= 0) {
			mLogicHandler.obtainMessage(MSG_REQ_BIND).sendToTarget();
			return;
		}
		
		// Both collections are rebuilt on every call, so services removed since the last scan drop
		// out.
		mAvailableServices = new ArrayList<ServiceInfo<QihooServiceDescription>>();
		mServiceInfoMap = new HashMap<Integer, ServiceInfo<QihooServiceDescription>>();
		
		for (int i = 0; i < serviceList.size(); i++) {
			ServiceInfo<QihooServiceDescription> service = serviceList.get(i);
			String packageName = service.componentName.getPackageName();
			SignatureParser signatureParser = new SignatureParser(packageName);
			boolean valid = signatureParser.verify(mContext);
			if (valid && signatureParser.getAppPermissionInfo().hasServerPermission()) {
				mServiceInfoMap.put(packageName.hashCode(), service);
				if (!mBlackListMap.containsKey(packageName)) {
					mAvailableServices.add(service);
				}
				
			}
		}
		// The server check runs only when some service passed local verification. Bind is posted
		// without waiting for its result, which only updates the stored blacklist.
		if (mServiceInfoMap.size() > 0) {
			CSAuth auth = new CSAuth(mContext, mAuthKey, mAuthListener);
			String jServer = generateJsonString(mServiceInfoMap);
			auth.authServer(jServer);
		}
		mLogicHandler.obtainMessage(MSG_REQ_BIND).sendToTarget();
	}

	/**
	 * Sends this app's package name; the reply comes back through mAuthClientListener, which posts
	 * success or error to mLogicHandler.
	 */
	private void handleAuthClient() {
		if (mService != null) {
			try {
			    String appName = mContext.getApplicationInfo().packageName;
				mService.authClient(appName, mAuthClientListener);
			} catch (RemoteException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Picks a component from lookupMasterService and binds with BIND_AUTO_CREATE; a failure is
	 * reported to the listener with code 20013.
	 */
	private final void bind() {
		if (mBinded) {
			return;
		}

		boolean bindResult = false;
		ComponentName cn = lookupMasterService();
		if (cn != null) {
			mBindIntent.setComponent(cn);
			bindResult = true;
		}

		if (!bindResult) {
			String pkg = mContext.getPackageName();
			String cls = "com.qihoo360.accounts.svc.svc.AccountService";
			cn = new ComponentName(pkg, cls);
		}

		if (!bindResult) {
			bindResult = false;
		} else {
			// bindService returns whether the bind was started; the binder itself arrives later
			// through mConnection.
			bindResult = mContext.bindService(mBindIntent, mConnection, Context.BIND_AUTO_CREATE);
		}

		if (!bindResult) {
			mCallbackHandler.obtainMessage(UI_MSG_ERROR, 20013, 0).sendToTarget();
		} else {
			mBinded = true;
		}
	}

	/**
	 * Clears mService before unbinding so no call uses the old binder; exceptions from
	 * unbindService, such as an unregistered connection, are ignored.
	 */
	private final void unbind() {
		if (!mBinded) {
			return;
		}
		mService = null;
		mBinded = false;
		try {
			mContext.unbindService(mConnection);
		} catch (Exception e) {
		}
	}

	/**
	 * Both callbacks are forwarded to mLogicHandler so they run in order with the other connection
	 * steps.
	 */
	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mLogicHandler.obtainMessage(MSG_CONNECTED, binder).sendToTarget();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mLogicHandler.obtainMessage(MSG_DISCONNECTED).sendToTarget();
		}
	};

	private final void handleReqBind() {
		bind();
	}

	/**
	 * If asInterface throws or returns null, mService stays null and the listener gets error
	 * 20014.
	 */
	private final void handleConnected(IBinder binder) {
		try {
			mService = IQihooAccountManager.Stub.asInterface(binder);
		} catch (Throwable e) {
		}
		if (mService == null) {
			mCallbackHandler.obtainMessage(UI_MSG_ERROR, 20014, 0).sendToTarget();
		} else {
			// isAuthClient returns true, so the listener hears of the connection only after client
			// auth succeeds.
			boolean bAuthClient = isAuthClient();
			if (bAuthClient) {
				mLogicHandler.obtainMessage(MSG_AUTH_CLIENT).sendToTarget();
			} else {
				mCallbackHandler.obtainMessage(UI_MSG_CONNECTED).sendToTarget();
			}
		}
	}

	/**
	 * The connection is also unbound, so after a disconnect the client must call reconnect to bind
	 * again.
	 */
	private final void handleDisconnected() {
		unbind();
		mCallbackHandler.obtainMessage(UI_MSG_DISCONNECTED).sendToTarget();
	}

	private final void handleAuthClientSuccess() {
		mCallbackHandler.obtainMessage(UI_MSG_CONNECTED).sendToTarget();
	}
	
	private final void handleAuthClientFailed() {
		mCallbackHandler.obtainMessage(UI_MSG_ERROR, 20013, 0).sendToTarget();
	}
	
	/**
	 * Chooses the service with the earliest non-zero firstInstallTime, falling back to
	 * firstCreateTime and then firstModifyTime. A zero time counts as unknown and is replaced by
	 * any later service with a non-zero time. Example: install times 0, 50, 30 in list order give
	 * the first service, then the second (the current one has 0), then the third (30 < 50).
	 */
	private final ComponentName lookupMasterService() {
		ComponentName bestService = null;
		List<ServiceInfo<QihooServiceDescription>> serviceList = null;
		boolean bAuthServer = isAuthServer();
		
		if (bAuthServer) {
			serviceList = mAvailableServices;
		} else {
			serviceList = mServicesCache.getAllServices();
		}
		
		if (serviceList == null || serviceList.size() == 0) {
			return bestService;
		}
		
		ServiceInfo<QihooServiceDescription> firstInstall = null;
		ServiceInfo<QihooServiceDescription> firstCreate = null;
		ServiceInfo<QihooServiceDescription> firstModify = null;

		for (ServiceInfo<QihooServiceDescription> service : serviceList) {
			if (firstInstall == null) {
				firstInstall = service;
			} else if (service.type.firstInstallTime == 0) {
				// ignore this service
			} else if (service.type.firstInstallTime < firstInstall.type.firstInstallTime
					|| firstInstall.type.firstInstallTime == 0) {
				firstInstall = service;
			}

			if (firstCreate == null) {
				firstCreate = service;
			} else if (service.type.firstCreateTime == 0) {
				// ignore this service
			} else if (service.type.firstCreateTime < firstCreate.type.firstCreateTime
					|| firstCreate.type.firstCreateTime == 0) {
				firstCreate = service;
			}

			if (firstModify == null) {
				firstModify = service;
			} else if (service.type.firstModifyTime == 0) {
				// ignore this service
			} else if (service.type.firstModifyTime < firstModify.type.firstModifyTime
					|| firstModify.type.firstModifyTime == 0) {
				firstModify = service;
			}
		}

		// If even the winner's install time is zero, every install time was zero, so the create
		// time decides, and then the modify time.
		bestService = firstInstall.type.firstInstallTime != 0 ? firstInstall.componentName
				: (firstCreate.type.firstCreateTime != 0 ? firstCreate.componentName
						: firstModify.componentName);

		return bestService;
	}
	
	/**
	 * Receives the service's reply to authClient and hands the outcome back to mLogicHandler.
	 */
	private final QihooAmResponse mAuthClientListener = new QihooAmResponse() {
		@Override
		public void onError(int errorCode, int errorMessage, String detail) throws RemoteException {
			mLogicHandler.obtainMessage(MSG_AUTH_CLIENT_ERROR).sendToTarget();
		}

		@Override
		public void onResult(Bundle result) throws RemoteException {
			mLogicHandler.obtainMessage(MSG_AUTH_CLIENT_SUCCESS).sendToTarget();
		}
		
	};
	
	/**
	 * On success, every checked service that the server did not approve is stored as the new
	 * blacklist; on failure the stored list is left as it was.
	 */
	private final CSAuth.IAuthListener mAuthListener = new CSAuth.IAuthListener() {

		@Override
		public void onAuthSuccess(List<CsAuthResult> resultList) {
			if (resultList != null) {
				ArrayList<ServiceInfo<QihooServiceDescription>> invalidServices = generateBlackList(mServiceInfoMap, resultList);
				CsStore.saveBlackList(mContext, invalidServices);
			}
		}

		@Override
		public void onAuthFailed(int errorCode, int realCode, String errorMessage) {
		}
	};
		
    /**
     * Builds one entry per map key carrying the package hash as id, the package's first public
     * key, the package name and the service version, all serialized by CsAuthServer.toJson. Throws
     * if any package has no public key.
     */
    private String generateJsonString(HashMap<Integer, ServiceInfo<QihooServiceDescription>> serviceInfoMap) {
        Set<Integer> idset = serviceInfoMap.keySet();
        Iterator<Integer> iter = idset.iterator();
        List<CsAuthServer> serverList = new ArrayList<CsAuthServer>();
        while (iter.hasNext()) {
            int id = iter.next();
            ServiceInfo<QihooServiceDescription> serviceInfo = serviceInfoMap.get(id);
            CsAuthServer server = new CsAuthServer();
           
            String[] sigs = CertUtils.getPublicKeys(mContext, serviceInfo.type.packageName);
            if (sigs != null && sigs.length > 0) {
                server.sig = sigs[0];
            } else {
                throw new IllegalArgumentException("can't fetch public key");
            }
            server.id = id;
            server.pkg = serviceInfo.type.packageName;
            server.ver = Integer.toString(serviceInfo.type.svcVersion);
            serverList.add(server);
        }
        
        String strJson = CsAuthServer.toJson(serverList);
        
        return strJson;
        
    }
    
    /**
     * A service is listed as invalid when the results have no entry for it or its entry lacks the
     * server permission flag.
     */
    private ArrayList<ServiceInfo<QihooServiceDescription>> generateBlackList(HashMap<Integer, ServiceInfo<QihooServiceDescription>> serviceInfoMap, List<CsAuthResult> authResultList) {
        ArrayList<ServiceInfo<QihooServiceDescription>> invalidServices = new ArrayList<ServiceInfo<QihooServiceDescription>>();
        
        Set<Integer> idset = serviceInfoMap.keySet();
        Iterator<Integer> iter = idset.iterator();
        while (iter.hasNext()) {
            int id = iter.next();
            ServiceInfo<QihooServiceDescription> serviceInfo = serviceInfoMap.get(id);
            boolean bValid = checkServerValid(serviceInfo, authResultList);
            
            if (!bValid) {
                invalidServices.add(serviceInfo);
            }
            
        }
       
        return invalidServices;
    }

    /**
     * Matches on the package name hash, the same id sent by generateJsonString; the first result
     * with that id decides. Example: a matching id whose flags lack the server permission gives
     * false.
     */
    private boolean checkServerValid(ServiceInfo<QihooServiceDescription> serviceInfo, List<CsAuthResult> authResultList) {
        int id = serviceInfo.type.packageName.hashCode();
        boolean bValid = false;

        for (int i = 0; i < authResultList.size(); i++) {
            CsAuthResult result = authResultList.get(i);
          
            if (id == result.id) {
                if (AppPermissionInfo.hasServerPermission(result.flags)) {
                    bValid = true;
                }
                break;
            }
        }
        return bValid;
    }

}

/*
 * Lifecycle logic for an Android Service that hosts the accounts binder; the Service forwards its
 * onCreate, onBind and onDestroy calls here. onCreate builds the AccountsModel and the
 * QihooServiceManagerService binder and registers a package-event receiver, once; onDestroy undoes
 * this. onBind hands out the binder only to intents that declare sdk_version 1 or higher. A
 * stop-flag file blocks both initialization and binding. Package events with op 3 detach that
 * package's accounts from the model.
 */
package com.qihoo360.accounts.svc.svc;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo360.accounts.svc.m.AccountsModel;
import com.qihoo360.accounts.utils.PmEventReceiver;
import com.qihoo360.accounts.utils.ServiceFileUtils;

import java.io.File;

public class AccountServiceImplement {
    private static final String TAG = "ACCOUNT.AccountServiceImplement";

    private final Context mContext;

    /**
     * Stays null until doInitialize runs, so onBind returns null if the stop flag blocked
     * onCreate.
     */
    private QihooServiceManagerService mBinder;

    // 模型对象
    private AccountsModel mModel;

    // 是否已被初始化
    private boolean mInitialized;

    // 包事件通知侦听器
    private final PmEventReceiver.IPmEventListener mPmEventListener = new PmEventReceiver.IPmEventListener() {
        @Override
        public void onPackageEvent(int op, String packageName) {
            handlePackageEvent(op, packageName);
        }
    };

    // 包事件通知广播接收器
    private final PmEventReceiver mPmEventReceiver = new PmEventReceiver(mPmEventListener);

    /**
     * 构造函数
     */
    public AccountServiceImplement(Context context) {
        mContext = context;
    }

    /**
     * 应在Service中的onCreate回调中调用，而后在onBind时即可返回正常的Binder对象
     */
    public void onCreate() {
        // 判断服务是否被暂停使用
        File f = ServiceFileUtils.getStopFlagFile(mContext);
        // When the stop flag exists, nothing is initialized and mInitialized stays false, so a
        // later onDestroy does nothing.
        if (f != null && f.exists()) {
            return;
        }

        if (!mInitialized) {
            mInitialized = true;
            doInitialize();
        }
    }

    /**
     * 应在Service中的onDestroy回调中调用。
     */
    public void onDestroy() {
        if (mInitialized) {
            mInitialized = false;
            doRelease();
        }
    }

    /**
     * 应在Service中的onBind回调中调用，返回值不为null时应返回给服务消费者。
     *
     * @return 服务代表对象，如果服务被限制使用则返回null
     */
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            // 判断服务是否被暂停使用
            File f = ServiceFileUtils.getStopFlagFile(mContext);
            if (f != null && f.exists()) {
                return null;
            }

            // A missing extra defaults to 0, which is refused.
            int version = intent.getIntExtra("sdk_version", 0);
            if (version >= 1) {
                return mBinder;
            }
        }

        return null;
    }

    /**
     * Order matters: the model must exist before the binder that is built on it. The receiver is
     * registered last so package events never reach a null mModel.
     */
    private final void doInitialize() {
        // 初始化服务使用标志区
        ServiceFileUtils.initInuseFlagFile(mContext);

        // 初始化模型对象
        mModel = new AccountsModel(mContext);

        // 创建服务的扩展接口
        mBinder = new QihooServiceManagerService(mContext, mModel);

        // 注册包事件通知广播接收器
        mPmEventReceiver.registerReceiver(mContext);
    }

    /**
     * Runs only after doInitialize has completed, so mBinder is non-null here.
     */
    private final void doRelease() {
        // 卸载包事件通知广播接收器
        mPmEventReceiver.unregisterReceiver(mContext);

        // 断开IPC客户端
        mBinder.close();
    }

    private final void handlePackageEvent(int op, String packageName) {
        // Only op code 3 is acted on; all other package events are ignored.
        if (op == 3) {
            mModel.detachAccount(packageName);
        }
    }
}

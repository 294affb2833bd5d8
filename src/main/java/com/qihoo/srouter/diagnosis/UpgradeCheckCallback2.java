/*
 * Drives a user-visible upgrade check: a loading dialog shows when the task starts and closes when
 * the response arrives. If the task was not cancelled, a response with a download url opens the
 * owner's upgrade dialog and posts a message with arg1 = 1 to the Handler. Otherwise a toast
 * reports that the app is current, shows the server's message, or shows a generic error.
 */
package com.qihoo.srouter.diagnosis;

import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.task.LatestAppTask;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONObject;

class UpgradeCheckCallback2
  extends ResultCallback
{
  final UpgradeManager owner;
  final LoadingDialog loadingDialog;
  final LatestAppTask task;
  final Handler uiHandler;
  final int messageId;
  
  UpgradeCheckCallback2(UpgradeManager owner, LoadingDialog loadingDialog, LatestAppTask task, Handler uiHandler, int messageId)
  {
    this.owner = owner;
    this.loadingDialog = loadingDialog;
    this.task = task;
    this.uiHandler = uiHandler;
    this.messageId = messageId;
  }
  
  @Override
  public void parseResponse(int code, String message, Object data)
  {
    handleResult(code, message, (JSONObject)data);
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    this.loadingDialog.show();
  }
  
  public void handleResult(int code, String message, JSONObject result)
  {
    // Dismissed before the cancellation check, so the dialog also closes when a cancelled task's
    // result is dropped.
    this.loadingDialog.dismiss();
    if (!this.task.isCancelled())
    {
      if (code == 0)
      {
        if (result != null)
        {
          String str = result.optString("url");
          if (!TextUtils.isEmpty(str))
          {
            String notice = result.optString("notice");
            String versionName = result.optString("version_name");
            this.owner.showUpgradeDialog(str, versionName, notice);
            // Only this url case posts a message; the other outcomes send none.
            this.uiHandler.obtainMessage(this.messageId, 1, 0).sendToTarget();
          }
          else
          {
            // No download url means the installed version is already the latest
            ToastHelper.showBottomToast(this.owner.context, R.string.upgrade_is_newest);
          }
        }
        else
        {
          ToastHelper.showBottomToast(this.owner.context, R.string.upgrade_is_newest);
        }
      }
      else if (!TextUtils.isEmpty(message))
      {
        ToastHelper.showBottomToast(this.owner.context, message);
      }
      else
      {
        ToastHelper.showBottomToast(this.owner.context, this.owner.context.getString(R.string.upgrade_app_exception));
      }
    }
  }
}

/*
 * Turns an update-check response into one Handler message: arg1 is 1 with the JSON result as obj
 * when an update is offered, else arg1 is 0 with no object.
 */
package com.qihoo.srouter.diagnosis;

import android.os.Handler;

import com.qihoo.srouter.task.ResultCallback;

import org.json.JSONObject;

class UpdateCheckCallback
  extends ResultCallback
{
  final UpgradeManager owner;
  final Handler uiHandler;
  final int messageId;
  
  UpdateCheckCallback(UpgradeManager owner, Handler uiHandler, int messageId)
  {
    this.owner = owner;
    this.uiHandler = uiHandler;
    this.messageId = messageId;
  }
  
  @Override
  public void parseResponse(int code, String message, Object data)
  {
    handleResponse(code, message, (JSONObject)data);
  }
  
  public void handleResponse(int code, String message, JSONObject result)
  {
    if ((code == 0) && (result != null))
    {
      int isUpdate = result.optInt("is_update");
      // 1 and 2 both mean that an update is available
      if ((isUpdate == 1) || (isUpdate == 2))
      {
        this.uiHandler.obtainMessage(this.messageId, 1, 0, result).sendToTarget();
        return;
      }
    }
    // Reached for a nonzero code, a null result or any other is_update value; optInt reads a
    // missing field as 0.
    this.uiHandler.obtainMessage(this.messageId, 0, 0).sendToTarget();
  }
}

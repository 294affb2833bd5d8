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
  
  UpdateCheckCallback(UpgradeManager paramUpgradeManager, Handler paramHandler, int paramInt)
  {
    this.owner = paramUpgradeManager;
    this.uiHandler = paramHandler;
    this.messageId = paramInt;
  }
  
  @Override
  public void parseResponse(int paramInt, String paramString, Object paramObject)
  {
    handleResponse(paramInt, paramString, (JSONObject)paramObject);
  }
  
  public void handleResponse(int paramInt, String paramString, JSONObject paramJSONObject)
  {
    // A missing is_update reads as 0 through optInt and falls through to the arg1 = 0 message.
    if ((paramInt == 0) && (paramJSONObject != null))
    {
      int isUpdate = paramJSONObject.optInt("is_update");
      // 1 and 2 both mean that an update is available
      if ((isUpdate == 1) || (isUpdate == 2))
      {
        // The JSON travels as obj so the handler can read the update details.
        this.uiHandler.obtainMessage(this.messageId, 1, 0, paramJSONObject).sendToTarget();
        return;
      }
    }
    // Exactly one message is sent per response, with arg1 = 0 for errors or no update.
    this.uiHandler.obtainMessage(this.messageId, 0, 0).sendToTarget();
  }
}

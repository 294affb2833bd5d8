/*
 * Result callback for UpdateAdminPwd's password change. onStart shows the loading dialog.
 * parseResponse casts the data to a JSONObject and passes it to handleResponse, which shows a
 * toast chosen by the response type. On success it also saves the returned ticket together with
 * the password given at construction and clears the three input fields.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONObject;

class UpdateAdminPwdTask extends ResultCallback
{
    final UpdateAdminPwd activity;
    
    final LoadingDialog dialog;
    
    final String password;
    
    UpdateAdminPwdTask(UpdateAdminPwd activity, LoadingDialog dialog, String password)
    {
        this.activity = activity;
        this.dialog = dialog;
        this.password = password;
    }
    
    @Override
    public void parseResponse(int code, String message, Object responseData)
    {
        JSONObject result = (JSONObject) responseData;
        handleResponse(code, message, result);
    }

    @Override
    public void onStart()
    {
        // The superclass onStart runs before the dialog is shown, keeping the base class
        // behaviour.
        super.onStart();
        dialog.show();
    }
    
    public void handleResponse(int code, String message, JSONObject result)
    {
        if (code == 0 && result != null) {
            // type 0 means success. -2 and -9 each map to their own failure string, and any other
            // value falls back to the generic failure text.
            int type = result.optInt("type");
            Logger.debug("UpdateAdminPwd", "UpdateAdminPwdTask response type : " + type);
            
            if (type == 0) {
                // 密码修改成功...
                String ticket = result.optString("ticket");
                // The ticket and the password are saved before the inputs are cleared, so the
                // stored login matches the new password.
                activity.saveLoginToken(ticket, password);
                ToastHelper.showBottomToast(activity,activity.getString(R.string.update_admin_pwd_success));
                
                // 密码修改成功之后清空输入框
                activity.newPwdInput.setText("");
                activity.confirmPwdInput.setText("");
                activity.oldPwdInput.setText("");
                // Focus moves back to the old-password field after all three fields are emptied.
                activity.oldPwdInput.requestFocus();
            }
            else if (type == -2) {
                // 密码修改失败...
                ToastHelper.showBottomToast(activity,activity.getString(R.string.update_admin_pwd_fail_error_msg));
            } else if(type == -9) {
                ToastHelper.showBottomToast(activity,activity.getString(R.string.update_admin_old_pwd_error_msg));
            } else{
                ToastHelper.showBottomToast(activity,activity.getString(R.string.update_admin_pwd_fail));
            }
        }
        else {
            // A non-zero code or a null result shows the server message when it has text, and the
            // generic failure string otherwise.
            if (TextUtils.isEmpty(message)) {
                ToastHelper.showBottomToast(activity,activity.getString(R.string.update_admin_pwd_fail));
            }
            else {
                ToastHelper.showBottomToast(activity,message);
            }
        }
        // Every branch of handleResponse ends here, so the dialog shown in onStart is dismissed
        // whatever the outcome.
        dialog.dismiss();
    }
}

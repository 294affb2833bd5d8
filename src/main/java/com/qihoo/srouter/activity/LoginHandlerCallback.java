package com.qihoo.srouter.activity;

import android.os.Message;

class LoginHandlerCallback
    implements android.os.Handler.Callback
{
    final LoginActivity activity;

    LoginHandlerCallback(LoginActivity loginActivity)
    {
        activity = loginActivity;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        boolean flag = true;
        // A what of 0 shows view 0 and 2 shows view 1, both hiding the loader. 1 shows the failure
        // state.
        switch (message.what)
        {
	        case 0:
	            activity.showView(0);
	            activity.loadingView.hideLoading();
	            break;
	
	        case 1:
	            activity.loadingView.showFailure();
	            break;
	
	        case 2:
	            activity.showView(1);
	            activity.loadingView.hideLoading();
	            break;
	
	        default:
	            // Returning false lets the Handler's own handleMessage take other codes.
	            return false;
        }
        return flag;
    }
}

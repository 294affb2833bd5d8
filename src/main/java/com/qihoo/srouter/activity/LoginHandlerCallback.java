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
        // The pages of LoginActivity.showPage: 0 shows the login view and 2 the register view, both
        // hiding the quick login list; 1 shows the quick login list.
        switch (message.what)
        {
	        case 0:
	            activity.showView(0);
	            activity.quickLoginView.hide();
	            break;
	
	        case 1:
	            activity.quickLoginView.show();
	            break;
	
	        case 2:
	            activity.showView(1);
	            activity.quickLoginView.hide();
	            break;
	
	        default:
	            // Returning false lets the Handler's own handleMessage take other codes.
	            return false;
        }
        return flag;
    }
}

// Stands in for the accounts SDK's com.qihoo360.accounts.core.model.AddAccountsUtils: the "doing"
// and error dialogs of the sign-in screens. Dialog types: 1 login, 2 register, 3 commit a code,
// 4 send a code again.
package com.qihoo360.accounts.core.model;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.ErrorCode;
import com.qihoo360.accounts.R;
import com.qihoo360.accounts.core.v.AccountCustomDialog;

public class AddAccountsUtils {

    public static AccountCustomDialog showDoingDialog(Activity activity, int type) {
        AccountCustomDialog dialog = new AccountCustomDialog(activity);
        dialog.setContentView(R.layout.qihoo_accounts_dialog_doing);
        int text;
        switch (type) {
        case 2:
            text = R.string.qihoo_accounts_dialog_doing_register;
            break;
        case 3:
            text = R.string.qihoo_accounts_dialog_doing_commit;
            break;
        case 4:
            text = R.string.qihoo_accounts_dialog_doing_send_again;
            break;
        default:
            text = R.string.qihoo_accounts_dialog_doing_login;
            break;
        }
        ((TextView) dialog.findViewById(R.id.dialog_rotate_text)).setText(text);
        dialog.setCancelable(false);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * The message is the user centre's own when it gave one, else a text for the network or app
     * error code, else the type's default. The confirm button calls listener.
     */
    public static AccountCustomDialog showErrorDialog(Activity activity, View.OnClickListener listener,
            int type, int errType, int errCode, String errMsg) {
        AccountCustomDialog dialog = new AccountCustomDialog(activity);
        dialog.setContentView(R.layout.qihoo_accounts_dialog_do_error);
        int title;
        int message;
        switch (type) {
        case 2:
            title = R.string.qihoo_accounts_dialog_error_reg_title;
            message = R.string.qihoo_accounts_dialog_error_reg_message_default;
            break;
        case 3:
            title = R.string.qihoo_accounts_dialog_error_commit_captcha_title;
            message = R.string.qihoo_accounts_dialog_error_commit_captcha_message_default;
            break;
        case 4:
            title = R.string.qihoo_accounts_dialog_error_send_again_title;
            message = R.string.qihoo_accounts_dialog_error_send_again_message_default;
            break;
        default:
            title = R.string.qihoo_accounts_dialog_error_login_title;
            message = R.string.qihoo_accounts_dialog_error_login_message_default;
            break;
        }
        ((TextView) dialog.findViewById(R.id.add_accounts_dialog_error_title_text)).setText(title);
        TextView messageText = (TextView) dialog.findViewById(R.id.add_accounts_dialog_error_message_text);
        if (errType == ErrorCode.ERR_TYPE_USER_CENTER && !TextUtils.isEmpty(errMsg)) {
            messageText.setText(errMsg);
        } else {
            messageText.setText(codeMessage(errCode, message));
        }
        dialog.findViewById(R.id.add_accounts_dialog_error_confirm_btn).setOnClickListener(listener);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private static int codeMessage(int errCode, int fallback) {
        switch (errCode) {
        case ErrorCode.ERR_CODE_NETWORK_UNAVAILABLE:
            return R.string.qihoo_accounts_dialog_error_no_network;
        case ErrorCode.ERR_CODE_CONNECT_TIMEOUT:
            return R.string.qihoo_accounts_dialog_error_connect_timeout;
        case ErrorCode.ERR_CODE_TRANS_TIMEOUT:
            return R.string.qihoo_accounts_dialog_error_trans_timeout;
        case ErrorCode.ERR_CODE_TRANS_DATA:
            return R.string.qihoo_accounts_dialog_error_trans_data;
        case ErrorCode.ERR_CODE_HTTP_ERRCODE:
            return R.string.qihoo_accounts_dialog_error_http_error;
        case ErrorCode.ERR_CODE_SSL_EXCEPTION:
            return R.string.qihoo_accounts_dialog_error_ssl_exception;
        case ErrorCode.ERR_CODE_BAD_JSON_DATA:
        case ErrorCode.ERR_CODE_BAD_SERVER_DATA:
            return R.string.qihoo_accounts_dialog_error_bad_data;
        case ErrorCode.ERR_CODE_EMPTY_CAPTCHA:
            return R.string.qihoo_accounts_dialog_error_empty_captcha;
        case ErrorCode.ERR_CODE_OUT_OF_CERT_VALID_TIME:
            return R.string.qihoo_accounts_dialog_error_out_of_valid_time;
        case ErrorCode.ERR_CODE_CANNOT_SEND_SMS:
            return R.string.qihoo_accounts_dialog_error_up_reg_cannot_send;
        default:
            return fallback;
        }
    }

    /** Closes the dialog if it is still showing and its activity is alive. */
    public static void closeDialogsOnCallback(Activity activity, Dialog dialog) {
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}

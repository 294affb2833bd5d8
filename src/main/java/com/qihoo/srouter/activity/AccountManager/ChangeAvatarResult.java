/*
 * Maps numeric avatar-upload error codes to the string resource shown as a tip, and carries the
 * server's message and head-shot URL with the result.
 */
package com.qihoo.srouter.activity.AccountManager;

import com.qihoo.srouter.R;

public enum ChangeAvatarResult {
    success(0, R.string.account_upload_avatar_errtip_success),

    authentication_fail(5016, R.string.account_upload_avatar_errtip_authentication_fail),

    no_file(5030, R.string.account_upload_avatar_errtip_no_file),

    size_error(5031, R.string.account_upload_avatar_errtip_size_error),

    format_error(5032, R.string.account_upload_avatar_errtip_format_error),

    image_file_error(5033, R.string.account_upload_avatar_errtip_image_file_error),

    size_overflow(5034, R.string.account_upload_avatar_errtip_size_overflow),

    upload_fail(5035, R.string.account_upload_avatar_errtip_upload_fail),

    upload_bg_fail(5036, R.string.account_upload_avatar_errtip_upload_bg_fail),

    upload_more(6000, R.string.account_upload_avatar_errtip_upload_more);
    /**
     * Constants are single shared instances, so the message and head-shot URL set through the
     * setters stay on that constant for every later user until set again.
     */
    private int errno;
    private int tipRid;
    private String errmsg;
    private String head_shot;

    private ChangeAvatarResult(int errno, int tipResId) {
        this.errno = errno;
        this.tipRid = tipResId;
    }

    /**
     * Returns the same constant so a result can be tagged and passed on in one expression.
     */
    public ChangeAvatarResult setErrmsg(String message) {
        this.errmsg = message;
        return this;
    }

    public int getTip() {
        return this.tipRid;
    }

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public ChangeAvatarResult setHeadShot(String url) {
        this.head_shot = url;
        return this;
    }

    public String getHeadShot() {
        return head_shot;
    }
}

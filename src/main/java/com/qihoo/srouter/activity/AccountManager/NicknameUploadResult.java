/*
 * Nickname change outcomes, each pairing a code with a tip string resource; modified_fail uses -1,
 * and authentication_fail shares the avatar upload's tip string.
 */
package com.qihoo.srouter.activity.AccountManager;

import com.qihoo.srouter.R;

public enum NicknameUploadResult {
    
	success(0,R.string.account_upload_nickname_errtip_success),
    empty_name(205,R.string.account_upload_nickname_errtip_no_name),
    no_user(219,R.string.account_upload_nickname_errtip_no_user),
    name_invailed(226,R.string.account_upload_nickname_errtip_name_invailed),
    name_used(260,R.string.account_upload_nickname_errtip_name_used),
    name_alldigtal(262,R.string.account_upload_nickname_errtip_name_alldigtal),
    name_360U(263,R.string.account_upload_nickname_errtip_name_360U),
    name_specialCode(264,R.string.account_upload_nickname_errtip_name_specialCode),
    name_360(265,R.string.account_upload_nickname_errtip_name_360),
    authentication_fail(5016,R.string.account_upload_avatar_errtip_authentication_fail),
    name_too_long(5021,R.string.account_upload_nickname_errtip_name_too_long),
    name_too_short(5020,R.string.account_upload_nickname_errtip_name_too_short),
    modified_fail(-1, R.string.account_upload_nickname_errtip_modified_fail),
    modified_more(6000,R.string.account_upload_nickname_errtip_modified_more);
	
	/**
	 * detail is kept on the shared constant, so a value set by withDetail is seen by every user of
	 * that constant.
	 */
	private String detail;
	private int code;
	private int textResId;
	
	private NicknameUploadResult(int code, int textResId){
		this.code = code;
		this.textResId = textResId;
	}
    
    /**
     * Returns the constant itself to allow chaining.
     */
    public NicknameUploadResult withDetail(String detail){
    	this.detail = detail;
    	return this;
    }
}

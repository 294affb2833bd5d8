/*
 * Maps each numeric result code the server returns for a nickname change to a string resource
 * shown to the user, with an optional server message attached at runtime.
 */
package com.qihoo.srouter.activity.AccountManager;

import com.qihoo.srouter.R;

/**
 * 更新用户名回返码
 * 
 *
 */
public enum ChangeNickNameResult {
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
	/**
	 * Uses -1 instead of a server code, so it cannot clash with the positive codes above.
	 */
	modified_fail(-1,R.string.account_upload_nickname_errtip_modified_fail),
	modified_more(6000,R.string.account_upload_nickname_errtip_modified_more);

	//6000        修改昵称次数超过一定次数限制
	
	;
	private int errno;
	private int tipRid;
    /**
     * Starts null, and each constant exists only once, so a message set here is seen by every
     * caller of that constant until it is replaced.
     */
    private String errmsg;

	/**
	 * Returns the same constant so calls can chain, for example
	 * name_used.setErrmsg(msg).getErrmsg().
	 */
	public ChangeNickNameResult setErrmsg(String errmsg) {
		this.errmsg = errmsg;
		return this;
	}

	/**
	 * The tip argument is an Android string resource id and is kept as tipRid.
	 */
	ChangeNickNameResult(int errno, int tip){
    	this.errno=errno;
    	this.tipRid=tip;
    }
    /**
     * 获得对使用者的提示
     * @return
     */
    public int getTip(){
    	return tipRid;
    }
    /**
     * 获得服务器返回的错误号
     * @return
     */
    public int getErrno(){
    	return errno;
    }
    public String getErrmsg(){
    	return this.errmsg;
    }
}

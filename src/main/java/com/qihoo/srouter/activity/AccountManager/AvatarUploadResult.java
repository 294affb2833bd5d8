/*
 * Avatar upload outcomes, each pairing a server code with a tip string resource.
 * UploadResultHandler shows the tip, and on success it takes getMessage as the new avatar URL.
 */
package com.qihoo.srouter.activity.AccountManager;

import com.qihoo.srouter.R;

public enum AvatarUploadResult {
	/**
	 * 修改头像成功
	 */
	success(0, R.string.account_upload_avatar_errtip_success),

	/**
	 * 身份验证失败
	 */
	authentication_fail(5016,
			R.string.account_upload_avatar_errtip_authentication_fail),

	/**
	 * 没有上传图片文件
	 */
	no_file(5030, R.string.account_upload_avatar_errtip_no_file),

	/**
	 * 图片文件尺寸错误
	 */
	size_error(5031, R.string.account_upload_avatar_errtip_size_error),

	/**
	 * 图片文件格式错误
	 */
	format_error(5032, R.string.account_upload_avatar_errtip_format_error),

	/**
	 * 图片文件错误
	 */
	image_file_error(5033, R.string.account_upload_avatar_errtip_image_file_error),

	/**
	 * 上传的图片文件过大
	 */
	size_overflow(5034, R.string.account_upload_avatar_errtip_size_overflow),

	/**
	 * 头像上传失败
	 */
	upload_fail(5035, R.string.account_upload_avatar_errtip_upload_fail),

	/**
	 * 头像上传背景失败
	 */
	upload_bg_fail(5036, R.string.account_upload_avatar_errtip_upload_bg_fail),

	/**
	 * 修改头像次数过多
	 */
	upload_more(6000, R.string.account_upload_avatar_errtip_upload_more);

	/**
	 * detail and message live on the shared enum constant, so a value set through withDetail or
	 * withMessage stays for every later user of that constant until it is overwritten.
	 */
	private String detail;
	private String message;
	private int code;
	private int textResId;

	private AvatarUploadResult(int code, int textResId) {
		this.code = code;
		this.textResId = textResId;
	}

	/**
	 * Returns the same constant, which allows chaining such as
	 * upload_fail.withDetail("").getTextResId() in the activity.
	 */
	public AvatarUploadResult withDetail(String detail) {
		this.detail = detail;
		return this;
	}

	public int getTextResId() {
		return textResId;
	}

	public AvatarUploadResult withMessage(String message) {
		this.message = message;
		return this;
	}

	public String getMessage() {
		return message;
	}

}

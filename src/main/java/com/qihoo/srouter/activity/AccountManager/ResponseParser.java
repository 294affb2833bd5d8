/*
 * Maps the JSON bodies of avatar-upload and nickname-change replies to result constants. Each
 * method reads the numeric "errno" and the "errmsg" text, picks the constant matching the code,
 * and attaches the text as detail.
 */
package com.qihoo.srouter.activity.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Throws JSONException only when the text is not a JSON object; missing fields fall back to
     * defaults instead.
     */
    public static AvatarUploadResult parseUploadResult(String json) throws JSONException{
        JSONObject jsonObject = new JSONObject(json);
        // A missing or non-numeric errno becomes -1, which falls through to upload_fail; for
        // example {"errmsg":"x"} yields upload_fail with detail "x".
        int erroo = jsonObject.optInt("errno", -1);
        String des = jsonObject.optString("errmsg", "");
        // Read for every reply but attached only on success, where it goes in through withMessage
        // and may be null if the field is absent.
        String img_path = jsonObject.optString("head_shot", null);
        AvatarUploadResult adResult;
        switch (erroo){
            case 0:
                adResult = AvatarUploadResult.success.withDetail(des).withMessage(img_path);
                break;
            case 5030:
                adResult = AvatarUploadResult.no_file.withDetail(des);
                break;
            case 5031:
                adResult = AvatarUploadResult.size_error.withDetail(des);
                break;
            case 5032:
                adResult = AvatarUploadResult.format_error.withDetail(des);
                break;
            case 5033:
                adResult = AvatarUploadResult.image_file_error.withDetail(des);
                break;
            case 5034:
                adResult = AvatarUploadResult.size_overflow.withDetail(des);
                break;
            case 60000:
                adResult = AvatarUploadResult.upload_more.withDetail(des);
                break;
            case 5016:
                adResult = AvatarUploadResult.authentication_fail.withDetail(des);
                break;
            // Any code not listed, including -1, is reported as upload_fail.
            default:
                adResult = AvatarUploadResult.upload_fail.withDetail(des);
                break;
        }
        return adResult;
    }

    /**
     * 改名返回码
     */
    public static NicknameUploadResult parseModifyResult(String json) throws JSONException{
        // Same parsing scheme as parseUploadResult, with its own set of codes; 5016 and 60000 are
        // shared with the avatar mapping.
        JSONObject jsonObject = new JSONObject(json);
        int erroo = jsonObject.optInt("errno", -1);
        String des = jsonObject.optString("errmsg", "");
        NicknameUploadResult naResult;
        switch (erroo){
            case 0:
                naResult = NicknameUploadResult.success.withDetail(des);
                break;
            case 205:
                naResult = NicknameUploadResult.empty_name.withDetail(des);
                break;
            case 219:
                naResult = NicknameUploadResult.no_user.withDetail(des);
                break;
            case 260:
                naResult = NicknameUploadResult.name_used.withDetail(des);
                break;
            case 226:
                naResult = NicknameUploadResult.name_invailed.withDetail(des);
                break;
            case 263:
                naResult = NicknameUploadResult.name_360U.withDetail(des);
                break;
            case 262:
                naResult = NicknameUploadResult.name_alldigtal.withDetail(des);
                break;
            case 264:
                naResult = NicknameUploadResult.name_specialCode.withDetail(des);
                break;
            case 5016:
                naResult = NicknameUploadResult.authentication_fail.withDetail(des);
                break;
            case 5020:
                naResult = NicknameUploadResult.name_too_short.withDetail(des);
                break;
            case 5021:
                naResult = NicknameUploadResult.name_too_long.withDetail(des);
                break;
            case 60000:
                naResult = NicknameUploadResult.modified_more.withDetail(des);
                break;
            // Unlisted codes and a missing errno map to modified_fail, with errmsg or an empty
            // string as detail.
            default:
                naResult = NicknameUploadResult.modified_fail.withDetail(des);
                break;
        }
        return naResult;
    }

}

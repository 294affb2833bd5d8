// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.model.CaptchaData: a captcha
// picture and its id (sc), which goes back with the typed answer.
package com.qihoo360.accounts.core.auth.model;

public class CaptchaData {
    public byte[] bytes;
    public String sc;
}

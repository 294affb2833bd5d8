/*
 * Holds the signed-in account's cookies and profile, and carries them between components as a
 * Parcel. The Q and T cookies can be read under several getter names (getQ, getCookieQ and
 * getLoginCookie, and the same for T). getQt joins them into the request's qt value through
 * buildCookie. The Parcel constructor and writeToParcel must list the nine fields in the same
 * order, since a Parcel carries no field names.
 */
package com.qihoo.srouter.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in account: the account cookies q and t, the qid (also the push user id) and the
 * profile shown in the menus. Parcelable, so it can be saved in a Bundle and passed to the
 * message service.
 */
public class UserInfo implements Parcelable {
    /**
     * The Q cookie; getQ, getCookieQ and getLoginCookie all return this one field.
     */
    private String q;
    /**
     * The T cookie; getT, getCookieT and getLoginToken all return this one field.
     */
    private String t;
    /**
     * The account's qid. The push service stores it as the user id, so getUserId and setUserId
     * read and write it too.
     */
    private String qid;
    private String username;
    private String nickname;
    private String avatarUrl;
    private String loginEmail;
    private String secPhoneNumber;
    /**
     * The account name the account manager knows the account by.
     */
    private String u;

    /**
     * Android reads this static field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new UserInfoCreator();

    public UserInfo() {
    }

    /**
     * Reads the strings in the order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later field reads its neighbour's value.
     */
    public UserInfo(Parcel in) {
        q = in.readString();
        t = in.readString();
        qid = in.readString();
        username = in.readString();
        nickname = in.readString();
        avatarUrl = in.readString();
        loginEmail = in.readString();
        secPhoneNumber = in.readString();
        u = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(q);
        dest.writeString(t);
        dest.writeString(qid);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
        dest.writeString(loginEmail);
        dest.writeString(secPhoneNumber);
        dest.writeString(u);
    }

    @Override
    public int describeContents() {
        // 0 means none of the flattened fields is a file descriptor; all nine are plain strings.
        return 0;
    }

    /**
     * The "qt" value of the cloud requests: the Q and T cookies in one string, for example
     * buildCookie("a", "b") gives "Q=a;T=b".
     */
    public static String buildCookie(String q, String t) {
        // String concatenation turns a null cookie into the text "null", so buildCookie(null, "b")
        // gives "Q=null;T=b" rather than failing.
        return "Q=" + q + ";T=" + t;
    }

    public String getQt() {
        return buildCookie(q, t);
    }

    public String getCookieQT() {
        return getQt();
    }

    public String getQ() {
        return q;
    }

    public String getCookieQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getT() {
        return t;
    }

    public String getCookieT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getUserId() {
        return qid;
    }

    public void setUserId(String userId) {
        this.qid = userId;
    }

    /**
     * getUserName and getUsername are two names for the same field.
     */
    public String getUserName() {
        return username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setLoginEmail(String loginEmail) {
        this.loginEmail = loginEmail;
    }

    public void setSecPhoneNumber(String secPhoneNumber) {
        this.secPhoneNumber = secPhoneNumber;
    }

    /**
     * Returns u, the field set through setU.
     */
    public String getAccountName() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    /**
     * The Q cookie, as the account manager's account holds it.
     */
    public String getLoginCookie() {
        return q;
    }

    /**
     * The T cookie, as the account manager's account holds it.
     */
    public String getLoginToken() {
        return t;
    }
}

// Stands in for the accounts SDK's com.qihoo360.accounts.utils.InputChecker: checks what the user
// typed before anything is sent. Each check gives 0 when the input is fine, else the id of the
// string that says what is wrong.
package com.qihoo360.accounts.utils;

import android.text.TextUtils;

import com.qihoo360.accounts.R;

import java.util.regex.Pattern;

public class InputChecker {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static int isEmailValid(String email) {
        if (TextUtils.isEmpty(email)) {
            return R.string.qihoo_accounts_valid_email_error_null;
        }
        if (email.contains(" ")) {
            return R.string.qihoo_accounts_valid_email_error_blankspace;
        }
        if (!EMAIL.matcher(email).matches()) {
            return R.string.qihoo_accounts_valid_email_error_no_email;
        }
        return 0;
    }

    public static int isPhoneNumberValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return R.string.qihoo_accounts_valid_phone_error_null;
        }
        if (phone.contains(" ")) {
            return R.string.qihoo_accounts_valid_phone_error_blankspace;
        }
        if (!PHONE.matcher(phone).matches()) {
            return R.string.qihoo_accounts_valid_phone_error_no_number;
        }
        return 0;
    }

    /** 6 to 20 characters, no blanks, no Chinese, not all one character, not a plain run like 123456. */
    public static int isPasswordValid(String password) {
        if (TextUtils.isEmpty(password)) {
            return R.string.qihoo_accounts_valid_password_error_null;
        }
        if (password.contains(" ")) {
            return R.string.qihoo_accounts_valid_password_error_blankspace;
        }
        if (password.length() < 6) {
            return R.string.qihoo_accounts_valid_password_error_length_short;
        }
        if (password.length() > 20) {
            return R.string.qihoo_accounts_valid_password_error_length_long;
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= 0x4e00 && c <= 0x9fa5) {
                return R.string.qihoo_accounts_valid_password_error_chinese;
            }
            if (i > 0) {
                char p = password.charAt(i - 1);
                same &= c == p;
                up &= c == p + 1;
                down &= c == p - 1;
            }
        }
        if (same) {
            return R.string.qihoo_accounts_valid_password_error_samechars;
        }
        if (up || down) {
            return R.string.qihoo_accounts_valid_password_error_continuous;
        }
        return 0;
    }
}

/*
 * Converts a byte count into a float value and a unit label (KB, MB or GB, using 1024 steps). The
 * unit is either chosen automatically or forced by the caller. The result is formatted to at most
 * one decimal place, with or without the unit appended.
 */
package com.qihoo.srouter.util;

import java.text.DecimalFormat;

public class FileSizeValue {
    private static final String TAG = "FileSizeValue";
    private static final String DECIMAL_FORMAT = "#.#";

    public static final String UNIT_KB = "KB";
    public static final String UNIT_MB = "MB";
    public static final String UNIT_GB = "GB";

    public static final long ONE_KB = 1024;
    public static final long ONE_MB = ONE_KB * 1024;
    public static final long ONE_GB = ONE_MB * 1024;

    public static final int OUT_UNIT_KB = 1;
    public static final int OUT_UNIT_MB = 2;
    public static final int OUT_UNIT_GB = 3;

    private float mValue;
    private String mUnit;

    /**
     * Picks the largest unit that gives a value of at least 1, else KB. For 1536 bytes,
     * 1536/1048576 is under 1, giving 1.5 KB. For 3221225472 bytes, the value is 3 GB. Zero and
     * negative counts end up in KB.
     */
    public FileSizeValue(long traffic) {
        LogUtil.d(TAG, "FileSizeValue traffic = " + traffic);
        long oneKb = 1 * ONE_KB;
        long oneMb = 1 * ONE_MB;
        long oneGb = 1 * ONE_GB;

        float tmpValue = 0;
        tmpValue = ((float) traffic) / oneMb;
        if (tmpValue < 1) {
            mValue = ((float) traffic) / oneKb;
            mUnit = UNIT_KB;
        } else {
            tmpValue = ((float) traffic) / oneGb;
            if (tmpValue < 1) {
                mValue = ((float) traffic) / oneMb;
                mUnit = UNIT_MB;
            } else {
                mValue = tmpValue;
                mUnit = UNIT_GB;
            }
        }
    }

    /**
     * For an outUnit other than the three OUT_UNIT constants, mValue stays 0 and mUnit stays null.
     */
    public FileSizeValue(long traffic, int outUnit) {
        switch (outUnit) {
        case OUT_UNIT_KB:
            mValue = traffic / ((float) ONE_KB);
            mUnit = UNIT_KB;
            break;
        case OUT_UNIT_MB:
            mValue = traffic / ((float) ONE_MB);
            mUnit = UNIT_MB;
            break;
        case OUT_UNIT_GB:
            mValue = traffic / ((float) ONE_GB);
            mUnit = UNIT_GB;
            break;
        default:
            break;
        }
    }

    @Override
    public String toString() {
        return toString(DECIMAL_FORMAT);
    }

    /**
     * "#.#" keeps at most one fraction digit and drops a trailing zero: 2.0 becomes "2", and 1.25
     * becomes "1.2" under DecimalFormat's default half-even rounding.
     */
    public String getValue() {
        DecimalFormat df = new DecimalFormat(DECIMAL_FORMAT);
        return df.format(mValue);
    }

    public float getValueBeforeFormat() {
        return mValue;
    }

    public String toString(String formater) {
        // The unit letters are appended to the pattern as a literal suffix, so "#.#" with KB turns
        // 1.5 into "1.5KB", with no space.
        DecimalFormat df = new DecimalFormat(formater + mUnit);
        return df.format(mValue);
    }

    public String getUnit() {
        return mUnit;
    }
}

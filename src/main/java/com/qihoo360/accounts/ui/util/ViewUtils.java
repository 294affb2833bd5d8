/*
 * Writes a View's scroll X directly through its private mScrollX field, found by reflection. The
 * lookup runs once and its result, success or failure, is kept in static fields, so each later
 * call costs only a flag check. If the field cannot be found or written, the set, increment and
 * decrement calls leave the view unchanged and raise no error.
 */
package com.qihoo360.accounts.ui.util;

import android.view.View;

import java.lang.reflect.Field;

public class ViewUtils {
    public static final String TAG = "ACCOUNT.ViewUtils";

    private static Class sViewClass;
    private static boolean sViewClassLoaded;

    private static Field sViewMethodScrollX;
    private static boolean sViewMethodScrollXLoaded;

    private static final boolean loadViewClass() {
        if (sViewClassLoaded) {
            return (sViewClass != null);
        }
        // Setting the flag before the attempt keeps a failed lookup from being retried.
        sViewClassLoaded = true;
        try {
            sViewClass = Class.forName("android.view.View");
        } catch (ClassNotFoundException e) {
            // ignore
        }
        return (sViewClass != null);
    }

    private static final boolean loadViewScrollX() {
        if (sViewMethodScrollXLoaded) {
            return (sViewMethodScrollX != null);
        }
        sViewMethodScrollXLoaded = true;
        if (!loadViewClass()) {
            return false;
        }
        try {
            // getDeclaredField searches only View itself, where this field must be declared.
            sViewMethodScrollX = sViewClass.getDeclaredField("mScrollX");
            sViewMethodScrollX.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // ignore
        }
        return sViewMethodScrollX != null;
    }

    public static final void setScrollX(View view, int scrollX) {
        if (loadViewScrollX()) {
            try {
                // Writing the field skips scrollTo, so this change triggers no scroll callback or
                // redraw.
                sViewMethodScrollX.set(view, scrollX);
            } catch (IllegalArgumentException e) {
                // ignore
            } catch (IllegalAccessException e) {
                // ignore
            }
        }
    }

    public static final void incScrollX(View view, int offset) {
        if (loadViewScrollX()) {
            try {
                // Adds to the current getScrollX value: scroll 100 and offset 30 store 130.
                sViewMethodScrollX.set(view, view.getScrollX() + offset);
            } catch (IllegalArgumentException e) {
                // ignore
            } catch (IllegalAccessException e) {
                // ignore
            }
        }
    }

    public static final void decScrollX(View view, int offset) {
        if (loadViewScrollX()) {
            try {
                sViewMethodScrollX.set(view, view.getScrollX() - offset);
            } catch (IllegalArgumentException e) {
                // ignore
            } catch (IllegalAccessException e) {
                // ignore
            }
        }
    }

}

/*
 * Two overloads of applyWindowStyle change how a window sits relative to the status bar. The
 * Window overload sets a flag, guarded by the API level. The PopupWindow overload looks up a
 * setter by reflection and calls it only when the lookup succeeds. Neither keeps state, so each
 * call stands alone and can safely be repeated.
 */
package com.qihoo.srouter.reflect;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

/**
 * Lets the app's windows reach under the status bar: activities get a translucent status bar,
 * and popups are laid out in screen coordinates, so one shown at (0, 0) covers the status bar
 * too.
 */
public class PopupWindowHelper {

    /**
     * Makes the status bar translucent, with the window's content under it. Does nothing before
     * Android 4.4, which has no translucent status bar.
     */
    public static void applyWindowStyle(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Lays the popup out in screen coordinates. The setter is hidden before Android 10, hence
     * reflection; where it cannot be found the popup stays as it is.
     */
    public static void applyWindowStyle(PopupWindow popupWindow) {
        // The lookup matches both name and signature, so the parameter list must be exactly the
        // one boolean the setter takes.
        Method method = ReflectionUtils.findMethod(PopupWindow.class, "setLayoutInScreenEnabled",
                new Class[] { boolean.class });
        if (method != null) {
            ReflectionUtils.invokeMethod(popupWindow, method, true);
        }
    }
}

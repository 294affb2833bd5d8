/*
 * Wraps Java reflection lookups and calls so that failures never throw. Each helper catches every
 * Throwable, logs it only when DEBUG is true (it starts false and nothing here changes it), and
 * returns null instead. A typical use runs resolveClass, then findMethod or findField, then
 * invokeMethod or getFieldValue, passing each result on. A null from an earlier step makes the
 * later steps return null too, because their NullPointerException is caught.
 */
package com.qihoo.srouter.reflect;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
    
    private static final String TAG = "ReflectionUtils";
    private static boolean DEBUG = false;
    
    /**
     * A non-null instance wins and its runtime class is used, so strClass is then ignored.
     * Otherwise the name is loaded with Class.forName. A null name, an empty name or an unknown
     * class gives null.
     */
    public static Class resolveClass(Object instance, String strClass) {
        Class clazz = null;

        if (instance != null) {
            clazz = instance.getClass();
        } else if (strClass != null && strClass.length() > 0) {
            try {
                clazz = Class.forName(strClass);
            } catch (ClassNotFoundException e) {
                if (DEBUG)
                    Log.e(TAG, "exception", e);
            } catch (Throwable e) {
                if (DEBUG)
                    Log.e(TAG, "exception", e);
            }
        }

        return clazz;
    }

    /**
     * Uses getDeclaredMethod, so only methods declared by clazz itself are found, private ones
     * included, and inherited ones are not. arrayClass must match the parameter types exactly. A
     * null or empty name returns null without any lookup.
     */
    public static Method findMethod(Class clazz, String name,
            Class[] arrayClass) {
        Method method = null;
        if (name != null && name.length() > 0) {
            try {
                method = clazz.getDeclaredMethod(name, arrayClass);
            } catch (NoSuchMethodException e) {
                if (DEBUG)
                    Log.e(TAG, "exception", e);
            } catch (Throwable e) {
                if (DEBUG)
                    Log.e(TAG, "exception", e);
            }
        }

        return method;
    }

    /**
     * Finds only fields declared by clazz itself, including private ones. A null clazz or name
     * fails inside the try and returns null.
     */
    public static Field findField(Class clazz, String name) {
        Field field = null;
        try {
            field = clazz.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            if (DEBUG)
                Log.e(TAG, "exception", e);
        } catch (Throwable e) {
            if (DEBUG)
                Log.e(TAG, "exception", e);
        }

        return field;
    }

    /**
     * Turns access checks off just for the call and restores them afterwards when they were on
     * before. A null result can mean a void method, a method that returned null, or any failure,
     * including an exception thrown by the invoked method. For a static method, object may be
     * null.
     */
    public static Object invokeMethod(Object object, Method method,
            Object... args) {
        Object result = null;

        try {
            boolean originalAccessible = method.isAccessible();
            if (!originalAccessible) {
                method.setAccessible(true);
            }

            result = method.invoke(object, args);

            if (!originalAccessible) {
                method.setAccessible(false);
            }
        } catch (IllegalArgumentException e) {
            if (DEBUG)
                Log.e(TAG, "exception", e);
        } catch (IllegalAccessException e) {
            if (DEBUG)
                Log.e(TAG, "exception", e);
        } catch (InvocationTargetException e) {
            if (DEBUG)
                Log.e(TAG, "exception", e);
        } catch (Throwable e) {
            if (DEBUG)
                Log.e(TAG, "exception", e);
        }

        return result;
    }

    /**
     * Follows the same access pattern for reading a field. A primitive value comes back boxed, for
     * example an int field as an Integer.
     */
    public static Object getFieldValue(Object object, Field field) {

        Object result = null;

        try {

            boolean originalAccessible = field.isAccessible();
            if (!originalAccessible) {
                field.setAccessible(true);
            }

            result = field.get(object);

            if (!originalAccessible) {
                field.setAccessible(false);
            }

        } catch (IllegalArgumentException e) {
            if (DEBUG)
                Log.e(TAG, "exception", e);
        } catch (IllegalAccessException e) {
            if (DEBUG)
                Log.e(TAG, "exception", e);
        } catch (Throwable e) {
            if (DEBUG)
                Log.e(TAG, "exception", e);
        }

        return result;

    }

}

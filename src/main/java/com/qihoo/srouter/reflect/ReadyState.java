/*
 * Holds a static ready flag that markReady sets to true.
 */
package com.qihoo.srouter.reflect;

public class ReadyState {

    private static boolean sEnabled = false;

    private static Boolean m_readyState = null;

    public static void markReady() {
        m_readyState = true;
    }
}

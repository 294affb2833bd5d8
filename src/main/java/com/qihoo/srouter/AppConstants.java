/*
 * Empty final class; it holds no constants, state or behavior.
 */
package com.qihoo.srouter;

public final class AppConstants {
}

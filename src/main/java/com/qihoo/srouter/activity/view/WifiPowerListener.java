/*
 * Declares an empty package-private interface with no methods or constants.
 */
package com.qihoo.srouter.activity.view;

interface WifiPowerListener {
}

/*
 * A single yes-or-no check that takes an Android Context.
 */
package com.qihoo.miop;

import android.content.Context;

public interface INetworkValidator {
	boolean isValid(Context context);
}

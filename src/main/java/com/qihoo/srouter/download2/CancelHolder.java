/*
 * Holds one CancelFlag reference, which starts out null.
 */
package com.qihoo.srouter.download2;

public final class CancelHolder {
	private CancelFlag flag = null;
}

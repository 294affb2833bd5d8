/*
 * Holds a single cancelled flag, which SafeHandler reads before it dispatches a message.
 */
package com.qihoo.srouter.download2;

public final class CancelFlag {
	boolean cancelled;
}

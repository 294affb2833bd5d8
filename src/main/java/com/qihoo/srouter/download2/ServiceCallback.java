/*
 * A marker interface with no methods; DownloadRegistry keeps instances of it in its listener list.
 */
package com.qihoo.srouter.download2;

public interface ServiceCallback {
}

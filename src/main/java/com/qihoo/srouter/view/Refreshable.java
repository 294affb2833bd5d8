/*
 * Interface with a single no-argument refresh method.
 */
package com.qihoo.srouter.view;

public interface Refreshable {

	public void refresh();
}

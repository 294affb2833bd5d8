/*
 * A single test that decides whether a given Android Context is accepted.
 */
package com.qihoo.route;

import android.content.Context;

public abstract interface ContextCheck
{
  public abstract boolean accepts(Context context);
}

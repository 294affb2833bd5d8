/*
 * A LinkedHashMap in insertion order that evicts its eldest entry once an insert brings the size
 * up to maxSize.
 */
package com.qihoo.route;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache extends LinkedHashMap
{
  private int maxSize;

  public LruCache(int maxSize)
  {
    super(10, 0.75F, false);

    this.maxSize = maxSize;
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry eldest)
  {
    // Runs after each put, so with maxSize 3 the third insert removes the first one and at most 2
    // entries remain.
    return size() >= this.maxSize;
  }
}

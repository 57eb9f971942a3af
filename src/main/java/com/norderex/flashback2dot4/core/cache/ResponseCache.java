/*
 * A bounded map shared between threads, with every put and get synchronized on the cache.
 */
package com.norderex.flashback2dot4.core.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory cache of responses; the least recently used entry goes once maxEntries is passed.
 */
public class ResponseCache
{
  private final Map map;

  public ResponseCache(final int maxEntries)
  {
    // With access order set to true, a get counts as a use. After each put, removeEldestEntry
    // drops the least recently used entry once size exceeds maxEntries. For example, with
    // maxEntries 2: put a, put b, get a, then put c removes b.
    this.map = new LinkedHashMap(16, 0.75f, true) {
      @Override
      protected boolean removeEldestEntry(Map.Entry eldest)
      {
        return size() > maxEntries;
      }
    };
  }

  public synchronized void put(Object key, Object value)
  {
    this.map.put(key, value);
  }

  public synchronized Object get(Object key)
  {
    return this.map.get(key);
  }
}

/*
 * Holds one value, which may be null, and get returns it unchanged.
 */
package com.norderex.flashback2dot4.core.async;

/**
 * A value that may be absent; get returns null then.
 */
public final class Optional
{
  private final Object value;

  public Optional(Object value)
  {
    this.value = value;
  }

  public Object get()
  {
    return this.value;
  }
}

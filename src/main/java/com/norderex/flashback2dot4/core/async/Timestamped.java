/*
 * Pairs a value with a time in milliseconds; both fields are final and package-visible.
 */
package com.norderex.flashback2dot4.core.async;

final class Timestamped
{
  final Object value;
  final long timeMillis;

  Timestamped(Object value, long timeMillis)
  {
    this.value = value;
    this.timeMillis = timeMillis;
  }
}

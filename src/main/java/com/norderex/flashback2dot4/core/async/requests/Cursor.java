/*
 * Shared cursor logic for player queues. Subclasses supply count and load, and this class moves
 * position and calls load, all while holding the object's lock. setCallback must come before the
 * first move: it stores the callback that load reports to, and it rewinds position so that the
 * first next delivers startPosition.
 */
package com.norderex.flashback2dot4.core.async.requests;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.playlist.Playlist;

/**
 * A player queue's cursor: next and previous move it and load the entry under it.
 */
abstract class Cursor
  implements Playlist
{
  int startPosition;
  /**
   * -1 means the cursor sits before the first entry. With startPosition 0, the first next moves to
   * 0.
   */
  int position = -1;
  AsyncCallback callback;

  /** The number of entries known so far. */
  abstract int count();

  /** Delivers the entry at position to the callback. */
  abstract void load();

  @Override
  public final synchronized void setCallback(AsyncCallback callback)
  {
    this.callback = callback;
    this.position = this.startPosition - 1;
  }

  @Override
  public final synchronized void next()
  {
    this.position++;
    load();
  }

  @Override
  public final synchronized void previous()
  {
    this.position--;
    load();
  }

  @Override
  public final synchronized boolean hasNext()
  {
    // For example, with count 3 and position 1, 2 < 3 gives true; at position 2 it gives false.
    return this.position + 1 < count();
  }

  @Override
  public final synchronized boolean hasPrevious()
  {
    return this.position > 0;
  }
}

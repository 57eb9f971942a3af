/*
 * A contract for a player queue that is stepped forward and back. The callback must be set before
 * any move, because each move delivers its entry to that callback.
 */
package com.norderex.flashback2dot4.core.async.playlist;

import com.norderex.flashback2dot4.core.async.AsyncCallback;

/**
 * A player queue. next and previous move the cursor and deliver that entry's Video to the callback
 * as onResult(request, video). Setting the callback puts the cursor back before the first entry.
 */
public interface Playlist
{
  void setCallback(AsyncCallback callback);

  void next();

  void previous();

  boolean hasNext();

  boolean hasPrevious();
}

package com.norderex.flashback2dot4.core.client;

import android.net.Uri;

/**
 * The stats client handed to the player's tracker.
 */
public interface StatsClient
{
  /** Requests the URI in the background; the answer is dropped. */
  void ping(Uri uri);
}

package com.norderex.flashback2dot4.core.client;

import android.net.Uri;

import com.norderex.flashback2dot4.core.async.AsyncCallback;

/**
 * The ads client handed to the player's ad scheduler.
 */
public interface AdsClient
{
  /** Delivers the VastAd of the VAST document at the URI, keyed by the URI. */
  void load(Uri vastUri, AsyncCallback callback);
}

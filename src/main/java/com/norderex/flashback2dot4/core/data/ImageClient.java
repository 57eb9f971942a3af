/*
 * Declares three image requests, each reporting its decoded Bitmap to an AsyncCallback instead of
 * returning it.
 */
package com.norderex.flashback2dot4.core.data;

import android.net.Uri;

import com.norderex.flashback2dot4.core.async.AsyncCallback;

/**
 * Loads images; each result is a Bitmap.
 */
public interface ImageClient
{
  void loadThumbnail(Uri uri, AsyncCallback callback);

  void requestBanner(Uri uri, AsyncCallback callback);

  void requestThumbnail(Uri uri, AsyncCallback callback);
}

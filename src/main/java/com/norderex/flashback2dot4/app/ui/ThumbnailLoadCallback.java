/*
 * Last step of the overlay's load chain: it places the loaded Bitmap in the thumbnail view. On
 * failure it logs the request and passes the error to ErrorReporter, and the thumbnail view is
 * left unchanged.
 */
package com.norderex.flashback2dot4.app.ui;

import android.graphics.Bitmap;

import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;

/**
 * Thumbnail load callback.
 *
 */
final class ThumbnailLoadCallback implements AsyncCallback {
  final RemoteControlOverlay owner;

  ThumbnailLoadCallback(RemoteControlOverlay owner) {
    this.owner = owner;
  }


  @Override
  public void onError(Object sender, Exception error) {
    L.error("Error loading thumbnail [request=" + sender + "]", error);
    ErrorReporter.report(owner.activity, error);
  }


  @Override
  public void onResult(Object sender, Object result) {
    Bitmap bitmap = (Bitmap) result;
    owner.thumbnailView.setImageBitmap(bitmap);
  }
}

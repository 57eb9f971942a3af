/*
 * Implements all three ImageClient requests the same way. A task on the injected executor opens
 * the URI as a java.net.URL, buffers the whole response in memory, decodes the bytes with a
 * BitmapDecoder, and reports to the callback on the executor's thread.
 */
package com.norderex.flashback2dot4.core.data;

import android.net.Uri;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.converter.Converter;
import com.norderex.flashback2dot4.core.converter.http.BitmapDecoder;
import com.norderex.flashback2dot4.core.utils.Preconditions;
import com.norderex.flashback2dot4.googlemobile.common.io.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Downloads images on the executor and decodes them into Bitmaps. The callback gets the Uri as
 * its request.
 */
public final class ImageLoader
  implements ImageClient
{
  private final Executor executor;
  /**
   * A single decoder is shared by every load, including loads running at the same time on the
   * executor.
   */
  private final Converter decoder = new BitmapDecoder();

  public ImageLoader(Executor executor)
  {
    // A null executor fails here, at construction, rather than at the first load.
    this.executor = Preconditions.checkNotNull(executor);
  }

  @Override
  public final void loadThumbnail(Uri uri, AsyncCallback callback)
  {
    load(uri, callback);
  }

  @Override
  public final void requestBanner(Uri uri, AsyncCallback callback)
  {
    load(uri, callback);
  }

  @Override
  public final void requestThumbnail(Uri uri, AsyncCallback callback)
  {
    load(uri, callback);
  }

  private void load(final Uri uri, final AsyncCallback callback)
  {
    this.executor.execute(new Runnable() {
      @Override
      public void run()
      {
        Object bitmap;
        try {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          InputStream in = new URL(uri.toString()).openStream();
          IoUtils.copy(in, out);
          in.close();
          bitmap = ImageLoader.this.decoder.decode(out.toByteArray());
        } catch (Exception e) {
          callback.onError(uri, e);
          return;
        }
        callback.onResult(uri, bitmap);
      }
    });
  }
}

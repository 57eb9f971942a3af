/*
 * Supplies the GDataClient to code that depends on it.
 */
package com.norderex.flashback2dot4.core.di;

import com.norderex.flashback2dot4.core.client.GDataClient;

public interface GDataClientProvider
{
  GDataClient getGDataClient();
}

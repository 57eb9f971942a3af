/*
 * Supplies the AdsClient to code that depends on it.
 */
package com.norderex.flashback2dot4.core.di;

import com.norderex.flashback2dot4.core.client.AdsClient;

public interface AdsClientProvider
{
  AdsClient getAdsClient();
}

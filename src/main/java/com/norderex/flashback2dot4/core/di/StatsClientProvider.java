/*
 * Supplies the StatsClient to code that depends on it.
 */
package com.norderex.flashback2dot4.core.di;

import com.norderex.flashback2dot4.core.client.StatsClient;

public interface StatsClientProvider
{
  StatsClient getStatsClient();
}

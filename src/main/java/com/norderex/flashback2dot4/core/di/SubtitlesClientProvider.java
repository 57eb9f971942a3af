/*
 * Supplies the SubtitlesClient to code that depends on it.
 */
package com.norderex.flashback2dot4.core.di;

import com.norderex.flashback2dot4.core.client.SubtitlesClient;

public interface SubtitlesClientProvider
{
  SubtitlesClient getSubtitlesClient();
}

package com.norderex.flashback2dot4.core.di;

import com.norderex.flashback2dot4.core.client.HistoryStore;

public interface HistoryStoreProvider
{
  HistoryStore getHistoryStore();
}

package com.norderex.flashback2dot4.core.di;

import com.norderex.flashback2dot4.core.client.ApiComponent;

public interface ApiComponentProvider
{
  ApiComponent getApiComponent();
}

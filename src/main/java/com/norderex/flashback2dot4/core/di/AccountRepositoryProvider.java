package com.norderex.flashback2dot4.core.di;

import com.norderex.flashback2dot4.core.client.AccountRepository;

public interface AccountRepositoryProvider
{
  AccountRepository getAccountRepository();
}

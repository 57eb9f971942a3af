/*
 * Caches one PlusOneClient per account name. Each is built on first request from an
 * ApiaryPlusOneApi, a new al instance, and the two executors given to the constructor.
 * getOrCreateClient checks a non-null name against the device's accounts of the queried type. If
 * the name is gone, it drops any cached client and returns null. A null name maps to one client
 * built with no account, which skips status registration. Both provider methods go through
 * getOrCreateClient. It is synchronized, so concurrent callers get the same client for a name.
 */
package com.norderex.flashback2dot4.plus1;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageManager;

import com.google.android.plus1.ApiaryPlusOneApi;
import com.google.android.plus1.al;
import com.google.android.plus1.w;
import com.google.common.base.Supplier;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class PlusOneClientManager
  implements PlusOneClientProvider
{
  private final PackageManager packageManager;
  private final String packageName;
  private final Supplier developerKeySupplier;
  private final Supplier clientIdSupplier;
  private final AccountManager accountManager;
  private final Executor uiThreadExecutor;
  private final Executor backgroundExecutor;
  /**
   * Keyed by account name. HashMap accepts the null key used for the no-account client. The map is
   * touched only in the constructor and the synchronized getOrCreateClient.
   */
  private final Map clients;

  public PlusOneClientManager(String packageName, PackageManager packageManager, String developerKey, String clientId, AccountManager accountManager, Executor uiThreadExecutor, Executor backgroundExecutor)
  {
    this.packageName = Preconditions.checkNotEmpty(packageName, "packageName cannot be empty");
    this.packageManager = Preconditions.checkNotNull(packageManager, "packageManager cannot be null");
    this.accountManager = Preconditions.checkNotNull(accountManager, "accountManager cannot be null");
    this.uiThreadExecutor = Preconditions.checkNotNull(uiThreadExecutor, "uiThreadExecutor cannot be null");
    this.backgroundExecutor = Preconditions.checkNotNull(backgroundExecutor, "backgroundExecutor cannot be null");
    // Empty keys and IDs fail here at construction, not on the first client request.
    Preconditions.checkNotEmpty(developerKey, "plusOneDeveloperKey cannot be empty");
    this.developerKeySupplier = new DeveloperKeySupplier(this, developerKey);
    Preconditions.checkNotEmpty(clientId, "plusOneClientId cannot be empty");
    this.clientIdSupplier = new ClientIdSupplier(this, clientId);
    this.clients = new HashMap();
  }

  @Override
  public final w getPlusOneClient(String accountName)
  {
    PlusOneClient plusOneClient = getOrCreateClient(accountName);
    // Unwraps to the inner client, or returns null for an account that is not found.
    return plusOneClient == null ? null : plusOneClient.client;
  }

  @Override
  public final boolean isPlusOneEnabled(String accountName)
  {
    PlusOneClient plusOneClient = getOrCreateClient(accountName);
    // False for an unknown account, and false when the client's status is missing or its flag is
    // unset.
    return plusOneClient != null && plusOneClient.isAvailable();
  }

  protected final synchronized PlusOneClient getOrCreateClient(String accountName)
  {
    Account account = null;
    if (accountName != null) {
      // Accounts are re-read on every call, so a removed account is noticed on the next request.
      Account[] accounts = this.accountManager.getAccountsByType("com.google");
      for (Account candidate : accounts) {
        if (candidate.name.equals(accountName)) {
          account = candidate;
          break;
        }
      }
      if (account == null) {
        L.warn("Account is not / no longer found in AccountManager.");
        // Dropping the stale entry means the account gets a fresh client if it is added again.
        this.clients.remove(accountName);
        return null;
      }
    }
    PlusOneClient plusOneClient = (PlusOneClient)this.clients.get(accountName);
    if (plusOneClient == null) {
      ApiaryPlusOneApi api = new ApiaryPlusOneApi(this.accountManager, account, this.developerKeySupplier, this.packageManager, this.packageName, this.clientIdSupplier);
      al cache = new al();
      w client = new w(api, cache, this.uiThreadExecutor, this.backgroundExecutor);
      // For example, a null accountName builds a client with a null account and withoutAccount set
      // to true, and stores it under the null key.
      plusOneClient = new PlusOneClient(client, accountName == null);
      this.clients.put(accountName, plusOneClient);
    }
    return plusOneClient;
  }
}

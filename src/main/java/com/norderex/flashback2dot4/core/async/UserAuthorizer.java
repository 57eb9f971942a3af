/*
 * Keeps the signed-in Google account and its auth token, saving the account name and username in
 * shared preferences. requestAuth may show account dialog 7 and fetch a token interactively, while
 * withAuth only uses a saved account silently. Interactive callers queue in pendingCallbacks; the
 * first starts the fetch, and updateAuth, onAuthError or notifyNoAuth later drain the whole queue.
 * Sign-in changes and logouts go to registered AuthStateListeners, and wrapRequester adds a
 * one-time token refresh on HTTP 401. Most methods synchronize on the instance, and
 * ProfileFetchCallback takes the same lock before changing auth.
 */
package com.norderex.flashback2dot4.core.async;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.ListView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.BaseApplication;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class UserAuthorizer
{
  /**
   * Current auth, held in memory only; null until a token arrives and again after clearAuth or
   * onAuthError. The preferences may still name an account while this is null.
   */
  UserAuth auth;

  /**
   * requestAuth callers waiting for an interactive sign-in; a non-empty list means a fetch or the
   * account dialog is already under way, so later callers only join it.
   */
  private final List pendingCallbacks;

  /**
   * Account to fetch when the account dialog is cancelled; resolveAuth clears it before showing
   * the dialog.
   */
  private Account pendingAccount;

  final AccountManager accountManager;

  private final SharedPreferences prefs;

  protected final UserAuth.AuthMethod authMethod;

  /**
   * Copy-on-write, so iteration in clearAuth and updateAuth sees a stable snapshot even if
   * listeners are added meanwhile; adding the same listener twice keeps one entry.
   */
  private final Set listeners;

  /**
   * When set, fetchAuthToken uses ProfileAuthCallback instead of ActivityAuthCallback, and
   * resolveAuth fetches the profile whenever the current auth has no username.
   */
  Requester profileRequester;

  /**
   * Uses the CLIENTLOGIN auth method and its token type.
   */
  public UserAuthorizer(AccountManager accountManager, SharedPreferences prefs)
  {
    this(accountManager, prefs, UserAuth.AuthMethod.CLIENTLOGIN);
  }

  private UserAuthorizer(AccountManager accountManager, SharedPreferences prefs, UserAuth.AuthMethod authMethod)
  {
    this.accountManager = Preconditions.checkNotNull(accountManager);
    this.prefs = Preconditions.checkNotNull(prefs);
    this.pendingCallbacks = new LinkedList();
    this.listeners = new CopyOnWriteArraySet();
    this.authMethod = authMethod;
  }

  public final void setProfileRequester(Requester myProfileRequester)
  {
    this.profileRequester = Preconditions.checkNotNull(myProfileRequester, "myProfileRequester cannot be null");
  }

  /**
   * Core of requestAuth. With auth present it answers at once, unless a profile requester is set
   * and the username is empty; then the profile is fetched first and ProfileFetchCallback answers
   * on the activity's UI thread. Without auth, the callback is queued and only the first queued
   * caller starts work.
   */
  private synchronized void resolveAuth(Activity activity, boolean refresh, AuthListener callback)
  {
    if (this.auth != null)
    {
      Preconditions.checkNotNull(this.auth, "callbackOrReRequestMyProfile called without userAuth");
      if ((this.profileRequester != null) && (TextUtils.isEmpty(this.auth.username)))
      {
        this.profileRequester.execute(GDataRequests.myProfileRequest(this.auth), new UiThreadCallback(activity, new ProfileFetchCallback(this, callback)));
        return;
      }callback.onAuth(this.auth);
    }
    else
    {
      this.pendingCallbacks.add(callback);
      // Size 1 means nothing is running yet; a caller that arrives before the fetch ends is
      // answered by the same drain in updateAuth, onAuthError or notifyNoAuth.
      if (this.pendingCallbacks.size() == 1)
      {
        // A saved account that still exists on the device is fetched directly without asking;
        // otherwise the picker dialog is shown.
        Account account = findAccountByName(getStoredAccountName());
        if (account != null) {
          fetchAuthToken(account, activity);
        }
        else
        {
          this.pendingAccount = null;
          showAccountDialog(activity);
        }
      }
    }
  }

  public final synchronized void requestAuth(Activity activity, AuthListener callback)
  {
    resolveAuth(activity, false, callback);
  }

  /**
   * Non-interactive variant: answers from memory, else asks for the saved account's token without
   * prompting. Unlike requestAuth the listener is not queued, so concurrent callers each start
   * their own request, and a missing account erases the saved account and username.
   */
  public final synchronized void withAuth(AuthListener callback)
  {
    if (this.auth != null)
    {
      callback.onAuth(this.auth);
    }
    else
    {
      Account account = findAccountByName(getStoredAccountName());
      if (account != null)
      {
        // With notifyAuthFailure false, a token that needs user approval comes back as an intent,
        // which AuthTokenCallback turns into onNoAuth.
        this.accountManager.getAuthToken(account, this.authMethod.authTokenType, false, new SilentAuthCallback(this, callback), null);
      }
      else
      {
        clearStoredAuth();
        callback.onNoAuth();
      }
    }
  }

  public final synchronized void addListener(AuthStateListener listener)
  {
    this.listeners.add(listener);
  }

  /**
   * Full sign-out: forgets the in-memory auth and the saved account, then calls onLogout on every
   * listener even if nobody was signed in. Queued requestAuth callers stay in the queue.
   */
  public final synchronized void clearAuth()
  {
    this.auth = null;
    clearStoredAuth();
    for (AuthStateListener l : (Set<AuthStateListener>)this.listeners) {
      l.onLogout();
    }
  }

  /**
   * Signs out when the current or saved account is no longer among the device's Google accounts;
   * with neither set, findAccountByName gets null and returns null, so clearAuth still runs and
   * listeners get onLogout.
   */
  final synchronized void validateAuth()
  {
    if (findAccountByName(this.auth != null ? this.auth.accountName : getStoredAccountName()) == null)
      clearAuth();
  }

  private synchronized String getStoredAccountName()
  {
    return this.prefs.getString("user_account", null);
  }

  final synchronized String getStoredUsername()
  {
    return this.prefs.getString("username", null);
  }

  /**
   * commit writes the preferences synchronously before returning.
   */
  final synchronized void clearStoredAuth() {
    this.prefs.edit().remove("user_account").remove("username").commit();
  }

  /**
   * Also true when only a saved account exists and no token has been fetched yet.
   */
  public final synchronized boolean hasAuth() {
    return (this.auth != null) || (this.prefs.contains("user_account"));
  }

  /**
   * Called with a fresh token. Stores the auth in memory and preferences, tells listeners only if
   * the account changed, then hands the new auth to every queued requestAuth caller and empties
   * the queue.
   */
  protected final synchronized void updateAuth(Activity activity, UserAuth newAuth)
  {
    // Example: signed in as account A and a new token for A arrives, so authChanged is false and
    // listeners are skipped; from null, or switching to account B, it is true.
    boolean authChanged = (this.auth == null) || (!TextUtils.equals(this.auth.accountName, newAuth.accountName));
    this.auth = newAuth;
    this.prefs.edit().putString("user_account", this.auth.accountName)
      .putString("username", this.auth.username).commit();
    if (authChanged) {
      for (AuthStateListener l : (Set<AuthStateListener>)this.listeners) {
        l.onAuthChanged(activity, newAuth);
      }
    }
    // The queue is copied and cleared before callbacks run, so a callback that calls back into
    // this object does not alter the list being iterated.
    List callbacks = new ArrayList(this.pendingCallbacks);
    this.pendingCallbacks.clear();
    for (AuthListener callback : (List<AuthListener>)callbacks)
      callback.onAuth(this.auth);
  }

  /**
   * Drops the in-memory auth and saved account, then fails every queued caller with the same
   * error; state listeners are not told.
   */
  final synchronized void onAuthError(Exception error)
  {
    L.debug("authentication error", error);
    this.auth = null;
    clearStoredAuth();
    List callbacks = new ArrayList(this.pendingCallbacks);
    this.pendingCallbacks.clear();
    for (AuthListener callback : (List<AuthListener>)callbacks)
      callback.onError(error);
  }

  /**
   * Tells every queued caller there is no auth and erases the saved account; the in-memory auth is
   * left as it is.
   */
  protected final synchronized void notifyNoAuth() {
    clearStoredAuth();
    List callbacks = new ArrayList(this.pendingCallbacks);
    this.pendingCallbacks.clear();
    for (AuthListener callback : (List<AuthListener>)callbacks)
      callback.onNoAuth();
  }

  private synchronized void showAccountDialog(Activity activity) {
    activity.showDialog(7);
  }

  /**
   * Called when the picker is cancelled; with no pending account, queued callers are released with
   * onNoAuth instead of being left waiting.
   */
  protected final synchronized void onAccountDialogResult(Activity activity) {
    if (this.pendingAccount != null) {
      fetchAuthToken(this.pendingAccount, activity);
      this.pendingAccount = null;
    } else {
      notifyNoAuth();
    }
  }

  /**
   * findAccountByName and the dialog both go through here, so each lookup queries the account
   * manager afresh.
   */
  protected final synchronized Account[] getGoogleAccounts()
  {
    L.debug();
    return this.accountManager.getAccountsByType("com.google");
  }

  /**
   * Builds dialog 7: one row per Google account plus a final "other account" row. Example: with
   * two accounts the list has three rows, and tapping position 2, equal to the account count,
   * leads to add-account in AccountItemClickListener. Clicks are handled by the listener set on
   * the ListView, so setItems gets null.
   */
  public final Dialog createAccountDialog(Activity activity)
  {
    Account[] googleAccounts = getGoogleAccounts();
    String[] accountNames = new String[googleAccounts.length + 1];
    for (int i = 0; i < googleAccounts.length; i++) {
      accountNames[i] = googleAccounts[i].name;
    }
    accountNames[googleAccounts.length] = activity.getString(R.string.other_account);
    AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.accounts_title).setItems(accountNames, null).setOnCancelListener(new DialogCancelListener(this, activity)).setOnKeyListener(new SearchKeyListener(this)).create();
    ListView listView = dialog.getListView();
    listView.setOnItemClickListener(new AccountItemClickListener(this, googleAccounts, activity));
    return dialog;
  }

  protected final void fetchAuthToken(Account account, Activity activity)
  {
    L.debug("fetching authToken for " + account.name);
    // Interactive fetch: the activity is passed so any approval screen can be shown; the callback
    // follows whether a profile requester is set.
    this.accountManager.getAuthToken(account, this.authMethod.authTokenType, null, activity, this.profileRequester == null ? new ActivityAuthCallback(this, activity) : new ProfileAuthCallback(this, activity), null);
  }

  /**
   * Exact, case-sensitive name match; a null name or no match returns null.
   */
  protected final Account findAccountByName(String accountName)
  {
    if (accountName != null) {
      for (Account account : getGoogleAccounts()) {
        if (accountName.equals(account.name)) {
          return account;
        }
      }
    }
    return null;
  }

  /**
   * Used after an HTTP 401. Invalidates the rejected token, then waits for a new one for the
   * current or saved account without prompting. On success the in-memory auth gets the new token;
   * on any failure, or when no account is found, the old token is returned unchanged.
   */
  public final synchronized String refreshAuthToken(String invalidAuthToken)
  {
    String authToken = invalidAuthToken;
    // Invalidation comes first so the account manager does not hand back the same cached token.
    this.accountManager.invalidateAuthToken("com.google", invalidAuthToken);
    Account account = findAccountByName(this.auth != null ? this.auth.accountName : getStoredAccountName());
    if (account != null)
      try {
        authToken = this.accountManager.blockingGetAuthToken(account, this.authMethod.authTokenType, false);
        if (authToken != null) {
          // With only a saved account and no in-memory auth, the new token is returned but not
          // stored.
          if (this.auth != null) {
            this.auth = new UserAuth(this.auth.accountName, this.auth.username, this.authMethod, authToken);
          }
        } else {
          authToken = invalidAuthToken;
        }
      } catch (OperationCanceledException e) {
        L.debug();
      } catch (IOException e) {
        L.debug("authToken refresh IOException");
      } catch (AuthenticatorException e) {
        L.debug("authToken refresh AuthenticatorException");
      }
    return authToken;
  }

  public final Requester wrapRequester(Requester requester)
  {
    return new RetryingRequester(this, requester);
  }

  /**
   * Starts AccountsChangedService for each broadcast it receives, doing no other work in the
   * receiver.
   */
  public static class AccountsChangedReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      context.startService(new Intent(context, AccountsChangedService.class));
    }
  }

  public static class AccountsChangedService extends Service
  {
    @Override
    public IBinder onBind(Intent intent)
    {
      return null;
    }

    /**
     * Per start: drops auth if its account is gone, prunes the saved comma-separated list of
     * confirmed account names to accounts still on the device, then stops itself.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
      ((BaseApplication)getApplication()).getUserAuthorizer().validateAuth();
      BaseApplication app = (BaseApplication)getApplication();
      UserAuthorizer userAuth = app.getUserAuthorizer();
      SharedPreferences prefs = app.getPreferences();
      Account[] accounts = userAuth.getGoogleAccounts();
      Set accountNames = new HashSet();
      for (Account account : accounts) {
        accountNames.add(account.name);
      }

      // Example: a saved "a,b,c" with device accounts a and c becomes "a,c", in HashSet order; an
      // empty value splits into no names and stays empty.
      String confirmedAccounts = prefs.getString("adult_content_confirmations", "");
      String[] confirmedAccountsArr = TextUtils.split(confirmedAccounts, ",");
      Set newConfirmations = new HashSet();
      Collections.addAll(newConfirmations, confirmedAccountsArr);

      newConfirmations.retainAll(accountNames);
      String newConfirmedAccounts = TextUtils.join(",", newConfirmations);
      prefs.edit().putString("adult_content_confirmations", newConfirmedAccounts).commit();

      stopSelf();
      // The system does not restart this service if it is killed before finishing.
      return START_NOT_STICKY;
    }
  }
}

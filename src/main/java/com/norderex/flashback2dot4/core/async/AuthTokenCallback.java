/*
 * Turns an AccountManager token result into one of three outcomes that subclasses implement. run
 * reads the result bundle and either reports a token with the account name and the authorizer's
 * auth method, or reports no auth or an error. A cancelled request becomes onNoAuth, while IO and
 * authenticator failures become onError.
 */
package com.norderex.flashback2dot4.core.async;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.model.UserAuth;

import java.io.IOException;

abstract class AuthTokenCallback
  implements AccountManagerCallback
{
  final UserAuthorizer authorizer;

  AuthTokenCallback(UserAuthorizer authorizer)
  {
    this.authorizer = authorizer;
  }

  @Override
  public void run(AccountManagerFuture accountManagerFuture)
  {
    try
    {
      // getResult waits for the request to finish and throws the checked exceptions caught below.
      Bundle bundle = (Bundle)accountManagerFuture.getResult();
      // An "intent" key means user interaction is still required; this is reported as no auth
      // rather than as an error.
      if (bundle.containsKey("intent")) {
        onNoAuth();
      } else {
        // The returned account name is mapped back to an Account from the current Google account
        // list.
        Account account = this.authorizer.findAccountByName(bundle.getString("authAccount"));
        String authTokenString = bundle.getString("authtoken");

        if (authTokenString != null)
        {
          L.debug("got authToken for " + account.name);
          onAuthToken(account.name, this.authorizer.authMethod, authTokenString);
        }
        else
        {
          L.debug("got null authToken for " + account.name);
          // A result without a token is reported as an authenticator failure.
          onError(new AuthenticatorException());
        }
      }
    } catch (OperationCanceledException e) {
      L.debug();
      onNoAuth();
    } catch (IOException e) {
      L.debug("login IOException");
      onError(e);
    } catch (AuthenticatorException e) {
      L.debug("login AuthenticatorException");
      onError(e);
    }
  }

  public abstract void onNoAuth();

  public abstract void onError(Exception error);

  public abstract void onAuthToken(String accountName, UserAuth.AuthMethod authMethod, String authToken);
}

// Stand-in for the obfuscated +1 library's button base. Loading a URL shows h_(), asks g() for
// the account (which answers through b(String)), then shows the +1 state of the URL from the
// account's client w. A click without an account asks h() for a sign-in; with one it toggles the
// account's +1 of the URL through its client, shows the new state and then calls i().
package com.google.android.plus1;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Collections;

public abstract class BasePlusOneButton extends LinearLayout
{
  private Uri uri;
  private String accountName;
  private w client;

  public BasePlusOneButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setOnClickListener(view -> {
      if (accountName == null || client == null)
        h();
      else
        client.a(uri, listener(true));
    });
  }

  protected abstract CharSequence a(u plusOnes);

  protected abstract void a(CharSequence text);

  protected abstract w a(String accountName);

  protected abstract void b();

  protected abstract void c();

  protected abstract void d();

  protected abstract String e();

  protected abstract String f();

  protected abstract void g();

  protected abstract void h();

  protected abstract void h_();

  protected abstract void i();

  protected void a(Activity activity, Uri uri)
  {
    this.uri = uri;
    h_();
    g();
  }

  /**
   * Sets the account (null for none) and loads the URL's +1 state through its client.
   */
  protected void b(String accountName)
  {
    this.accountName = accountName;
    client = a(accountName);
    if (client == null || uri == null)
    {
      showError();
      return;
    }
    h_();
    client.a(Collections.singleton(uri), listener(false));
  }

  private ac listener(boolean clicked)
  {
    return new ac()
    {
      @Override
      public void a(Object result)
      {
        showPlusOnes((u)result);
        if (clicked)
          i();
      }

      @Override
      public void a(Exception error)
      {
        showError();
      }
    };
  }

  private void showPlusOnes(u plusOnes)
  {
    if (plusOnes.b.booleanValue())
      d();
    else
      c();
    a((CharSequence)(accountName == null ? f() : a(plusOnes)));
  }

  private void showError()
  {
    b();
    a((CharSequence)e());
  }
}

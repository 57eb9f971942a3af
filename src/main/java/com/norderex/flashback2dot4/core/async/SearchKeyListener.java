/*
 * Consumes the search key while the account dialog is showing, so pressing it does nothing there;
 * every other key is left to the dialog's default handling.
 */
package com.norderex.flashback2dot4.core.async;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener
  implements DialogInterface.OnKeyListener
{
  final UserAuthorizer authorizer;

  SearchKeyListener(UserAuthorizer authorizer)
  {
    this.authorizer = authorizer;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    return keyCode == KeyEvent.KEYCODE_SEARCH;
  }
}

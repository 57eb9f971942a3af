/*
 * When the account dialog is cancelled, removes dialog 7 so the next showDialog builds it afresh,
 * then lets the authorizer either fetch the pending account's token or tell waiting callers there
 * is no auth.
 */
package com.norderex.flashback2dot4.core.async;

import android.app.Activity;
import android.content.DialogInterface;

import com.norderex.flashback2dot4.core.L;

final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final UserAuthorizer authorizer;
  final Activity activity;

  DialogCancelListener(UserAuthorizer authorizer, Activity activity)
  {
    this.authorizer = authorizer;
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    L.debug();
    this.activity.removeDialog(7);

    this.authorizer.onAccountDialogResult(this.activity);
  }
}

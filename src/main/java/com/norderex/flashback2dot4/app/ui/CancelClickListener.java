/*
 * Handles the comment dialog's negative button by cancelling the dialog and then emptying the
 * shared text field, so no discarded draft stays in it.
 */
package com.norderex.flashback2dot4.app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final CommentComposer composer;
    final EditText input;

    CancelClickListener(CommentComposer composer, EditText editText) {
        this.composer = composer;
        this.input = editText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        input.setText(null);
    }
}

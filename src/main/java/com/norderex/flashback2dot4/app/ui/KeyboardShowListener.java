/*
 * When the comment dialog appears, this listener focuses the text field and asks the input method
 * manager to show the soft keyboard for it, with SHOW_IMPLICIT. The keyboard step is skipped if
 * the service is null.
 */
package com.norderex.flashback2dot4.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class KeyboardShowListener implements DialogInterface.OnShowListener {
    final CommentComposer composer;
    final EditText input;

    KeyboardShowListener(CommentComposer composer, EditText editText) {
        this.composer = composer;
        this.input = editText;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) composer.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

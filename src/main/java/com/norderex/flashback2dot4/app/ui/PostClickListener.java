/*
 * Handles the dialog's positive button by passing its text field to postComment, which rejects
 * short text and keeps it in the field, or posts it and clears the field.
 */
package com.norderex.flashback2dot4.app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

final class PostClickListener implements DialogInterface.OnClickListener {
    final CommentComposer composer;
    final EditText input;

    PostClickListener(CommentComposer composer, EditText editText) {
        this.composer = composer;
        this.input = editText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        composer.postComment(input);
    }
}

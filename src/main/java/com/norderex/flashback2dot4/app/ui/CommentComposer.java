/*
 * Drives the comments area under a video. A header row inflated into the list serves as the
 * add-comment input, and an EventListAdapterBase fills the list from the client's comment
 * requester. setVideo decides whether that input shows and which comments load. Tapping the input
 * asks for authorization, and on success SignInDialogCallback asks the activity to show dialog 19,
 * which createCommentDialog can build. Post and editor actions go through postComment, which
 * checks the length and hands the text to a CommentPostTask that reads currentVideo, activity,
 * gdataClient, analytics and adapter from this object.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.AppConfig;
import com.norderex.flashback2dot4.app.DialogFactory;
import com.norderex.flashback2dot4.app.adapters.CommentsAdapter;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.ui.EventListAdapterBase;
import com.norderex.flashback2dot4.core.ui.PagedListView;
import com.norderex.flashback2dot4.core.utils.Preconditions;

public final class CommentComposer implements View.OnClickListener, TextView.OnEditorActionListener {
    private final EditText commentInput;
    private final CharSequence hint;
    private final PagedListView listView;
    private final EventListAdapterBase listAdapter;
    /**
     * Holds the comment rows. listAdapter wraps it for loading, and CommentPostTask also writes to
     * it directly to insert a posted comment.
     */
    final CommentsAdapter adapter;

    final Activity activity;
    final GDataClient gdataClient;
    private final DialogFactory youTubeAuthorizer;
    private final AppConfig config;
    final Analytics analytics;

    /**
     * Video whose comments are currently displayed, if any.
     */
    Video currentVideo;

    public CommentComposer(
            Activity activity, PagedListView listView, GDataClient gdataClient,
            DialogFactory youTubeAuthorizer, AppConfig config, Analytics analytics, boolean ignoredFlag) {
        this.activity = Preconditions.checkNotNull(activity, "activity cannot be null");
        this.gdataClient = Preconditions.checkNotNull(gdataClient, "gdataClient cannot be null");
        this.youTubeAuthorizer =
                Preconditions.checkNotNull(youTubeAuthorizer, "youTubeAuthorizer cannot be null");
        this.config = Preconditions.checkNotNull(config, "config cannot be null");
        this.analytics = Preconditions.checkNotNull(analytics, "analytics cannot be null");
        this.listView = listView;
        // Inflated with the list as parent only for layout parameters and not attached; addHeader
        // places it above the comment rows.
        View header = activity.getLayoutInflater().inflate(
                R.layout.add_comment_button, listView, false);
        this.commentInput = header.findViewById(R.id.add_comment);
        this.hint = commentInput.getHint();
        commentInput.setOnClickListener(this);
        listView.addHeader(header);

        adapter = new CommentsAdapter(activity);
        // Loads pages from the comment requester into adapter and shows them in listView.
        this.listAdapter =
                new EventListAdapterBase(activity, listView, adapter,
                        gdataClient.getCommentRequester());
    }

    public final void clearComments() {
        setVideo(null);
    }

    /**
     * Three cases: null hides the input and empties the list; a video without a comments URI hides
     * the input and shows the comments-disabled message instead of loading; otherwise the input is
     * shown and one comments request for that URI is loaded.
     */
    public final void setVideo(Video vid) {
        this.currentVideo = vid;
        if (vid != null) {
            if (vid.commentsUri != null) {
                commentInput.setVisibility(View.VISIBLE);
                listAdapter
                        .loadRequests(new GDataRequest[] { GDataRequests.commentsRequest(vid.commentsUri) });
            } else {
                commentInput.setVisibility(View.GONE);
                listView.showMessage(activity.getString(R.string.comments_disabled));
            }
        } else {
            commentInput.setVisibility(View.GONE);
            listAdapter.clearItems();
        }
    }

    /**
     * Builds a new dialog around its own EditText on each call; the post, cancel and show
     * listeners all hold that same field, so post reads it, cancel empties it and show focuses it.
     */
    public final Dialog createCommentDialog() {
        final EditText editText = (EditText) activity.getLayoutInflater().inflate(
                R.layout.add_comment_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.comment_dialog_title)
                .setPositiveButton(activity.getString(R.string.comment_post_button),
                        new PostClickListener(this, editText))
                .setNegativeButton(activity.getString(android.R.string.cancel),
                        new CancelClickListener(this, editText)).create();
        // Spacing is 5 pixels on each side of the field.
        dialog.setView(editText, 5, 5, 5, 5);
        dialog.setOnShowListener(new KeyboardShowListener(this, editText));
        return dialog;
    }

    /*
     * EVENT HANDLERS
     */

    @Override
    public final void onClick(View v) {
        // A click on the header input does not open an editor by itself: it starts authorization
        // with the create-username message for the prompt, and the dialog follows only once auth
        // succeeds.
        youTubeAuthorizer.authorizeWithPrompt(activity, new SignInDialogCallback(this, activity),
                R.string.create_username_to_post_comment_message);
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only calls that carry a KeyEvent are handled, whatever the actionId; a null event
        // returns false, so the action is left unconsumed.
        boolean handled = false;
        if (event != null) {
            postComment(commentInput);
            commentInput.clearFocus();
            handled = true;
        }
        return handled;
    }

    void postComment(EditText editText) {
        // Trimmed first, so "  a  " becomes "a", has length 1, is rejected, and the field is
        // rewritten as "a"; "ok" has length 2 and passes, and the field is cleared at once while
        // posting waits for authorization.
        String commentText = editText.getText().toString().trim();
        if (commentText.length() < 2) {
            ErrorReporter.showError(activity,
                    R.string.comment_too_short);
            editText.setText(commentText);
        } else {
            youTubeAuthorizer.authorize(activity, new CommentPostTask(this, commentText));
            editText.setText(null);
        }
    }
}

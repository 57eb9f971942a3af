/*
 * Lets a signed-in user choose a YouTube username, checking availability against the server as
 * they type. The constructor builds the view, disables the field and sends a first suggestions
 * request for a hint taken from the account name. UsernameAvailabilityCallback then re-enables the
 * field and calls onSuggestions, which for that first reply fills in the top suggestion. After
 * that, UsernameTextWatcher debounces edits and, through UsernameCheckRunnable, calls
 * requestAvailability again. The show methods switch between the loading, available and
 * unavailable states and set the OK button each time; UsernameOkListener sends the creation
 * request.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.UsernameCallback;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Dialog that lets a signed-in user pick a YouTube username.
 *
 * <p>The default suggestion is derived from the prefix of the user's account
 * e-mail, with all characters other than letters and digits removed.
 *
 */
public final class CreateYoutubeUsernameDialog extends AlertDialog {
  /**
   * Used by UsernameTextWatcher; the star would also match empty text, but the watcher handles
   * that case before testing the pattern.
   */
  final static Pattern VALID_USERNAME_PATTERN = Pattern.compile("[A-Za-z0-9]*");
  private final static Pattern INVALID_CHARS_PATTERN =
      Pattern.compile("[^A-Za-z0-9]");

  final Activity activity;
  final String defaultHint;
  final GDataClient gdataClient;
  final UsernameCallback callback;
  final UserAuth userAuth;
  final Analytics analytics;
  final Handler handler;
  final View loadingBar;
  final TextView statusText;
  final EditText usernameField;
  /**
   * Last requested OK state, kept because the button may not exist yet when setOkEnabled runs;
   * onStart applies it.
   */
  private boolean okEnabled;
  private TextWatcher textWatcher;

  /**
   * @param activity the parent activity of this dialog
   * @param gdataClient client for communicating with YouTube
   * @param analytics a tracker for recording the username creation result
   * @param userAuth the user's userAuth
   * @param message a string resource to display in the dialog
   * @param callback function that will be called with the successful userAuth
   *     object
   */
  public CreateYoutubeUsernameDialog(final Activity activity, GDataClient gdataClient,
      Analytics analytics,
      UserAuth userAuth, int message, UsernameCallback callback) {
    super(activity);
    this.activity = Preconditions.checkNotNull(activity, "activity cannot be null");
    this.gdataClient =
        Preconditions.checkNotNull(gdataClient, "gdataClient cannot be null");
    this.analytics = Preconditions.checkNotNull(analytics, "analytics cannot be null");
    this.userAuth = Preconditions.checkNotNull(userAuth, "userAuth cannot be null");
    this.callback =
        Preconditions.checkNotNull(callback, "callback cannot be null");

    // Takes the text before the first "@", or empty text when the account has none, and the next
    // line strips every character that is not a letter or digit: a prefix "ab.c_1" becomes the
    // hint "abc1".
    String prefix =
        userAuth.account.contains("@") ? userAuth.account.split("@")[0] :
            "";
    defaultHint = INVALID_CHARS_PATTERN.matcher(prefix).replaceAll("");

    // Bound to the main looper so the watcher's delayed checks run on the UI thread, alongside the
    // views they read.
    handler = new Handler(activity.getMainLooper());
    LayoutInflater inflater = (LayoutInflater) activity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View body = inflater.inflate(R.layout.create_youtube_username_dialog,
        null);
    setView(body);
    setIcon(0);

    TextView msgView =
        body.findViewById(R.id.create_youtube_username_message);
    msgView.setText(Html.fromHtml(activity.getResources().getString(
        message, userAuth.account)));

    loadingBar = body.findViewById(R.id.loading_suggestions_bar);
    statusText =
        body.findViewById(R.id.username_status);
    usernameField = body.findViewById(R.id.username);
    // Caps the typed username at 20 characters.
    usernameField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
        20) });
    usernameField.setPrivateImeOptions("nm");
    // Stays disabled until the first availability reply or error arrives, because the callback
    // created with isFirstRequest true is what enables it.
    usernameField.setEnabled(false);
    setButton(DialogInterface.BUTTON_POSITIVE,
        activity.getString(R.string.ok),
        new UsernameOkListener(this));
    // Kept in a field so onSuggestions can detach it and reattach it.
    textWatcher = new UsernameTextWatcher(this);
    usernameField.addTextChangedListener(textWatcher);

    setOnCancelListener(new UsernameCancelListener(this));
    setOnDismissListener(new UsernameDismissListener(this));
    setOnKeyListener(new UsernameKeyListener(this));
    // The field is still empty here, so this first request uses defaultHint.
    requestAvailability(true);
  }

  /**
   * Sets the 'Ok' button's enabled state, and remembers it for when the
   * dialog is started.
   */
  final void setOkEnabled(boolean enabled) {
    okEnabled = enabled;
    Button okButton = getButton(DialogInterface.BUTTON_POSITIVE);
    // getButton returns null until the dialog's views are created, so before that the state is
    // only stored.
    if (okButton != null) {
      okButton.setEnabled(enabled);
    }
  }

  public final void onSuggestions(List<String> suggestions,
      boolean autoSet) {
    // autoSet is true only for the reply to the first request: the top suggestion is shown as
    // available and written into the field. An empty list leaves the field unchanged, with the
    // loading bar hidden and OK still disabled by showLoading.
    if (autoSet) {
      if (suggestions.size() > 0) {
        String suggestion = suggestions.get(0);
        showAvailable(suggestion);
        // Avoid triggering the text watcher while setting the suggestion.
        usernameField.removeTextChangedListener(textWatcher);
        // With the watcher attached, this setText would call showLoading and schedule a second
        // check for the suggestion that was just accepted.
        usernameField.setText(suggestion);
        usernameField.addTextChangedListener(textWatcher);
      }
    } else if (suggestions.size() > 0 &&
        suggestions.get(0).equals(usernameField.getEditableText().toString())) {
      // For later checks, the name counts as available only when the server's top suggestion
      // equals the field text exactly. For "abc", a reply starting with "abc1" shows the name as
      // unavailable.
      showAvailable(suggestions.get(0));
    } else {
      showUnavailable();
    }
    loadingBar.setVisibility(View.GONE);
  }

  final void requestAvailability(boolean isFirstRequest) {
    // An empty field falls back to the account-derived hint, which is also what
    // UsernameAvailabilityCallback compares against when it decides whether a reply is still
    // current.
    String hint =
        TextUtils.isEmpty(usernameField.getText().toString()) ?
            defaultHint : usernameField.getText().toString();
    GDataRequest gdata = GDataRequests.usernameSuggestionsRequest(hint);
    gdataClient.requestUsernameSuggestions(
        gdata,
        UiThreadCallback.create(activity,
            new UsernameAvailabilityCallback(this, isFirstRequest)));
    // Shows the loading state and disables OK until the reply arrives.
    showLoading();
  }

  final void showLoading() {
    loadingBar.setVisibility(View.VISIBLE);
    statusText.setVisibility(View.GONE);
    setOkEnabled(false);
  }

  final void showUnavailableMessage(String message) {
    statusText.setTextColor(activity.getResources().getColor(
        R.color.dialog_font));
    statusText.setText(message);
    statusText.setVisibility(View.VISIBLE);
    loadingBar.setVisibility(View.GONE);
    setOkEnabled(false);
  }

  private void showAvailable(String username) {
    setOkEnabled(true);
    loadingBar.setVisibility(View.GONE);
    statusText.setText(Html.fromHtml(activity.getString(
        R.string.username_is_available,
        username)));
    statusText.setTextColor(activity.getResources()
        .getColor(R.color.positive_message_font));
    statusText.setVisibility(View.VISIBLE);
  }

  final void showUnavailable() {
    setOkEnabled(false);
    loadingBar.setVisibility(View.GONE);
    statusText
        .setVisibility(View.VISIBLE);
    statusText.setTextColor(activity.getResources().getColor(
        R.color.dialog_font));
    statusText.setText(Html.fromHtml(activity.
        getString(R.string.username_is_unavailable_short,
        usernameField.getText().toString())));
  }

  @Override
  protected final void onStart() {
    // Applies the remembered OK state now that the button exists. Without this, a state set in the
    // constructor, such as the disabled OK from showLoading, would never reach the button.
    super.onStart();
    getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
        okEnabled);
  }

}

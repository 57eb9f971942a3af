/*
 * A +1 button view built in code. It is a horizontal row holding an icon container, which wraps an
 * indeterminate small spinner, followed by a label. Sizes, gaps, line count and spinner style come
 * from styled attributes, falling back to resource defaults. The base class hooks are overridden
 * to swap the icon background and spinner visibility for each state, to supply label and error
 * strings, and to fetch per-account clients from a PlusOneClientProvider. init must run before
 * setUri, g() or h(), because those depend on the activity and user authorizer it stores. The
 * AuthListener callbacks hand the account name to the base class's b(String), or null when there
 * is none.
 */
package com.norderex.flashback2dot4.plus1;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.plus1.BasePlusOneButton;
import com.google.android.plus1.u;
import com.google.android.plus1.w;
import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.BaseApplication;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.utils.Preconditions;
import com.norderex.flashback2dot4.core.utils.Util;

public class PlusOneButton extends BasePlusOneButton
  implements AuthListener
{
  /**
   * Taken by init from the activity's BaseApplication; it stays null until init runs.
   */
  private UserAuthorizer userAuthorizer;
  private PlusOneClientProvider plusOneClientProvider;
  /**
   * Set by init. setUri checks it to enforce call order, and e() passes it to the network check.
   */
  private Activity activity;
  private final FrameLayout iconContainer;
  private final ProgressBar progressBar;
  private final TextView textView;

  public PlusOneButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setFocusable(true);
    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    Resources resources = context.getResources();
    // Each attribute falls back to its resource default.
    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PlusOneButton, R.style.PlusOneButton, 0);
    this.iconContainer = new FrameLayout(context);
    this.iconContainer.setPadding(0, attributes.getDimensionPixelOffset(R.styleable.PlusOneButton_plusOneIconPaddingTop, resources.getDimensionPixelOffset(R.dimen.plus_one_button_icon_container_padding_top)), 0, 0);
    this.iconContainer.setFocusable(false);
    addView(this.iconContainer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    // Starts with the normal small spinner style. The inverse style is used when the attribute is
    // true, or when the resource default is true and no attribute is set.
    int progressBarStyle = android.R.attr.progressBarStyleSmall;
    if (attributes.getBoolean(R.styleable.PlusOneButton_plusOneProgressBarInverse, resources.getBoolean(R.bool.plus_one_button_progress_bar_inverse)))
      progressBarStyle = android.R.attr.progressBarStyleSmallInverse;
    this.progressBar = new ProgressBar(context, null, progressBarStyle);
    this.progressBar.setFocusable(false);
    this.progressBar.setIndeterminate(true);
    this.iconContainer.addView(this.progressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    this.textView = new TextView(context);
    this.textView.setFocusable(false);
    this.textView.setGravity(Gravity.CENTER_VERTICAL);
    // getDimension already returns pixels, so the size is given in COMPLEX_UNIT_PX; the default
    // scaled unit would scale the value a second time.
    this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getDimension(R.styleable.PlusOneButton_plusOneTextSize, resources.getDimension(R.dimen.plus_one_button_text_size)));
    // setLines fixes the label's height at that many lines, whatever the text length.
    this.textView.setLines(attributes.getInteger(R.styleable.PlusOneButton_plusOneTextLines, resources.getInteger(R.integer.plus_one_button_text_lines)));
    // The label takes the rest of the row.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // The margin places the configured icon-to-text gap between the icon container and the label.
    params.leftMargin = attributes.getDimensionPixelOffset(R.styleable.PlusOneButton_plusOneIconTextGap, resources.getDimensionPixelOffset(R.dimen.plus_one_button_icon_text_gap));
    addView(this.textView, params);
    // The TypedArray is recycled only after the last attribute read above; it must not be read
    // after this.
    attributes.recycle();
  }

  @Override
  protected final CharSequence a(u plusOnes)
  {
    // Label text comes from PlusOneUtil.getPlusOneText, which uses the shared zero, one and many
    // count strings.
    return PlusOneUtil.getPlusOneText(getContext(), plusOnes);
  }

  @Override
  protected final void b()
  {
    this.iconContainer.setBackgroundResource(R.drawable.ic_plusone_standard_error);
    // Hidden, the spinner keeps its space, so the layout does not shift between states.
    this.progressBar.setVisibility(View.INVISIBLE);
  }

  @Override
  protected final void c()
  {
    // Same hidden-spinner layout as the error state, with the plain icon.
    this.iconContainer.setBackgroundResource(R.drawable.ic_plusone_standard_off);
    this.progressBar.setVisibility(View.INVISIBLE);
  }

  @Override
  protected final void d()
  {
    // Same layout again, with the highlighted icon.
    this.iconContainer.setBackgroundResource(R.drawable.ic_plusone_standard_on);
    this.progressBar.setVisibility(View.INVISIBLE);
  }

  @Override
  protected final String e()
  {
    // Uses the generic error string when the network check passes and the offline string
    // otherwise. For example, with no connection the label reads plus_one_offline_error.
    return getContext().getString(Util.isNetworkAvailable(this.activity) ? R.string.plus_one_button_error : R.string.plus_one_offline_error);
  }

  @Override
  protected final String f()
  {
    return getContext().getString(R.string.plus_one_button_needs_permission);
  }

  @Override
  protected final void g()
  {
    // Passes this button as the AuthListener, whose onAuth, onError and onNoAuth methods are
    // below.
    this.userAuthorizer.withAuth(this);
  }

  @Override
  protected final void h()
  {
    // Same listener as g(), but this call also passes the activity stored by init.
    this.userAuthorizer.requestAuth(this.activity, this);
  }

  @Override
  protected final void h_()
  {
    this.iconContainer.setBackgroundResource(R.drawable.ic_plusone_standard_off_blank);
    // The spinner shows over the blank icon.
    this.progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  protected final void i()
  {
  }

  @Override
  protected final void a(CharSequence text)
  {
    this.textView.setText(text);
  }

  @Override
  protected final w a(String accountName)
  {
    // With PlusOneClientManager as the provider, this returns null when the named account is no
    // longer on the device.
    return this.plusOneClientProvider.getPlusOneClient(accountName);
  }

  public final void init(Activity activity, PlusOneClientProvider plusOneClientProvider)
  {
    this.activity = Preconditions.checkNotNull(activity, "activity cannot be null");
    Application application = activity.getApplication();
    // Rejects activities whose application is not a BaseApplication, because the user authorizer
    // is read from it.
    Preconditions.checkArgument(application instanceof BaseApplication, "activity is not a compatible activity");
    this.userAuthorizer = ((BaseApplication)application).getUserAuthorizer();
    // The provider is checked last, so a bad application fails first even when the provider is
    // also null.
    this.plusOneClientProvider = Preconditions.checkNotNull(plusOneClientProvider, "plusOneClient cannot be null");
  }

  @Override
  public final void onAuth(UserAuth userAuth)
  {
    // On success the account name goes to the base class.
    b(userAuth.accountName);
  }

  @Override
  public final void onError(Exception exception)
  {
    // onError and onNoAuth both pass null, so the base class receives the same value for either
    // case.
    b(null);
  }

  @Override
  public final void onNoAuth()
  {
    b(null);
  }

  public final void setUri(Uri uri)
  {
    Preconditions.checkNotNull(uri, "uri cannot be null");
    // Fails fast when init has not run, because the base call below needs the activity.
    Preconditions.checkNotNull(this.activity, "setUri cannot be called before init is called");
    a(this.activity, uri);
  }
}

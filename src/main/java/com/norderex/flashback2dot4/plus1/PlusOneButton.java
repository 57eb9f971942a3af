package com.norderex.flashback2dot4.plus1;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.plus1.BasePlusOneButton;
import com.google.android.plus1.u;
import com.google.android.plus1.w;
import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.Styleables;
import com.norderex.flashback2dot4.core.BaseApplication;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.utils.Preconditions;
import com.norderex.flashback2dot4.core.utils.Util;

/**
 * Horizontal button with a spinner inside an icon container, followed by a text label. init must
 * be called before setUri.
 */
public class PlusOneButton extends BasePlusOneButton
  implements AuthListener
{
  private UserAuthorizer userAuthorizer;
  private PlusOneClientProvider plusOneClientProvider;
  private Activity activity;
  private final FrameLayout iconContainer;
  private final ProgressBar progressBar;
  private final TextView textView;

  public PlusOneButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setFocusable(true);
    // Orientation 0 is horizontal and gravity 16 centres the children vertically.
    setOrientation(0);
    setGravity(16);
    Resources resources = context.getResources();
    // Attribute indexes 0 to 4 hold text size, text lines, icon top padding, inverse spinner flag
    // and icon-to-text gap. Each one falls back to its resource default.
    TypedArray attributes = context.obtainStyledAttributes(attrs, Styleables.plusOneButton, R.style.PlusOneButton, 0);
    this.iconContainer = new FrameLayout(context);
    this.iconContainer.setPadding(0, attributes.getDimensionPixelOffset(2, resources.getDimensionPixelOffset(R.dimen.plus_one_button_icon_container_padding_top)), 0, 0);
    this.iconContainer.setFocusable(false);
    // -2 is wrap_content for both dimensions.
    addView(this.iconContainer, new LinearLayout.LayoutParams(-2, -2));
    int i = android.R.attr.progressBarStyleSmall;
    if (attributes.getBoolean(3, resources.getBoolean(R.bool.plus_one_button_progress_bar_inverse)))
      i = android.R.attr.progressBarStyleSmallInverse;
    this.progressBar = new ProgressBar(context, null, i);
    this.progressBar.setFocusable(false);
    this.progressBar.setIndeterminate(true);
    // Gravity 17 centres the spinner inside the icon container.
    this.iconContainer.addView(this.progressBar, new FrameLayout.LayoutParams(-2, -2, 17));
    this.textView = new TextView(context);
    this.textView.setFocusable(false);
    this.textView.setGravity(16);
    this.textView.setTextSize(0, attributes.getDimension(0, resources.getDimension(R.dimen.plus_one_button_text_size)));
    this.textView.setLines(attributes.getInteger(1, resources.getInteger(R.integer.plus_one_button_text_lines)));
    // Width -1 is match_parent, so the label takes the rest of the row.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
    params.leftMargin = attributes.getDimensionPixelOffset(4, resources.getDimensionPixelOffset(R.dimen.plus_one_button_icon_text_gap));
    addView(this.textView, params);
    // The attributes are recycled after the last read and must not be used past this point.
    attributes.recycle();
  }

  @Override
  protected final CharSequence a(u plusOnes)
  {
    return PlusOneUtil.getPlusOneText(getContext(), plusOnes);
  }

  @Override
  protected final void b()
  {
    this.iconContainer.setBackgroundResource(R.drawable.ic_plusone_standard_error);
    // Visibility 4 hides the spinner but keeps its space, so the layout does not shift between
    // states.
    this.progressBar.setVisibility(4);
  }

  @Override
  protected final void c()
  {
    this.iconContainer.setBackgroundResource(R.drawable.ic_plusone_standard_off);
    this.progressBar.setVisibility(4);
  }

  @Override
  protected final void d()
  {
    this.iconContainer.setBackgroundResource(R.drawable.ic_plusone_standard_on);
    this.progressBar.setVisibility(4);
  }

  @Override
  protected final String e()
  {
    // When online the message is the generic error; otherwise it is the offline error.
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
    this.userAuthorizer.withAuth(this);
  }

  @Override
  protected final void h()
  {
    this.userAuthorizer.requestAuth(this.activity, this);
  }

  @Override
  protected final void h_()
  {
    this.iconContainer.setBackgroundResource(R.drawable.ic_plusone_standard_off_blank);
    // Visibility 0 shows the spinner over the blank icon.
    this.progressBar.setVisibility(0);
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
    return this.plusOneClientProvider.getPlusOneClient(accountName);
  }

  public final void init(Activity activity, PlusOneClientProvider plusOneClientProvider)
  {
    // The activity's application must be a BaseApplication, whose authorizer serves both g and h.
    this.activity = ((Activity)Preconditions.checkNotNull(activity, "activity cannot be null"));
    Application application = activity.getApplication();
    Preconditions.checkArgument(application instanceof BaseApplication, "activity is not a compatible activity");
    this.userAuthorizer = ((BaseApplication)application).getUserAuthorizer();
    this.plusOneClientProvider = ((PlusOneClientProvider)Preconditions.checkNotNull(plusOneClientProvider, "plusOneClient cannot be null"));
  }

  @Override
  public final void onAuth(UserAuth userAuth)
  {
    b(userAuth.accountName);
  }

  @Override
  public final void onError(Exception exception)
  {
    // Errors and missing auth both pass a null account name.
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
    // init must have run first, since setUri needs the stored activity.
    Preconditions.checkNotNull(this.activity, "setUri cannot be called before init is called");
    a(this.activity, uri);
  }
}

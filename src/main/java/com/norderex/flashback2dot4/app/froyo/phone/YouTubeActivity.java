/*
 * Base class for the phone activities. onCreate sets typing to start a local search and makes the
 * volume keys control music, stores app services, and calls the initApplication hook before
 * building the navigator and the search menu handler. The first setContentView call creates the
 * ContentDecorator that subclasses get through getContentDecorator. Options-menu creation and item
 * selection go to SearchActionHandler, dialog requests without args go to the createDialog hook,
 * and every activity result goes to IntentUtils.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.app.DialogFactory;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.froyo.phone.search.SearchActionHandler;
import com.norderex.flashback2dot4.app.ui.ContentDecorator;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.utils.IntentUtils;

public abstract class YouTubeActivity extends Activity {
  private YouTubeApplication application;
  private SearchActionHandler optionsMenuHelper;
  private ContentDecorator contentDecorator;
  private AppNavigator menuHost;
  private Analytics analytics;
  private DialogFactory dialogFactory;
  private SharedPreferences sharedPreferences;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    application = (YouTubeApplication) getApplication();
    analytics = application.getAnalytics();
    dialogFactory = application.getDialogFactory();
    // This runs before sharedPreferences and menuHost are set, so an override that calls
    // getMenuHost gets null.
    initApplication(application);
    sharedPreferences = application.getPreferences();
    menuHost = new Navigator(this);
    optionsMenuHelper = new SearchActionHandler(this, menuHost);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The screen name is the simple name of the runtime subclass, for example WatchActivity.
    analytics.trackScreen(getClass().getSimpleName());
  }

  @Override
  public final void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Only the first setContentView call creates the decorator. The shown subclasses call it after
    // super.onCreate, so menuHost is already set.
    if (contentDecorator == null) {
      contentDecorator = new ContentDecorator(this, menuHost);
    }
  }

  @Override
  public final void setContentView(View view) {
    super.setContentView(view);
    if (contentDecorator == null) {
      contentDecorator = new ContentDecorator(this, menuHost);
    }
  }

  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
    super.setContentView(view, layoutParams);
    if (contentDecorator == null) {
      contentDecorator = new ContentDecorator(this, menuHost);
    }
  }

  protected void initApplication(YouTubeApplication application) {
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    return optionsMenuHelper.createOptionsMenu(menu);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    return optionsMenuHelper.onOptionsItemSelected(item);
  }

  protected final ContentDecorator getContentDecorator() {
    return contentDecorator;
  }

  protected final AppNavigator getMenuHost() {
    return menuHost;
  }

  @Deprecated @Override protected final Dialog onCreateDialog(int id) {
    // The old single-argument form is sent to the two-argument version with null args.
    return onCreateDialog(id, null);
  }

  @Override protected final Dialog onCreateDialog(int id, Bundle args) {
    // Returns null while the activity is finishing, so no dialog is built for it.
    if (isFinishing()) {
      return null;
    }
    // With args, only id 32 builds a dialog, through DialogFactory; any other id gives null.
    if (args != null) {
      switch (id) {
        case 32:
          return dialogFactory.createDialog(this, args);
        default:
          return null;
      }
    } else {
      return createDialog(id);
    }
  }

  /**
   * Subclasses override this; the default builds no dialog.
   */
  protected Dialog createDialog(int id) {
    return null;
  }

  /**
   * Every result, whatever its request code, is handed to IntentUtils.
   */
  @Override
  public final void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
    IntentUtils.handleActivityResult(this, requestCode, resultCode, intent);
  }

  public final Analytics getAnalytics() {
    return analytics;
  }
}

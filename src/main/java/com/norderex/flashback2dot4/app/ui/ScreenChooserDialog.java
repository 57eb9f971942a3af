/*
 * Owns the screen chooser dialog, id 30: a list view bound to a ScreenAdapter, plus a loader
 * callback that routes results to ScreenListCallback. loadScreens puts the list into its progress
 * state and asks the screens client to load. ScreenListCallback then stores the result in screens
 * and switches the view to show the list.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.subscriptions.ScreenAdapter;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.ui.PagedListView;

import java.util.Collections;
import java.util.List;

final class ScreenChooserDialog {

      final ScreenAdapter screenAdapter;
      final PagedListView listView;
      final UiThreadCallback screensLoader;
      /**
       * Starts empty so the click listener's size checks work before any load. ScreenListCallback
       * replaces it with each result.
       */
      List screens = Collections.emptyList();
    final VideoActions owner;
ScreenChooserDialog(VideoActions owner) {
    this.owner = owner;
          screenAdapter = new ScreenAdapter(owner.activity);
          listView = (PagedListView) owner.activity.getLayoutInflater()
                  .inflate(R.layout.choose_screen_dialog, null /* root */, false /* attachToRoot */);
          // The click listener reads screens through this chooser, so it always sees the latest
          // list that was assigned.
          listView.setOnItemClickListener(new ScreenChooserClickListener(this, owner));
          listView.setAdapter(screenAdapter);
          screensLoader = new UiThreadCallback(owner.activity,
                  new ScreenListCallback(this, owner));
    }

    Dialog createDialog() {
        return new AlertDialog.Builder(owner.activity).setTitle(R.string.select_screen).setView(listView).create();
    }

    void loadScreens() {
        listView.showProgress();
        owner.screensClient.loadScreens(screensLoader);
    }
}

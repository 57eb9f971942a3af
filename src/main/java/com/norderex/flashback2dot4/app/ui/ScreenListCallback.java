/*
 * Takes the result of a screen load and pushes it into the chooser. The list becomes both
 * chooser.screens and the adapter's data, the connected screen is marked selected, and the list
 * view leaves its progress state. A failed load shows error_loading_screens instead.
 */
package com.norderex.flashback2dot4.app.ui;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AsyncCallback;

import java.util.List;

final class ScreenListCallback implements AsyncCallback {
  final ScreenChooserDialog chooser;

    final VideoActions presenter;

  ScreenListCallback(ScreenChooserDialog chooser, VideoActions presenter) {
    this.chooser = chooser;
      this.presenter = presenter;
  }

  @Override
  public final void onError(Object request, Exception ex) {
      ErrorReporter.showError(presenter.activity, R.string.error_loading_screens);
  }

  @Override
  public final void onResult(Object request,
      Object result) {
    List list = (List) result;
    chooser.screens = list;
    chooser.screenAdapter.setScreens(list);
    // When there is no connection, the selection is set to null, so a selection from an earlier
    // load is not kept.
    if (presenter.remoteControl.isConnected()) {
      chooser.screenAdapter.setSelectedScreen(presenter.remoteControl.getScreen());
    } else {
      chooser.screenAdapter.setSelectedScreen(null);
    }
    chooser.screenAdapter.notifyDataSetChanged();
    chooser.listView.showList();
  }
}

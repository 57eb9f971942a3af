/*
 * Handles a tap in the screen chooser, whose rows are offset by one from chooser.screens. Row 0
 * disconnects, rows 1 to size map to screens.get(position - 1), and any later row opens the
 * pair-with-screen dialog 31. Every branch then closes the chooser, dialog 30.
 */
package com.norderex.flashback2dot4.app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.ytremote.model.ScreenInfo;

final class ScreenChooserClickListener implements AdapterView.OnItemClickListener {
    final ScreenChooserDialog chooser;
final VideoActions presenter;

    ScreenChooserClickListener(ScreenChooserDialog chooser, VideoActions presenter) {
        this.chooser = chooser;
        this.presenter = presenter;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        if (position == 0) {
            // first item disconnects from the current screen
            presenter.remoteControl.getScreen();
            presenter.remoteControl.disconnect();
        } else if (position <= chooser.screens.size()) {
            ScreenInfo selectedScreen = (ScreenInfo) chooser.screens.get(position - 1);
            presenter.remoteControl.connectToScreen(selectedScreen, presenter.video);
        } else { // last item
            presenter.screenPicker.setVideo(presenter.video);
            // The picker gets the current screen count as its index.
            presenter.screenPicker.setScreenIndex(chooser.screens.size());
            presenter.activity.showDialog(31);
        }
        presenter.activity.dismissDialog(30);
    }
}

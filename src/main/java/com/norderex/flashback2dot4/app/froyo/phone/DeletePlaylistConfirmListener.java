/*
 * Handles the playlist delete confirmation dialog. Only a click on BUTTON1 calls
 * MyChannelActivity.deleteSelectedPlaylist for the held activity, and any other button does
 * nothing.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.content.DialogInterface;

final class DeletePlaylistConfirmListener implements DialogInterface.OnClickListener {

    final MyChannelActivity activity;
    
    DeletePlaylistConfirmListener(MyChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON1) {
            MyChannelActivity.deleteSelectedPlaylist(this.activity);
        }
    }
}

/*
 * Forwards every action on a transfer item to the activity's transferController, whichever view
 * fired it. It always returns true, so the action counts as handled.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.view.View;

import com.norderex.flashback2dot4.app.ui.ItemActionListener;
import com.norderex.flashback2dot4.core.transfer.Transfer;

final class TransferActionListener implements ItemActionListener {
    final MyChannelActivity activity;
    
    TransferActionListener(MyChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemAction(View view, Object item) {
        Transfer transfer = (Transfer) item;
        this.activity.transferController.performAction(transfer);
        return true;
    }
}

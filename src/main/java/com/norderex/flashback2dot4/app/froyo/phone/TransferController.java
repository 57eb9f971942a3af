/*
 * Shows the download service's transfers in a list and acts on taps. start binds to
 * DownloadService with this object as listener. Once the binding is ready, and on every added,
 * changed or removed transfer, reload rebuilds the adapter from the transfer manager's current
 * map. stop unbinds and must follow start, because service is null before it. performAction plays
 * a completed file by its video id, or cancels any other transfer and reloads.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.player.Tracker;
import com.norderex.flashback2dot4.core.transfer.DownloadService;
import com.norderex.flashback2dot4.core.transfer.Transfer;
import com.norderex.flashback2dot4.core.transfer.TransferListener;
import com.norderex.flashback2dot4.core.transfer.TransferServiceBinder;

import java.io.File;

/**
 * My channel's transfers tab: the download service's transfers, each shown by its video id (the
 * file name) and state. Tapping a finished one plays it, any other one is cancelled.
 */
final class TransferController implements TransferListener {

    private final MyChannelActivity activity;
    private final ArrayAdapter<Transfer> adapter;
    private TransferServiceBinder service;

    TransferController(final MyChannelActivity activity, ListView list) {
        this.activity = activity;
        // getView indexes this array by Transfer.Status ordinal, so transfer_states needs one
        // entry per status, in enum order.
        final String[] states = activity.getResources().getStringArray(R.array.transfer_states);
        adapter = new ArrayAdapter<Transfer>(activity, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Transfer transfer = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(videoId(transfer));
                ((TextView) row.findViewById(android.R.id.text2)).setText(states[transfer.status.ordinal()]);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new TransferActionListener(activity).onItemAction(view, adapter.getItem(position));
            }
        });
    }

    private static String videoId(Transfer transfer) {
        // The file name is taken as the video id, so the path must end in the bare id. For
        // example, a path ending in /abc123 gives abc123.
        return new File(transfer.filePath).getName();
    }

    void start() {
        service = TransferServiceBinder.bind(activity, DownloadService.class, this);
    }

    void stop() {
        service.unbind();
        service = null;
    }

    void performAction(Transfer transfer) {
        if (transfer.status == Transfer.Status.COMPLETED) {
            activity.startActivity(WatchActivity.videoIntent(activity, videoId(transfer), Tracker.Referrer.HOME_DEFAULT));
        } else {
            // reload is called directly after cancel, so the new state shows at once without
            // waiting for a listener callback.
            transfer.cancel();
            reload();
        }
    }

    private void reload() {
        adapter.clear();
        // Before the binding is ready, or after stop, the list is left empty.
        if (service != null && service.getTransferManager() != null) {
            adapter.addAll(service.getTransferManager().getTransfers().values());
        }
    }

    @Override
    public void onReady() {
        reload();
    }

    @Override
    public void onTransferAdded(Transfer transfer) {
        reload();
    }

    @Override
    public void onTransferStatusChanged(Transfer transfer) {
        reload();
    }

    @Override
    public void onTransferRemoved(Transfer transfer) {
        reload();
    }
}

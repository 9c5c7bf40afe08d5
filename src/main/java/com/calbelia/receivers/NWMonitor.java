/*
 * Logs every connectivity change and, when the network returns while the app is in the foreground,
 * reopens the signalling connection and resends the queued requests.
 */
package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.messaging.state.AppState;
import app.messaging.transport.RequestQueue;

/**
 * Connectivity changes (registered by MainApplication): when a network comes back while the app is
 * in the foreground, the signalling connection is opened again and the kept requests are resent.
 */
public class NWMonitor extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        AppState.logger.info("NWMonitor: network " + (online ? "connected" : "lost"));
        // Losing the network, or regaining it while in the background, only produces the log line.
        if (online && AppState.isForeground) {
            // The network work leaves the main thread, where onReceive runs, and sync runs only if
            // connect succeeded.
            new Thread(() -> {
                RequestQueue queue = new RequestQueue();
                if (queue.connect()) {
                    queue.sync();
                }
            }).start();
        }
    }
}

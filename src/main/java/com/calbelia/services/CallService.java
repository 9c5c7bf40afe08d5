/*
 * A started service that opens a signalling connection on every start command.
 */
package com.calbelia.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.messaging.transport.RequestQueue;

/**
 * Keeps the signalling connection open while started, so calls can reach the app when none of
 * its screens is in front.
 */
public class CallService extends Service {

    public void start(Context context, String token) {
        context.startService(new Intent(context, CallService.class).putExtra("token", token));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start spawns a new connect attempt on a worker thread. START_STICKY lets the system
        // recreate the service after killing it.
        new Thread(() -> new RequestQueue().connect()).start();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }
}

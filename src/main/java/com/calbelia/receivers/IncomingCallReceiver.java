/*
 * Turns an incoming-call broadcast into a started call screen.
 */
package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.hallocall.activity.CallActivity;

import app.core.actions.ActivityRoutes;

/**
 * Takes the ring of an incoming call (route ActivityRoutes.INCOMING_CALL, which
 * PushMessageHandler sends for the pushes 195 and 241; CacheDb.resolveClassName finds this
 * receiver by it in the manifest) and opens the call screen in its incoming form, with the ring's
 * extras (callType, callid, callcontext, location_*) and the caller's number, to answer or decline.
 */
public class IncomingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action that reaches this receiver is ignored.
        if (!ActivityRoutes.INCOMING_CALL.equals(intent.getAction())) {
            return;
        }
        // NEW_TASK is required to start an activity from a receiver's context. All extras are
        // copied first, then srcnumber is added again under "number" and "incoming" is set to
        // true.
        context.startActivity(new Intent(context, CallActivity.class).putExtras(intent)
                .putExtra("number", intent.getStringExtra("srcnumber")).putExtra("incoming", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ca.views.CSSurfaceViewRenderer;

import app.account.CallController;
import app.core.actions.ActivityRoutes;
import app.model2.Range;

/**
 * Takes the ring of an incoming call (route ActivityRoutes.INCOMING_CALL, which
 * PushMessageHandler sends for the pushes 195 and 241; CacheDb.resolveClassName finds this
 * receiver by it in the manifest) and answers it: CallController waits for the caller's offer and
 * starts the call's session. A video call gets its two renderer views here, for the call screen to
 * show (CSPercentFrameLayout.activeLocalRenderer, the session's remoteRenderer).
 */
public class IncomingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ActivityRoutes.INCOMING_CALL.equals(intent.getAction())) {
            return;
        }
        String number = intent.getStringExtra("srcnumber");
        String callId = intent.getStringExtra("callid");
        String callContext = intent.getStringExtra("callcontext");
        Range location = new Range(intent.getDoubleExtra("location_lat", 0), intent.getDoubleExtra("location_lng", 0),
                intent.getStringExtra("location_address"));
        CallController calls = new CallController();
        String callType = intent.getStringExtra("callType");
        if ("video".equals(callType)) {
            calls.dialVideoInBackground(number, callId, new CSSurfaceViewRenderer(context), new CSSurfaceViewRenderer(context),
                    callContext, location);
        } else if ("pstn".equals(callType)) {
            calls.dialPstnInBackground(number, callId, callContext, location);
        } else {
            calls.dialAudioInBackground(number, callId, callContext, location);
        }
    }
}

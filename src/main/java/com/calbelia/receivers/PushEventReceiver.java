/*
 * Reacts to two routed push actions and ignores any other.
 */
package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.ChatActions;
import app.core.actions.ActivityRoutes;
import app.messaging.state.AppState;

/**
 * Takes the pushes that PushMessageHandler routes to an app component (CacheDb.resolveClassName
 * finds this receiver by the route actions in the manifest): a login of the account on another
 * device logs this one out; a contact who joined refreshes the screens that show presence.
 */
public class PushEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is compared against the action with equals, so a null action matches
        // neither branch.
        if (ActivityRoutes.LOGIN_ELSEWHERE.equals(intent.getAction())) {
            // Only the flag is set here; this receiver makes no logout call itself.
            AppState.forceLogout = true;
        } else if (ActivityRoutes.USER_JOINED.equals(intent.getAction())) {
            // The name is only logged; just the number is passed on.
            AppState.logger.info("user joined: " + intent.getStringExtra("number") + " " + intent.getStringExtra("name"));
            // A local broadcast, so only listeners inside this app's process receive the presence
            // update.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ChatActions.presenceUpdateAction)
                    .putExtra("number", intent.getStringExtra("number")));
        }
    }
}

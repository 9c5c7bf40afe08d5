/*
 * Starts an outgoing call through CallController and then opens CallActivity, passing the number,
 * the call type and the call id it got back as extras.
 */
package com.app.hallocall.utils;

import android.app.Activity;
import android.content.Intent;

import com.app.hallocall.activity.CallActivity;

import app.account.CallController;
import app.common.RecordOption;
import app.model2.LocationInfo;

/**
 * The screens' way into the calls.
 */
public class CallHelper {

    /**
     * Places a call from the screen to number, opens the call screen for it and returns its call
     * id, which CallController gives on every path, a refused call included. "PSTN" calls the phone
     * number through the gateway (only while PSTN calls are enabled); any other type is an
     * app-to-app audio call. Neither carries a context message or a location (an empty one), nor a
     * caller id number of the user's own.
     */
    public static String placeCall(Activity screen, String number, String callType) {
        CallController calls = new CallController();
        // A latitude and longitude of 0 with an empty address stand for "no location".
        LocationInfo location = new LocationInfo(0.0, 0.0, "");
        // callType is compared case-sensitively, so "pstn" places an app-to-app call; a null
        // callType throws before any call is placed.
        String callId = callType.equals("PSTN") ? calls.placePstnCall(number, "", "", location)
                : calls.placeAudioCall(number, RecordOption.DONTRECORD, "", location);
        // The call screen opens on every path, including a refused call, because an id is returned
        // either way.
        screen.startActivity(new Intent(screen, CallActivity.class).putExtra("number", number).putExtra("callType", callType)
                .putExtra("callid", callId));
        return callId;
    }
}

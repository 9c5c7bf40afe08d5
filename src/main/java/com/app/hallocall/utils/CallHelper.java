package com.app.hallocall.utils;

import android.app.Activity;

import app.account.CallController;
import app.common.RecordOption;

/**
 * The screens' way into the calls.
 */
public class CallHelper {

    /**
     * Places a call from the screen to number and returns its call id, which CallController gives
     * on every path, a refused call included. "PSTN" calls the phone number through the gateway
     * (only while PSTN calls are enabled); any other type is an app-to-app audio call. Neither
     * carries a context message or a location, nor a caller id number of the user's own.
     */
    public static String placeCall(Activity screen, String number, String callType) {
        CallController calls = new CallController();
        if (callType.equals("PSTN")) {
            return calls.placePstnCall(number, "", "", null);
        }
        return calls.placeAudioCall(number, RecordOption.DONTRECORD, "", null);
    }
}

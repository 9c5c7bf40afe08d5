/*
 * Wraps android.util.Log behind one shared Logger instance and keeps static, process-wide values
 * that the login screens set and the SDK start-up reads.
 */
package com.app.hallocall.utils;

import android.util.Log;

/**
 * The screens' log, and the values the login screens hand on to the SDK start-up. The SDK's
 * application id, key and database user are placeholders: nothing depends on their value.
 */
public class AppLogger {

    /**
     * One instance serves every caller; the Logger keeps no state of its own.
     */
    public static final Logger logger = new Logger();

    /**
     * These statics live only as long as the process; when the process restarts they return to
     * these initial values.
     */
    public static String loginNumber = "";
    public static String loginPassword = "";
    public static String dialedNumber = "";
    public static String dbUserName = "YOUR_DB_USER";
    public static String sdkAppId = "YOUR_SDK_APP_ID";
    public static int sdkAppKey = 0;
    public static int retryCount = 0;

    public static class Logger {
        /**
         * The one-argument methods log under this tag; the two-argument ones use the tag the
         * caller passes.
         */
        private static final String TAG = "HalloCall";

        public void info(String message) {
            Log.i(TAG, message);
        }

        public void info(String tag, String message) {
            Log.i(tag, message);
        }

        public void debug(String message) {
            Log.d(TAG, message);
        }

        public void debug(String tag, String message) {
            Log.d(tag, message);
        }
    }
}

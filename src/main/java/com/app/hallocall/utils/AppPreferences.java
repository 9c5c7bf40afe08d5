/*
 * Reads and writes typed values in one private SharedPreferences file, always opened through the
 * application context. It also adds accessors for three flags whose default, unlike the plain
 * getBoolean, is true.
 */
package com.app.hallocall.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences (one SharedPreferences file). Missing strings read as "", missing
 * booleans as false, except the first-run flags, which start true.
 */
public class AppPreferences {

    /**
     * Package-visible so that AppUtils.getSettings opens this same file.
     */
    static final String NAME = "app_prefs";

    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        // Any Context can be passed because the file is opened from the application context, and
        // Android returns the same SharedPreferences for the same name.
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // read right after a put already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        String value = prefs.getString(key, "");
        // The null guard lets callers call isEmpty on the result without checking for null.
        return value == null ? "" : value;
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /** The More screen's tutorial shows once. */
    public boolean isShowTutorial() {
        // A missing key means the tutorial has not been dismissed yet, so it keeps showing until
        // setShowTutorial(false) is stored.
        return prefs.getBoolean("showTutorial", true);
    }

    public void setShowTutorial(boolean show) {
        putBoolean("showTutorial", show);
    }

    /** The Support screen's tip shows once. */
    public boolean isSupportTipPending() {
        return prefs.getBoolean("supportTipPending", true);
    }

    public void setSupportTipPending(boolean pending) {
        putBoolean("supportTipPending", pending);
    }

    /** The wallet (its own row in the More menu). */
    public boolean isWalletEnabled() {
        return prefs.getBoolean("walletEnabled", true);
    }
}

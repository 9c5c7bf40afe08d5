/*
 * Holds the base URLs of the account's API requests, the action of the profile-changed broadcast,
 * and one process-wide refresh flag.
 */
package com.app.hallocall.utils;

/**
 * The API addresses the screens build full URLs from (the account's number and credential follow
 * them), and the broadcast that a profile changed.
 */
public class ApiUrls {

    /**
     * Each base ends with a slash, so callers append their path segments directly.
     */
    public static final String BALANCE_URL = "https://api.service.example:4443/api/getbalance/";
    public static final String PAYMENT_HISTORY_URL = "https://api.service.example:4443/api/getpaymenthistory/";
    public static final String callRateUrl = "https://api.service.example:4443/api/getcallrate/";
    public static final String itemsUrl = "https://api.service.example:4443/api/getpackages/";
    /**
     * Sender and receivers must use this exact string as the Intent action, or the broadcast will
     * not reach them.
     */
    public static final String profileUpdateAction = "com.app.hallocall.PROFILE_UPDATE";

    /** Set when a purchase changed what the number lists show; they reload and clear it. */
    public static boolean refreshRequired = false;
}

/*
 * Holds two groups of string keys. The userdetail_ values name each stored user detail, and the
 * last three are push route actions. All of them are matched as exact strings, so changing a value
 * loses data saved under the old key or stops a route from reaching its component.
 */
package app.core.actions;

/**
 * Keys of the stored user details, and the routes (broadcast actions) of the pushes that go to an
 * app component: CacheDb.resolveClassName gives the component that takes each route.
 */
public class ActivityRoutes {

    public static final String ACCOUNT_ID = "userdetail_accountid";
    public static final String DISPLAY_NAME = "userdetail_displayname";
    public static final String EMAIL = "userdetail_email";
    public static final String COUNTRY_CODE = "userdetail_countrycode";
    public static final String CS_PHONE_NUMBER = "userdetail_csphonenumber";
    public static final String CS_EMAIL = "userdetail_csemail";
    public static final String CS_SMS_SENDER = "userdetail_cssmssender";
    public static final String CS_SMS_RECEIVER = "userdetail_cssmsreceiver";

    public static final String USER_JOINED = "com.app.hallocall.USER_JOINED";
    public static final String LOGIN_ELSEWHERE = "com.app.hallocall.LOGIN_ELSEWHERE";
    public static final String INCOMING_CALL = "com.app.hallocall.INCOMING_CALL";
}

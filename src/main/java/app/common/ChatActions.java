/*
 * String constants that the messaging core uses as broadcast actions and that screens register
 * for. Every value starts with "app.chat." and is matched exactly, so each constant must keep a
 * distinct value or two meanings would reach the same receivers. Extras are documented per
 * constant where the sender defines them.
 */
package app.common;

/**
 * Actions of the local broadcasts the messaging core sends to the screens (LocalBroadcastManager).
 */
public class ChatActions {

    /** SDK start-up result: extras RESULT "success"/"failure", RESULTCODE (13 = no internet). */
    public static final String ACTION_INIT_RESULT = "app.chat.INIT_RESULT";
    /** The start-up task has ended, whatever its result. */
    public static final String ACTION_TASK_FINISHED = "app.chat.TASK_FINISHED";
    /**
     * Its value differs from every other action here, so only receivers that register this exact
     * constant get it.
     */
    public static final String ACTION_SDK_STATUS = "app.chat.SDK_STATUS";
    /** Sign-in result: extra RESULT "success"/"failure". */
    public static final String ACTION_LOGIN_RESULT = "app.chat.LOGIN_RESULT";
    /** Result of a request that has no result action of its own: RESULT, RESULTCODE. */
    public static final String RESULT_ACTION = "app.chat.RESULT";
    /** A permission is missing: extra "neededpermission". */
    public static final String ACTION_PERMISSION_NEEDED = "app.chat.PERMISSION_NEEDED";
    /** A file transfer was cancelled or resumed: extras with the MessageState ordinal as "state". */
    public static final String TRANSFER_STATE = "app.chat.TRANSFER_STATE";
    /**
     * Named in camel case, unlike the ACTION_ constants; use it as it stands.
     */
    public static final String chatUpdateAction = "app.chat.CHAT_UPDATED";
    /**
     * Has its own value, so it never reaches receivers registered only for chatUpdateAction.
     */
    public static final String presenceUpdateAction = "app.chat.PRESENCE_UPDATED";
    /** A call has ended: extras dstmumber, srcnumber, callid, endStatus, endReason. */
    public static final String CALL_ENDED = "app.chat.CALL_ENDED";
    /**
     * Has a value distinct from CALL_ENDED, so a receiver registered for one of them never gets
     * the other.
     */
    public static final String CALL_LOG_UPDATED = "app.chat.CALL_LOG_UPDATED";

    // The call sessions' broadcasts, one constant per meaning. A session ends with one of the end
    // reasons (broadcast with extra callid), with "UserTerminated" when the user ended the call, or
    // else with CALL_ENDED. ACTION_LOGIN_RESULT success also tells a session that the candidates
    // it held back while signed out can go.
    /** A GSM call is in progress, so no call is placed or answered. */
    public static final String ACTION_GSM_CALL_IN_PROGRESS = "app.chat.GSM_CALL_IN_PROGRESS";
    /**
     * Not listed among the end reasons above, so receiving it does not by itself mean the session
     * ended.
     */
    public static final String ACTION_NETWORK_ERROR = "app.chat.NETWORK_ERROR";
    /** The far end answered: extras callid (and callcontext, location_* for app-to-app calls). */
    public static final String ACTION_CALL_ANSWERED = "app.chat.CALL_ANSWERED";
    /** A PSTN call rings at the far end (early media): extras callType, callid. */
    public static final String callAnswerPending = "app.chat.CALL_ANSWER_PENDING";
    /**
     * ICE_CONNECTED and ICE_DISCONNECTED are not end reasons either; ACTION_NO_MEDIA is the one
     * listed for a media path that stays lost.
     */
    public static final String ACTION_ICE_CONNECTED = "app.chat.ICE_CONNECTED";
    public static final String ACTION_ICE_DISCONNECTED = "app.chat.ICE_DISCONNECTED";
    /** End reason: the far end ended the call. */
    public static final String ACTION_END_REQUESTED = "app.chat.END_REQUESTED";
    /** End reason: nobody answered in time. */
    public static final String ACTION_NO_ANSWER = "app.chat.NO_ANSWER";
    /** End reason: the media path stayed lost. */
    public static final String ACTION_NO_MEDIA = "app.chat.NO_MEDIA";
    /** Extras RESULT, destnumber, callid, hold, isremotehold. */
    public static final String ACTION_HOLD_RESULT = "app.chat.HOLD_RESULT";
    /** Extras RESULT, destnumber, callid, mute, mediatype (MediaKind ordinal), isremotemute. */
    public static final String ACTION_MUTE_RESULT = "app.chat.MUTE_RESULT";
    /** Extras callid, mediaevent (MediaEventType ordinal), extradata. */
    public static final String ACTION_RENDERER_EVENT = "app.chat.RENDERER_EVENT";
}

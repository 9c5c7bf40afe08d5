package app.common;

/**
 * Actions of the local broadcasts the messaging core sends to the screens (LocalBroadcastManager).
 */
public class ChatActions {

    /** SDK start-up result: extras RESULT "success"/"failure", RESULTCODE (13 = no internet). */
    public static final String ACTION_INIT_RESULT = "app.chat.INIT_RESULT";
    /** The start-up task has ended, whatever its result. */
    public static final String ACTION_TASK_FINISHED = "app.chat.TASK_FINISHED";
    public static final String ACTION_SDK_STATUS = "app.chat.SDK_STATUS";
    /** Sign-in result: extra RESULT "success"/"failure". */
    public static final String ACTION_LOGIN_RESULT = "app.chat.LOGIN_RESULT";
    /** Result of a request that has no result action of its own: RESULT, RESULTCODE. */
    public static final String RESULT_ACTION = "app.chat.RESULT";
    /** A permission is missing: extra "neededpermission". */
    public static final String ACTION_PERMISSION_NEEDED = "app.chat.PERMISSION_NEEDED";
    /** A file transfer was cancelled or resumed: extras with the MessageState ordinal as "state". */
    public static final String TRANSFER_STATE = "app.chat.TRANSFER_STATE";
    public static final String chatUpdateAction = "app.chat.CHAT_UPDATED";
    public static final String presenceUpdateAction = "app.chat.PRESENCE_UPDATED";
    /** A call has ended: extras dstmumber, srcnumber, callid, endStatus, endReason. */
    public static final String CALL_ENDED = "app.chat.CALL_ENDED";
    public static final String CALL_LOG_UPDATED = "app.chat.CALL_LOG_UPDATED";
}

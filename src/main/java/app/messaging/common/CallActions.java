package app.messaging.common;

/**
 * Actions of the local broadcasts between the call signalling and the call sessions.
 */
public class CallActions {

    /** The gateway ended an outgoing PSTN call: extras returncode, message, callid. */
    public static final String PSTN_CALL_ENDED = "app.call.PSTN_CALL_ENDED";
}

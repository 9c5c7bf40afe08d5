package app.messaging.common;

/**
 * Actions of the local broadcasts between the call signalling and the call sessions.
 */
public class CallActions {

    /** The gateway ended an outgoing PSTN call: extras returncode, message, callid. */
    public static final String PSTN_CALL_ENDED = "app.call.PSTN_CALL_ENDED";

    /** The peer asks to hold (hold true) or resume an app-to-app call: extras callid, hold. */
    public static final String ACTION_HOLD_TRIGGER = "app.call.HOLD_TRIGGER";
    /** The peer took our hold or resume request: extras callid, hold. */
    public static final String ACTION_REMOTE_HOLD = "app.call.REMOTE_HOLD";

    // the PSTN gateway's replies and requests
    /** The gateway refused an outgoing PSTN call: extra callid. */
    public static final String outgoingCallFailed = "callStartResfailure";
    /** The gateway ends a PSTN call: extra CallId. */
    public static final String remoteCallEnded = "callEndReq";
    /** The far end hung up an incoming PSTN call (push 249): extras callid, endStatus, endReason. */
    public static final String callHangupRequested = "incomingCallEndedReq";
    /** The gateway's ICE candidates for an incoming PSTN call are in AppState: extra callid. */
    public static final String candidatesReady = "sendIceCandidatesInIncomingCallReqsuccess";
    /** The gateway took the answer to an incoming PSTN call: extra callid. */
    public static final String incomingCallAnswered = "incomingCallAnswerRessuccess";
    /** The gateway refused the answer to an incoming PSTN call: extras callid, retcode. */
    public static final String incomingCallAnswerFailed = "incomingCallAnswerResfailure";
    /** The caller gave up an incoming PSTN call before it was answered: extra callid. */
    public static final String callCancelled = "incomingCallCancelReq";
    /** The gateway refused the end of an incoming PSTN call: extras callid, retcode. */
    public static final String callEndFailed = "incomingCallEndResfailure";
}

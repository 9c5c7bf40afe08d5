/*
 * Runs one PSTN voice call over WebRTC, from setup to teardown. doStartCall records the start
 * time, registers CallEventReceiver for local broadcasts and arms a ring timeout. It then builds
 * the peer connection on a background thread, which creates an offer for an outgoing call, or
 * applies the received offer and answers it for an incoming one. Local descriptions and ICE
 * candidates leave through MessageGateway, while answers, provisional answers, remote candidates
 * and end signals arrive as broadcasts matched by call id. endCall cancels the timers, closes
 * media, writes the call log duration according to the end reason and broadcasts CALL_ENDED.
 */
package app.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calbelia.db.CacheDb;
import com.calbelia.services.CACommonService;

import app.common.AudioCodec;
import app.common.ChatActions;
import app.common.RecordOption;

import app.messaging.CallUtils;
import app.messaging.MessageGateway;

import app.core.model.IceCandidateEntry;
import app.messaging.state.AppState;
import app.messaging.common.CallActions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.AppRTCClient;
import org.webrtc.app.PeerConnectionClient;

/**
 * One PSTN call. It owns its WebRTC peer connection, its signalling through MessageGateway, three
 * Handler timers and a broadcast receiver. endCall removes the session from
 * AppState.pstnCalls under callId. The Handlers bind to the looper of the constructing
 * thread, so the session must be created on a thread that has one.
 */
public class PstnCallSession implements PeerConnectionClient.PeerConnectionEvents {

    /**
     * Built on the thread started in doStartCall just before the client is constructed from it.
     */
    PeerConnectionClient.PeerConnectionParameters peerConnectionParams;
    /**
     * Assigned on the thread started in doStartCall and read by handler callbacks, receiver
     * callbacks and public methods running on other threads.
     */
    volatile PeerConnectionClient peerConnectionClient;
    /**
     * Set by the recording decision in doStartCall before the offer or answer is created, so
     * onLocalDescription sends the final value. endCall resets it to false.
     */
    public boolean isCallRecorded=false;
    /**
     * The user's last mute choice. setMicrophoneEnabled restores it when a hold ends, so it
     * changes only on non-hold calls.
     */
    public boolean audioEnabled=true;
    /**
     * Created in doStartCall, shared with the PeerConnectionClient, and released in endCall. A
     * failure in release is swallowed there.
     */
    EglBase eglBase=null;
    /**
     * Set by onIceDisconnected and cleared by onIceConnected. onPeerConnectionError reads it so
     * that it does not schedule its own disconnect task while a disconnect is already recorded.
     */
    boolean iceDisconnected=false;
    boolean iceConnected= false;
    /**
     * Set by endCall. A peer connection that the doStartCall thread builds after that is closed there.
     */
    volatile boolean callEnded=false;
    /**
     * Lets notifyCandidatesPending fire only once while candidates are held back. A successful
     * login result sets it again.
     */
    boolean canSendCandidates=true;

    /**
     * The remote party: calledNumber on an outgoing call and caller on an incoming one. hangUp
     * overwrites it with targetNumber on the incoming path.
     */
    public String destinationNumber = "";
    /**
     * Only posted to on the answering path, where it drives candidateTimer.
     */
    final Handler candidateHandler = new Handler();
    /**
     * Reset in doStartCall. onLocalDescription sets it on the first description, so later
     * descriptions are not sent again.
     */
    boolean localDescriptionSent = false;
    /**
     * Holds the rewritten offer on the answering path after its setup attributes and codec
     * settings have been adjusted.
     */
    String remoteSdp = "";
    /**
     * remoteNumber and remoteCallId are taken from the broadcast extras by onCallAnswered and
     * handleProvisionalAnswer.
     */
    String remoteNumber="";
    String remoteCallId="";
    /**
     * registerReceivers replaces this with a new instance, so endCall unregisters whichever
     * instance was registered last.
     */
    CallEventReceiver callReceiver = new CallEventReceiver();
    /**
     * Used by CacheDb.updateCallDuration to find the call log row. For outgoing calls it is read
     * from that row's calllog_time. For incoming calls it is taken from the clock and taken again
     * when a log row is inserted.
     */
    long callStartTime = 0;
    /**
     * The base for every recorded duration, in whole seconds: (now - callAnswerTime) / 1000. For
     * example, an answer at 14000 ms and an end at 74000 ms store "60".
     */
    long callAnswerTime = 0;
    final Handler ringHandler = new Handler();
    /**
     * Built in doStartCall. onCallAnswered removes it, and so do the answering path and endCall.
     */
    Runnable ringTimeoutTask;
    final Handler disconnectHandler = new Handler();
    /**
     * Posted 30000 ms after ICE loss or a peer connection error, and removed again by
     * onIceConnected.
     */
    Runnable iceDisconnectTask;
    MessageGateway callApi = new MessageGateway();
    /**
     * Candidates parsed from a received answer or provisional answer. They are added to the peer
     * connection at once and the list is then cleared.
     */
    List<IceCandidate> pendingIceCandidates = new ArrayList<IceCandidate>();
    AppRTCAudioManager audioManager = null;
    /**
     * Filters broadcasts, keys AppState.pstnCalls, recordOptions and the call log, and travels
     * with every signalling message.
     */
    public String callId = "";
    /**
     * Passed on only in sendPstnOffer.
     */
    public String fromDid = "";
    /**
     * The codec-adjusted local description that was sent, kept after onLocalDescription.
     */
    String localSdp = "";
    /**
     * Both queues are appended together in onIceCandidate, one entry each per candidate, and
     * drained together, so position n in one matches position n in the other.
     */
    LinkedList<String> pendingCandidateSdps=new LinkedList<>();
    LinkedList<String> pendingCandidateJson=new LinkedList<>();
    /**
     * Period of the ring timer. With 1000 ms and its limit of 50 runs, an unanswered call ends
     * after about 50 seconds.
     */
    int pollIntervalMs = 1000;
    /**
     * Decides in endCall whether a measured duration or "0" is stored. It is set at once on the
     * answering path and by onCallAnswered on the calling path, and cleared at the end of endCall.
     */
    boolean callAnswered = false;
    /**
     * Selects offer or answer, the hang-up method, the candidate filter in onIceCandidate and the
     * gateway method used for candidates.
     */
    public boolean  isOutgoingCall=false;
    /**
     * The caller passed to doStartCall. On the answering path the answer and the local candidates
     * go to this number.
     */
    public String callerNumber="";
    /**
     * Sent with the offer and with hang-ups on the calling path.
     */
    public String brandPin="";
    /**
     * Built only on the answering path. endCall removes it along with the other timers.
     */
    Runnable candidateTimer;
    /**
     * Set only by candidateTimer, so the timer applies queued candidates at most once.
     */
    boolean candidatesApplied=false;
    /**
     * callerContextMessage and callerLocation come from doStartCall. They go out with the offer,
     * the answer and incoming hang-ups, and are written to the call log as the calle fields.
     */
    String callerContextMessage="";
    String callerLocation="";

    /**
     * Tears down in stages, each inside its own try, so that a failure in one stage does not skip
     * the others. For example, a null peerConnectionClient before the build thread has assigned it
     * only stops the close step. participants is read only on the UserTerminated path for an
     * unanswered incoming call, as [number, call id]. Every caller in this class except hangUp
     * passes an empty list.
     */
    public void endCall(String reason,List<String> participants)
    {
        try
        {
            // The receiver is unregistered and the ring, disconnect and candidate timers are
            // cancelled first, so none of them can fire into a call that is being torn down.
            LocalBroadcastManager.getInstance(CACommonService.appContext).unregisterReceiver(callReceiver);
            ringHandler.removeCallbacks(ringTimeoutTask);
            disconnectHandler.removeCallbacks(iceDisconnectTask);
            candidateHandler.removeCallbacks(candidateTimer);

        }catch(Exception e){}



        try {
            // Clears the global flag that the answering path of doStartCall sets.
            AppState.callActive = false;

            CallUtils.resetCallState();

            // Returns audio to normal mode and stops the manager created in doStartCall. This is
            // skipped if doStartCall never got that far.
            if (audioManager != null) {
                audioManager.setAudioMode(AudioManager.MODE_NORMAL);
                audioManager.stop();
            }
            // Runs before the peer connection is closed below, so recordCall still receives the
            // live client.
            CallUtils.recordCall(peerConnectionClient, 4, callId, "", "");

        }catch(Exception e)
        {
            e.printStackTrace();
        }

        try{

            callEnded=true;
            AppState.logger.info("Yes closing reason:"+reason);
            // Only a user hang-up passes true as the second argument to close. Every other reason
            // passes false.
            if(reason.equals("UserTerminated")) {
                // If the client has not been assigned yet, the exception is swallowed here. The
                // doStartCall thread then sees callEnded and closes the client itself.
                peerConnectionClient.close(callId, true);
            }
            else
            {
                peerConnectionClient.close(callId, false);

            }

        }catch(Exception e){}

        try{
            eglBase.release();
        }catch(Exception e){}


        try {
            // Stays "0" unless a branch below measures a duration.
            String durationSeconds = "0";
            long currentTime=AppState.clock.now();
            // The difference from callStartTime is only logged. Stored durations count from
            // callAnswerTime instead. For example, a start at 10000 ms, an answer at 14000 ms and
            // an end at 74000 ms log 64 but store 60.
            long difference=currentTime-callStartTime;
            difference=difference/1000;

            AppState.logger.info("difference in sec duration:"+difference);
            AppState.logger.info("destinationnumbettocall:"+destinationNumber);

            // Each reason comes from one kind of source: END_REQUESTED from receiver events,
            // NO_ANSWER from the ring timer, UserTerminated from hangUp and NO_MEDIA from the
            // disconnect task. Every branch writes calllog_duration on the row found by
            // callStartTime.
            if(reason.equals(ChatActions.ACTION_END_REQUESTED)) {


                // The else-if below is the exact complement, so exactly one of the two writes
                // happens.
                if(!callAnswered) {
                    CacheDb.updateCallDuration(callStartTime, "calllog_duration", "0");

                }
                else if(callAnswered) {
                    durationSeconds = String.valueOf((currentTime - callAnswerTime) / 1000);
                    CacheDb.updateCallDuration(callStartTime, "calllog_duration", durationSeconds);

                }
            }
            else if(reason.equals(ChatActions.ACTION_NO_ANSWER)) {

                    // A no-answer end always stores "0" and then notifies listeners with the call
                    // id.
                    CacheDb.updateCallDuration(callStartTime, "calllog_duration", "0");
                    Intent callIntent = new Intent(
                            ChatActions.ACTION_NO_ANSWER);
                    callIntent.putExtra("callid", callId);
                    // sendBroadcastSync delivers to every registered receiver before it returns,
                    // so listeners have run before the common tail below.
                    LocalBroadcastManager.getInstance(CACommonService.appContext)
                            .sendBroadcastSync(callIntent);

            }
            else if(reason.equals("UserTerminated")){

                // An answered call stores its measured duration, and an unanswered outgoing call
                // stores "0". An unanswered incoming call instead gets a new log row.
                if(callAnswered)
                {
                    durationSeconds=String.valueOf((currentTime-callAnswerTime)/1000);
                    CacheDb.updateCallDuration(callStartTime, "calllog_duration", durationSeconds);

                }
                else if(isOutgoingCall)
                {
                    CacheDb.updateCallDuration(callStartTime, "calllog_duration", "0");

                }
                else
                {
                    // A fresh start time becomes the key of the inserted row. The contact name is
                    // looked up from participants[0] and falls back to "Unknown" when there is no
                    // match or the name is empty.
                    callStartTime = AppState.clock.now();
                    String contact_name = "";
                    Cursor contact_cursor = CacheDb.getContactCursor(participants.get(0));
                    if (contact_cursor.getCount() > 0) {
                        contact_cursor.moveToNext();
                        contact_name = contact_cursor.getString(contact_cursor
                                .getColumnIndexOrThrow("contact_name"));

                    }
                    contact_cursor.close();
                    if (contact_name.equals("")) {
                        contact_name = "Unknown";
                    }
                    // The row is keyed by participants[1] as the call id and stored with duration
                    // "0".
                    CacheDb.insertCallLog(contact_name, participants.get(0),
                            "INCOMING PSTN CALL", callStartTime, "0", "", participants.get(1));
                    //Update caller details
                    CacheDb.updateCallLogField(participants.get(1),"callog_calle_context_message",callerContextMessage);
                    // The calle fields hold this session's own context and location. The caller
                    // fields come from the AppState maps and are removed once written, so each map
                    // entry is used only once.
                    CacheDb.updateCallLogField(participants.get(1),"callog_calle_location",callerLocation);

                    if(AppState.callerContextMessages.containsKey(participants.get(1)))
                    {
                        CacheDb.updateCallLogField(participants.get(1),"callog_caller_context_message",AppState.callerContextMessages.get(participants.get(1)));
                        AppState.callerContextMessages.remove(participants.get(1));
                    }
                    if(AppState.callerLocations.containsKey(participants.get(1)))
                    {
                        CacheDb.updateCallLogField(participants.get(1),"callog_caller_location",AppState.callerLocations.get(participants.get(1)));
                        AppState.callerLocations.remove(participants.get(1));
                    }
                }

            }
            else if(reason.equals(ChatActions.ACTION_NO_MEDIA)){

                // Same duration rule as a user hang-up, but an unanswered call stores "0" in
                // either direction, and the NO_MEDIA broadcast follows.
                if(callAnswered)
                {
                    durationSeconds=String.valueOf((currentTime-callAnswerTime)/1000);
                    CacheDb.updateCallDuration(callStartTime, "calllog_duration", durationSeconds);

                }
                else
                {
                    CacheDb.updateCallDuration(callStartTime, "calllog_duration", "0");

                }

                Intent callIntent = new Intent(
                        ChatActions.ACTION_NO_MEDIA);
                callIntent.putExtra("callid", callId);
                LocalBroadcastManager.getInstance(CACommonService.appContext)
                        .sendBroadcastSync(callIntent);
            }

            // The common tail runs for every reason, including reasons that match no branch above.
            isCallRecorded=false;
            // CALL_ENDED carries no call id extra.
            Intent callIntent = new Intent(
                    ChatActions.CALL_ENDED);
            LocalBroadcastManager.getInstance(CACommonService.appContext)
                    .sendBroadcastSync(callIntent);

            //Remove call id
            AppState.activeCallIds.remove(callId);
            //Remove call from session map
            if(AppState.pstnCalls.containsKey(callId)) {
                // After this, AppState.pstnCalls no longer leads to the session.
                AppState.pstnCalls.remove(callId);
            }
            // Clears any mark in endedCallIds for this call id.
            if(AppState.endedCallIds.contains(callId))
            {
                AppState.endedCallIds.remove(callId);
            }
            // A call that never got connected leaves no call log entry
            if(!iceConnected)
            {
                // This runs after the duration writes above, so the row of a call whose ICE never
                // connected is deleted even if a duration was just stored.
                CacheDb.deleteCallLog(callId);
            }
            // Reset so that a reused session does not carry the answer or the connection into the
            // next call.
            callAnswered=false;
            iceConnected=false;



        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Routes local broadcasts to this session. Most actions act only when their call id extra
     * equals callId. The extra key is "CallId" for the provisional answer, answer and remote-end
     * actions and "callid" for the others, so a handler must read the key its sender sets. Network
     * error and login result are not filtered by call id. Any exception, including one from a
     * missing extra, ends in the silent outer catch.
     */
    public class CallEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
               // A broadcast with a null action throws here and is swallowed by the outer catch.
               if (intent.getAction().equals(ChatActions.ACTION_NETWORK_ERROR)) {
                    handleNetworkError(ChatActions.ACTION_NETWORK_ERROR);
                }else if (intent.getAction().equals("callStartRessuccess")) {
                    //Nothing
                } else if (intent.getAction().equals(CallActions.outgoingCallFailed) && intent.getStringExtra("callid").equals(callId)) {
                    // A failed outgoing start marks the log row FAILED_OUTGOING PSTN CALL with the
                    // current time. It does not end the session.
                    long currentTime = AppState.clock.now();
                    CacheDb.updateCallLogStatus(callId, currentTime, "FAILED_OUTGOING PSTN CALL",0);
                } else if (intent.getAction().equals("callSessionInProgressSdpReqsuccess")) {
                    // Applies the provisional answer first, then tells listeners the answer is
                    // pending, tagged "pstn" with the call id.
                    if (callId.equals(intent.getStringExtra("CallId"))) {
                        handleProvisionalAnswer(intent.getStringExtra("DstMobNu"), intent.getStringExtra("Sdp"), intent.getStringExtra("CallId"));
                        Intent callIntent = new Intent(
                                ChatActions.callAnswerPending);

                        callIntent.putExtra("callType", "pstn");
                        callIntent.putExtra("callid", callId);
                        LocalBroadcastManager.getInstance(CACommonService.appContext)
                                .sendBroadcastSync(callIntent);
                    }

                }else if (intent.getAction().equals("callAnswerReqsuccess") && callId.equals(intent.getStringExtra("CallId"))) {
                    // The final answer stops the ring timer and applies the remote description, as
                    // described on onCallAnswered.
                    onCallAnswered(intent.getStringExtra("DstMobNu"), intent.getStringExtra("Sdp"), String.valueOf(intent.getStringExtra("CallId")));
                }
                else if (intent.getAction().equals(CallActions.remoteCallEnded) && callId.equals(intent.getStringExtra("CallId"))) {
                    // A remote end passes an empty participants list, so endCall takes the
                    // END_REQUESTED path and never reads participants.
                    List<String> participants=new ArrayList<String>();
                    endCall(ChatActions.ACTION_END_REQUESTED,participants);
                }
                else if (intent.getAction().equals("callAnswerRessuccess")&& callId.equals(intent.getStringExtra("callid"))) {

                    // The contact name is looked up and defaulted to "Unknown" here, but it is not
                    // stored anywhere.
                    String contact_name="";
                    Cursor contact_cursor = CacheDb.getContactCursor(destinationNumber);
                    if (contact_cursor.getCount() > 0) {
                        contact_cursor.moveToNext();
                        contact_name = contact_cursor.getString(contact_cursor
                                .getColumnIndexOrThrow("contact_name"));

                    }
                    contact_cursor.close();
                    if(contact_name.equals(""))
                    {
                        contact_name="Unknown";
                    }

                }else if (intent.getAction().equals(CallActions.PSTN_CALL_ENDED)&& intent.getStringExtra("callid").equals(callId)) {
                    List<String> participants=new ArrayList<String>();
                    endCall(ChatActions.ACTION_END_REQUESTED,participants);

                }else if (intent.getAction().equals(CallActions.candidatesReady)&& intent.getStringExtra("callid").equals(callId)) {
                    // Candidates that other code placed in AppState.incallIceCandidates for this
                    // call are added to the peer connection.
                    applyPendingIceCandidates();

                }
                else if (intent.getAction().equals(CallActions.incomingCallAnswered)&& intent.getStringExtra("callid").equals(callId)) {

                    // An answered incoming call gets its log row here, with the contact name
                    // looked up from destinationNumber or set to "Unknown".
                    String contact_name="";
                    Cursor contact_cursor = CacheDb.getContactCursor(destinationNumber);
                    if (contact_cursor.getCount() > 0) {
                        contact_cursor.moveToNext();
                        contact_name = contact_cursor.getString(contact_cursor
                                .getColumnIndexOrThrow("contact_name"));

                    }
                    contact_cursor.close();
                    if(contact_name.equals(""))
                    {
                        contact_name="Unknown";
                    }

                    // callStartTime is taken again so that the duration written later by endCall
                    // finds this newly inserted row.
                    callStartTime = AppState.clock.now();
                    CacheDb.insertCallLog(contact_name, destinationNumber, "INCOMING PSTN CALL", callStartTime, "0", "", String.valueOf(callId));
                    //Update caller details
                    CacheDb.updateCallLogField(callId,"callog_calle_context_message",callerContextMessage);
                    CacheDb.updateCallLogField(callId,"callog_calle_location",callerLocation);

                    if(AppState.callerContextMessages.containsKey(callId))
                    {
                        CacheDb.updateCallLogField(callId,"callog_caller_context_message",AppState.callerContextMessages.get(callId));
                        AppState.callerContextMessages.remove(callId);
                    }
                    if(AppState.callerLocations.containsKey(callId))
                    {
                        CacheDb.updateCallLogField(callId,"callog_caller_location",AppState.callerLocations.get(callId));
                        AppState.callerLocations.remove(callId);
                    }


                }else if (intent.getAction().equals(CallActions.incomingCallAnswerFailed)&& intent.getStringExtra("callid").equals(callId)) {

                    // A failed answer marks the row FAILED_INCOMING PSTN CALL, logs the server
                    // return code and ends the call.
                    long currentTime = AppState.clock.now();
                    CacheDb.updateCallLogStatus(callId, currentTime, "FAILED_INCOMING PSTN CALL",0);
                    String retcode = intent.getStringExtra("retcode");
                    AppState.logger.info("error code on incomingCallAnswerResfailure:"+retcode);
                    List<String> participants=new ArrayList<String>();
                    endCall(ChatActions.ACTION_END_REQUESTED,participants);
                }
                else if (intent.getAction().equals(CallActions.callCancelled)&& intent.getStringExtra("callid").equals(callId)) {

                }

                else if (intent.getAction().equals(CallActions.callEndFailed)&& intent.getStringExtra("callid").equals(callId)) {


                    // A failed end request is only logged. The session is left as it is.
                    String retcode = intent.getStringExtra("retcode");
                    AppState.logger.info("error code on incomingcallEndResfailure:"+retcode);
                }

                else if (intent.getAction().equals(CallActions.callHangupRequested)&& intent.getStringExtra("callid").equals(callId)) {

                    // Ends locally with END_REQUESTED. Unlike hangUp, no hang-up message is sent
                    // from here.
                    List<String> participants=new ArrayList<String>();
                    endCall(ChatActions.ACTION_END_REQUESTED,participants);
                }

                else if (intent.getAction().equals("sendIceCandidatesInCallReqsuccess")&& intent.getStringExtra("callid").equals(callId)) {

                    // Each string in the IceCandidates extra is added as a remote candidate with
                    // an empty mid and line index 0. If the extra is missing, the loop throws and
                    // the outer catch swallows the exception.
                    AppState.logger.info("number in req::" + intent.getStringExtra("sDstNumber"));
                    AppState.logger.info("destinationnumbettocall::" + destinationNumber);
                    ArrayList<String> iceCandidatesSent = intent.getStringArrayListExtra("IceCandidates");
                    for (int i = 0; i < iceCandidatesSent.size(); i++) {
                        AppState.logger.info("candidate being receieved:" + iceCandidatesSent.get(i));
                        peerConnectionClient.addRemoteIceCandidate(new IceCandidate("",0,iceCandidatesSent.get(i)));
                    }


                }
                else if (intent.getAction().equals(ChatActions.ACTION_LOGIN_RESULT) && intent.getStringExtra("RESULT").equals("success")) {

                        // A successful login reopens the one-shot notice in onIceCandidate and
                        // drains both queues oldest first, sending them the same way
                        // onIceCandidate does.
                        canSendCandidates = true;
                        List<String> sendSdps = new ArrayList<String>();
                        if (!pendingCandidateSdps.isEmpty()) {
                            while (!pendingCandidateSdps.isEmpty()) {
                                sendSdps.add(pendingCandidateSdps.getFirst());
                                pendingCandidateSdps.removeFirst();
                            }

                        }

                        List<String> sendJson = new ArrayList<String>();
                        if (!pendingCandidateJson.isEmpty()) {
                            while (!pendingCandidateJson.isEmpty()) {
                                sendJson.add(pendingCandidateJson.getFirst());
                                pendingCandidateJson.removeFirst();
                            }

                        }

                        // The batch is sent only when there are raw lines. The JSON list is
                        // drained in any case and goes out only on the answering path.
                        if (!sendSdps.isEmpty()) {
                            AppState.logger.info("Yes candidates sent after switching");
                            if(isOutgoingCall)
                            {
                                for(String candidatesending:sendSdps)
                                {
                                    AppState.logger.info("candidate being sent:"+candidatesending);
                                }
                                callApi.sendPstnIceCandidates(destinationNumber, sendSdps, 1);
                            }
                            else
                            {
                                for(String candidatesending:sendSdps)
                                {
                                    AppState.logger.info("candidate being sent:"+candidatesending);
                                }
                                callApi.sendIncomingPstnIceCandidates(callerNumber,callId,sendSdps, 1,sendJson);
                            }

                            sendSdps.clear();
                            sendJson.clear();
                        }
                }
            }
            catch(Exception e)
            {

            }
        }
    }


        /**
         * Registers the single receiver once for each of sixteen actions, one filter per action.
         * An action handled in onReceive needs a filter here or it never arrives. Failures are
         * swallowed, so a registration that throws leaves the later filters unregistered.
         */
        public void registerReceivers() {
            try {
                // A fresh instance is stored in callReceiver so that endCall unregisters the same
                // object registered here.
                callReceiver = new CallEventReceiver();
                IntentFilter filter = new IntentFilter(ChatActions.ACTION_NETWORK_ERROR);
                IntentFilter callStartResSuccFilter = new IntentFilter("callStartRessuccess");
                IntentFilter callAnswerReqFilter = new IntentFilter("callAnswerReqsuccess");
                IntentFilter sendIceCandidateResFilter = new IntentFilter("sendIceCandidatesInCallReqsuccess");
                IntentFilter callAnswerResFilter = new IntentFilter("callAnswerRessuccess");
                IntentFilter callProgressSdpResFilter = new IntentFilter("callSessionInProgressSdpReqsuccess");
                IntentFilter pstnCallLogsUpdateFilter = new IntentFilter(CallActions.PSTN_CALL_ENDED);
                IntentFilter callStartResFailedFilter = new IntentFilter(CallActions.outgoingCallFailed);
                IntentFilter loginResultFilter = new IntentFilter(ChatActions.ACTION_LOGIN_RESULT);
                IntentFilter remoteCallEndedFilter = new IntentFilter(CallActions.remoteCallEnded);
                IntentFilter callCanceledFilter = new IntentFilter(CallActions.callCancelled);
                IntentFilter callEndFailedFilter = new IntentFilter(CallActions.callEndFailed);
                IntentFilter incomingCallAnsweredFilter = new IntentFilter(CallActions.incomingCallAnswered);
                IntentFilter incomingCallAnsweredFailedFilter = new IntentFilter(CallActions.incomingCallAnswerFailed);
                IntentFilter candidatesReadyFilter = new IntentFilter(CallActions.candidatesReady);
                IntentFilter callHangupFilter = new IntentFilter(CallActions.callHangupRequested);

                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, filter);
                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, callStartResSuccFilter);
                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, callAnswerReqFilter);
                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, sendIceCandidateResFilter);
                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, callProgressSdpResFilter);
                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, pstnCallLogsUpdateFilter);
                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, callStartResFailedFilter);
                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, callAnswerResFilter);
                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, loginResultFilter);
                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, remoteCallEndedFilter);
                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, callCanceledFilter);
                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, callEndFailedFilter);
                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, incomingCallAnsweredFilter);
                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, incomingCallAnsweredFailedFilter);
                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, candidatesReadyFilter);
                LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(callReceiver, callHangupFilter);
            } catch (Exception e) {

            }

        }
        /**
         * Sets up a call. isOutgoing decides the direction of the exchange. When true, this side
         * creates the offer. When false, sdp is the remote offer and this side answers it. The
         * peer connection is built on a new thread, so peerConnectionClient is null until that
         * thread assigns it. The methods that use it check for null or catch the failure. If
         * endCall runs first, that thread closes it.
         */
        public void doStartCall(final boolean isOutgoing, final String caller, final String calledNumber, final String sdp, final String sCallId, String brandPin, String fromDid, String contextMessage, String location) {

            // The context and location are stored first because the offer or answer built on the
            // background thread sends them.
            try {
                callerContextMessage=contextMessage;
                callerLocation=location;

                // Created on the calling thread and handed to PeerConnectionClient on the build
                // thread. endCall releases it.
                eglBase = EglBase.create();
                this.fromDid=fromDid;

                if(isOutgoing)
                {
                    // The start time is read from the existing log row for sCallId so that
                    // endCall's duration update matches that row. If there is no row, the previous
                    // value is kept, which is 0 for a new session.
                    Cursor getStartTime = CacheDb.queryCallLog("calllog_callid", sCallId);
                    if (getStartTime.getCount() > 0) {
                        getStartTime.moveToNext();
                        callStartTime = getStartTime.getLong(getStartTime.getColumnIndexOrThrow("calllog_time"));
                    }
                    getStartTime.close();
                }
                else
                {
                    // The answering path marks the call active and takes the start time from the
                    // clock.
                    AppState.callActive=true;
                    callStartTime = AppState.clock.now();
                }
                // Taken for both directions. On the answering path callAnswered is set at once,
                // so durations count from here.
                callAnswerTime=AppState.clock.now();
                localDescriptionSent = false;
                // callId is set before registerReceivers, so the call id filters in onReceive
                // already compare against this call.
                callId = sCallId;
                isOutgoingCall=isOutgoing;
                // Cleared so that a session reused for another call does not close its new peer
                // connection at once.
                callEnded=false;
                callerNumber=caller;
                this.brandPin=brandPin;
                registerReceivers();


                if (isOutgoing) {
                    destinationNumber = calledNumber;
                } else {
                    // The answering side answers the offer right away, so the call counts as
                    // answered from this point.
                    destinationNumber = caller;
                    callAnswered = true;

                }



                // endCall puts this manager back into MODE_NORMAL and stops it.
                audioManager = new AppRTCAudioManager(CACommonService.appContext);
                // Counts its own runs. At the 50th run, about 50 s at 1000 ms, it sends a PSTN
                // hang-up and ends with NO_ANSWER.
                ringTimeoutTask = new Runnable() {
                    int numberCount = 0;

                    @Override
                    public void run() {

                             // Reposting comes before the check, so the endCall below removes this
                             // just-posted copy and the timer stops. Otherwise it keeps running
                             // until onCallAnswered or endCall removes it.
                             ringHandler.postDelayed(this, pollIntervalMs);
                        if (++numberCount >= 50)
                        {


                             callApi.sendPstnHangUp(destinationNumber, callId, brandPin);



                            List<String> participants=new ArrayList<String>();

                            endCall(ChatActions.ACTION_NO_ANSWER,participants);

                        }


                    }
                };
                ringHandler.postDelayed(ringTimeoutTask, pollIntervalMs);

                // Sends the hang-up that matches the call direction and ends the call with
                // NO_MEDIA.
                iceDisconnectTask = new Runnable() {
                    @Override
                    public void run() {
                        // Both onIceDisconnected and onPeerConnectionError can post this task, so
                        // it first removes any other queued copy.
                        disconnectHandler.removeCallbacks(iceDisconnectTask);
                        if(isOutgoingCall) {

                            callApi.sendPstnHangUp(destinationNumber, callId, brandPin);
                        }
                        else
                        {
                            callApi.sendIncomingPstnHangUp(destinationNumber, callId,callerContextMessage,callerLocation);
                        }
                        List<String> participants=new ArrayList<String>();
                        endCall(ChatActions.ACTION_NO_MEDIA, participants);

                    }
                };

                // From here on, peerConnectionClient is non-null only after the assignment below.
                // Methods called from other threads in the meantime see null.
                new Thread(new Runnable() {
                    public void run() {
                        //initialize peerconnection client
                        //peerconnection parameters
                        peerConnectionParams = new PeerConnectionClient.PeerConnectionParameters(false,
                                false, false,
                                320, 240, 15, 1000, "H264", true, false, 16, "opus", false, false, false, false, false, false, true, false, false, true, null);

                        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                        // This session is the events listener, so onLocalDescription,
                        // onIceCandidate and the ICE callbacks come back to it.
                        peerConnectionClient = new PeerConnectionClient(CACommonService.appContext, eglBase, peerConnectionParams, PstnCallSession.this, callId);
                        peerConnectionClient.createPeerConnectionFactory(options);
                        peerConnectionClient.createPeerConnection((VideoSink) null, (VideoSink) null, (VideoCapturer) null, (AppRTCClient.SignalingParameters) null);
                        // endCall ran before the client existed, so it could not close it.
                        if (callEnded) {
                            peerConnectionClient.close(callId, false);
                            return;
                        }
                        try {
                            // A per-call option in AppState.recordOptions is used once and then
                            // removed. RECORD starts recording through startCallRecording(5),
                            // DONTRECORD leaves it off, and any other value leaves isCallRecorded
                            // unchanged. With no option, CallUtils.recordCall is called with type
                            // 3.
                            if (AppState.recordOptions.containsKey(callId)) {
                                String directCallRecordOption=AppState.recordOptions.get(callId).toString();
                                AppState.recordOptions.remove(callId);
                                AppState.logger.info("directcallrecordoption:"+directCallRecordOption);
                                if(directCallRecordOption!=null&&!directCallRecordOption.equals("")&&directCallRecordOption.equals(RecordOption.RECORD.toString())) {

                                    isCallRecorded=startCallRecording(5);
                                }
                                else if(directCallRecordOption!=null&&!directCallRecordOption.equals("")&&directCallRecordOption.equals(RecordOption.DONTRECORD.toString())) {

                                    isCallRecorded = false;
                                }
                            } else {
                                isCallRecorded = CallUtils.recordCall(peerConnectionClient, 3, callId, "PSTN_", destinationNumber);
                            }
                            AppState.logger.info("iscallrecord:"+isCallRecorded);
                        }catch(Exception e)
                        {
                             e.printStackTrace();
                        }

                        if (isOutgoing) {

                            destinationNumber = calledNumber;
                            // createOffer leads to onLocalDescription, which sends the offer to
                            // destinationNumber.
                            peerConnectionClient.createOffer();

                        } else {
                            destinationNumber = caller;
                            // Reposts every 2000 ms. On its second run, about 4 s after the first
                            // post, it removes itself and applies the queued candidates, unless
                            // they have already been applied. The remove comes after the repost,
                            // so it cancels the copy just posted.
                            candidateTimer=new Runnable() {
                                int candidatesCount=0;
                                @Override
                                public void run() {
                                    candidateHandler.postDelayed(this, 2000);
                                    if(++candidatesCount>=2) {
                                        candidateHandler.removeCallbacks(candidateTimer);
                                        if(!candidatesApplied) {
                                            AppState.logger.info("setting candidates from timer");
                                            candidatesApplied=true;
                                            applyPendingIceCandidates();
                                        }
                                    }
                                }
                            };
                            candidateHandler.postDelayed(candidateTimer, 2000);
                            AppState.logger.info("remote sdp created1\n");
                            // Both fixed roles in the received offer become actpass before it is
                            // applied, so either DTLS role is left open to this side's answer.
                            String modSdp = sdp.replace("a=setup:passive", "a=setup:actpass");
                            modSdp = modSdp.replace("a=setup:active", "a=setup:actpass");
                            modSdp=applyPreferredCodec(modSdp);
                            AppState.logger.info(modSdp.toString());
                            // The rewritten SDP is applied as an OFFER and then answered. The
                            // answer reaches onLocalDescription and goes to callerNumber.
                            SessionDescription remoteDescription = new SessionDescription(SessionDescription.Type.OFFER, modSdp);
                            peerConnectionClient.setRemoteDescription(remoteDescription);
                            peerConnectionClient.createAnswer();
                            // The answering side never rings, so its ring timer is cancelled here
                            // on the build thread.
                            ringHandler.removeCallbacks(ringTimeoutTask);
                            remoteSdp=modSdp;
                        }

                    }

                }).start();
            } catch (Exception e) {
                // Failures before the thread starts are logged. The session is left with whatever
                // fields were already set.
                CallUtils.logException(e);
            }

        }

    /**
     * Returns false when the client has not been built yet or when recordCall throws. requestType
     * is passed to CallUtils.recordCall unchanged.
     */
    public boolean startCallRecording(int requestType)
    {
        boolean isRecording=false;
        try {
            if (peerConnectionClient != null) {

                isRecording=CallUtils.recordCall(peerConnectionClient, requestType, callId, "PSTN_", destinationNumber);

            }

        } catch (Exception e) {
            CallUtils.logException(e);
        }
        return isRecording;
    }

    /**
     * hold applies a temporary change without touching audioEnabled. Disabling mutes, and
     * enabling restores the user's last choice. For example, with audioEnabled false, ending a
     * hold keeps the microphone muted.
     */
    public void setMicrophoneEnabled(boolean enabled,boolean hold) {
        try {
            // While the client is null the call does nothing, so audioEnabled is not updated
            // either.
            if (peerConnectionClient != null) {
                if(!hold)
                {
                    audioEnabled=enabled;
                    peerConnectionClient.setAudioEnabled(enabled);
                }
                else
                {
                    if(enabled)
                    {
                        peerConnectionClient.setAudioEnabled(audioEnabled);
                    }
                    else
                    {
                        peerConnectionClient.setAudioEnabled(enabled);
                    }
                }

            }
        } catch (Exception e) {
            CallUtils.logException(e);
        }
    }


    public void setRemoteAudioState(boolean muteState) {
        try {

            // Only sends the mute state as presence to destinationNumber for this call. The local
            // microphone is not touched.
            callApi.sendPresence(destinationNumber, callId, muteState);

        } catch (Exception e) {
            CallUtils.logException(e);
        }
    }

    /**
     * Returns false only when an exception escapes here, since endCall catches its own failures.
     * endCall receives participants as [destinationNumber, targetCallId].
     */
    public boolean hangUp(String targetNumber,String targetCallId) {
        try
        {

            // The calling path hangs up with the session's own number and callId and ignores both
            // arguments. The answering path replaces destinationNumber with targetNumber and hangs
            // up targetCallId.
            if(isOutgoingCall) {

                callApi.sendPstnHangUp(destinationNumber, callId, brandPin);
            }
            else
            {
                destinationNumber =targetNumber;
                callApi.sendIncomingPstnHangUp(destinationNumber, targetCallId,callerContextMessage,callerLocation);
            }
            List<String> participants=new ArrayList<String>();
            participants.add(destinationNumber);
            participants.add(targetCallId);
            endCall("UserTerminated", participants);

            return true;

        }catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Uses the loudspeaker when asked. Otherwise it picks the first available device in the order
     * Bluetooth, wired headset, earpiece. If none is listed, or the client or audio manager is
     * missing, the route is left unchanged.
     */
    public void selectAudioRoute(boolean selectLoudSpeaker)
    {
        try
        {
            if (peerConnectionClient != null && audioManager != null) {

                if (selectLoudSpeaker) {
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                }
                else
                {
                    if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {

                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);

                    }
                    else if(audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET))
                    {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);

                    }
                    else if(audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE))
                    {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                }

            }
        }
        catch(Exception e)
        {
            CallUtils.logException(e);
        }
    }

    /**
     * Scans the shared AppState.incallIceCandidates list and adds every entry whose call id
     * matches as a remote candidate with an empty mid and index 0. Entries of other calls are left
     * in place. Matching entries are removed after the scan, not inside it, so indexes do not
     * shift while the list is walked.
     */
    public void applyPendingIceCandidates()
    {
        try {
            if (!AppState.incallIceCandidates.isEmpty()) {
                List<IceCandidateEntry> appliedCandidates = new ArrayList<IceCandidateEntry>();
                AppState.logger.info("CoreApis.incallicecandidates.size()" + AppState.incallIceCandidates.size());
                for (int i = 0; i < AppState.incallIceCandidates.size(); i++) {
                    IceCandidateEntry iceEntry = AppState.incallIceCandidates.get(i);

                    AppState.logger.info("CoreApis.incallicecandidates my callid:" + callId);
                    AppState.logger.info("CoreApis.incallicecandidates my ice callid:" + iceEntry.getCallId());
                    AppState.logger.info("CoreApis.incallicecandidates my ice candidate:" + iceEntry.getCandidate());

                    if (iceEntry.getCallId().equals(callId)) {
                        AppState.logger.info("adding candidate:" + iceEntry.getCandidate());

                        try {
                            AppState.logger.info("candidate being receieved:" + iceEntry.getCandidate());
                            String candidateSdp = iceEntry.getCandidate();
                            AppState.logger.info("finalcandidate:" + candidateSdp);
                            peerConnectionClient.addRemoteIceCandidate(new IceCandidate("", 0, candidateSdp));
                        }catch(Exception e)
                        {
                            e.printStackTrace();

                        }
                        // An entry is marked for removal even when adding it failed, so a failed
                        // candidate is not retried.
                        appliedCandidates.add(AppState.incallIceCandidates.get(i));

                    }

                }
                AppState.logger.info("removing candidate size:" + appliedCandidates.size());
                for (IceCandidateEntry candidate : appliedCandidates) {
                    AppState.incallIceCandidates.remove(candidate);
                }
                appliedCandidates.clear();
                AppState.logger.info("CoreApis.incallicecandidates.size() here:" + AppState.incallIceCandidates.size());


            }
        }catch(Exception e){}
    }


    public void handleNetworkError(String action)
    {
        try
        {
            // Only logs. The call is neither ended nor changed.
            if(action.equals(ChatActions.ACTION_NETWORK_ERROR))
            {
                AppState.logger.info("CSCLIENT_NETWORKERROR receieved");
            }
        }catch(Exception e)
        {

        }
    }

    /**
     * Handles the final answer. The ring timer is cancelled and callAnswerTime is taken before the
     * remote description is set, so the recorded duration counts from this point. Only
     * remoteNumber takes peerNumber; destinationNumber stays as it is.
     */
    public void onCallAnswered(String peerNumber,String calleesdp,String sCallId) {

        try {
                // The codec filter runs on a copy before the SDP is applied, so the peer
                // connection sees the adjusted ptime and header extension lines.
                String modSdp = new String(calleesdp);

                remoteNumber=peerNumber;
                remoteCallId=sCallId;
                AppState.logger.info("remote sdp created callAnswered\n");
                ringHandler.removeCallbacks(ringTimeoutTask);
                callAnswered = true;
                callAnswerTime=AppState.clock.now();
                // Listeners hear of the answer before the remote description is applied.
                Intent callIntent = new Intent(
                        ChatActions.ACTION_CALL_ANSWERED);
                callIntent.putExtra("callid", callId);
                LocalBroadcastManager.getInstance(CACommonService.appContext)
                        .sendBroadcastSync(callIntent);
                modSdp=applyPreferredCodec(modSdp);
                AppState.logger.info("remote sdp created\n");

                AppState.logger.info(modSdp.toString());
                    SessionDescription remoteSdp = new SessionDescription(SessionDescription.Type.ANSWER, modSdp);
                peerConnectionClient.setRemoteDescription(remoteSdp);
                // Candidates written inside the answer SDP are added right away instead of waiting
                // for separate candidate messages.
                pendingIceCandidates = parseIceCandidates(modSdp);
                if (!pendingIceCandidates.isEmpty()) {
                    for (IceCandidate pendingCandidate : pendingIceCandidates) {
                        AppState.logger.info("Ice candidate formed:" + pendingCandidate.toString());
                        peerConnectionClient.addRemoteIceCandidate(pendingCandidate);
                    }
                    pendingIceCandidates.clear();
                }

        } catch (Exception e)
        {
        }

    }



    /**
     * Applies the remote SDP as a PRANSWER, following the same steps as onCallAnswered. It does
     * not cancel the ring timer or mark the call answered, so the 50-run timeout keeps counting
     * until the final answer.
     */
    public void handleProvisionalAnswer(String peerNumber,String calleesdp,String sCallId) {

        try {
                String modSdp = new String(calleesdp);
            remoteNumber=peerNumber;
            remoteCallId=sCallId;
            AppState.logger.info("remote sdp created\n");
            modSdp=applyPreferredCodec(modSdp);
            AppState.logger.info("remote sdp created\n");

            AppState.logger.info(modSdp.toString());

            SessionDescription remoteSdp = new SessionDescription(SessionDescription.Type.PRANSWER, modSdp);
            peerConnectionClient.setRemoteDescription(remoteSdp);
            pendingIceCandidates = parseIceCandidates(modSdp);
            if (!pendingIceCandidates.isEmpty()) {
                for (IceCandidate pendingCandidate : pendingIceCandidates) {
                    AppState.logger.info("Ice candidate formed:" + pendingCandidate.toString());
                    peerConnectionClient.addRemoteIceCandidate(pendingCandidate);
                }
                pendingIceCandidates.clear();
            }

        } catch (Exception e)
        {
        }

    }



    List<IceCandidate> parseIceCandidates( String sdp)
    {
      List<IceCandidate> pendingCandidates=new ArrayList<IceCandidate>();
      IceCandidate pendingCandidate=null;
        try{
          // The split is on "\n", so any trailing "\r" is left on each line and removed later by
          // trim.
          String[] lines = sdp.split("\n");
           String iceCandidateLine="";
           String midLine="";
           String mid="";
           String iceCandidate="";
            AppState.logger.info("Total lines:"+lines.length);
           int i=0;
          for(i=0;i<lines.length;i++)
          {
                  AppState.logger.info("Line:"+lines[i]);
                  if(lines[i].contains("a=mid:")) {
                      midLine=lines[i];
                      while(!lines[i].contains("a=candidate:"))
                      {
                          //Parse to the next candidate line
                          i=i+1;
                      }
                      iceCandidateLine=lines[i];
                      // mid is the text after the first colon. The candidate is the text between
                      // the first and second "=" signs.
                      midLine=midLine.split(":")[1];
                      iceCandidate=iceCandidateLine.split("=")[1].trim();
                      mid=midLine.trim();
                      pendingCandidate=new IceCandidate(mid,0,iceCandidate);
                      pendingCandidates.add(pendingCandidate);
                  }
          }
        }
        catch (Exception e) {
            // On failure, the candidates found so far are still returned.
            CallUtils.logException(e);
        }
        return pendingCandidates;
    }
    @Override
    public void onLocalDescription(SessionDescription sdp) {
        try {
            AppState.logger.info("local sdp created\n");

            // Only the first local description is sent. doStartCall resets the flag for each call.
            if(!localDescriptionSent) {

                localDescriptionSent=true;

                 localSdp = sdp.description;
                 AppState.logger.info("local sdp created1\n");
                 
                 // The same codec filter as for remote SDPs runs before the description is sent.
                 localSdp=applyPreferredCodec(localSdp);
                 
                 AppState.logger.info(localSdp);
                // When isOutgoingCall is set, this session created the offer and sends it by
                // sendPstnOffer to destinationNumber. Otherwise the description is the answer to
                // the received offer and goes by sendPstnAnswer to callerNumber.
                if(isOutgoingCall)
                {
                    AppState.logger.info("number to dial:"+destinationNumber);
                    AppState.logger.info("mycallid:"+callId);
                    callApi.sendPstnOffer(destinationNumber, 1, callId, localSdp, brandPin, isCallRecorded,fromDid,callerContextMessage,callerLocation);
                }
                else
                {
                    // The answer carries callAnswerTime, which doStartCall set on the answering
                    // path.
                    callApi.sendPstnAnswer(callerNumber, callId, localSdp, callAnswerTime, isCallRecorded,callerContextMessage,callerLocation);
                }

        }
        }catch (Exception e)
        {
            CallUtils.logException(e);
        }

    }

    /**
     * Starts from the preferred codec setting, which is then overridden by the first payload type
     * on the first m=audio line: 18 gives G729, 0 PCMU, 8 PCMA and 111 opus, and other types keep
     * the setting. Opus sets ptime to 60 and keeps rtp-hdrext lines. PCMU and PCMA set ptime to 20
     * and strip them. G729, null or empty only strip them. Any other codec returns the SDP
     * unchanged.
     */
    String applyPreferredCodec(String originalSdp)
    {
        String audioSdp=originalSdp;
        try {

            String myPreferredCodec = CacheDb.getSetting("setings_preferred_audio_codec");
            AppState.logger.info("Preferredaudiocodec in call as per settings:" + myPreferredCodec);
            String[] lines = originalSdp.split("\r\n");
            for (int i = 0; i < lines.length; i++) {

                if (lines[i].startsWith("m=audio")) {

                    String audioSdpLine = lines[i];
                    AppState.logger.info("mline:" + audioSdpLine);
                    // mline[3] is the first format after "m=audio port proto". For example,
                    // "m=audio 9 UDP/TLS/RTP/SAVPF 0 8 111" selects PCMU.
                    String[] mline = audioSdpLine.split(" ");

                    if (mline[3].equals("18")) {
                        //Received G729
                        myPreferredCodec = AudioCodec.G729.name();
                    } else if (mline[3].equals("0")) {
                        //Received pcmu
                        myPreferredCodec = AudioCodec.PCMU.name();
                    } else if (mline[3].equals("8")) {
                        myPreferredCodec = AudioCodec.PCMA.name();
                    } else if (mline[3].equals("111")) {
                        myPreferredCodec = AudioCodec.opus.name();
                    }
                    AppState.logger.info("Preferredaudiocodec in call as per incoming sdp:" + myPreferredCodec);
                    break;

                }
            }
            AppState.logger.info("Final preferredaudiocodec in call:" + myPreferredCodec);
            if (myPreferredCodec != null && !myPreferredCodec.equals("") && !myPreferredCodec.equals(AudioCodec.G729.name())) {
                    if (myPreferredCodec.equals(AudioCodec.opus.name())) {
                        AppState.logger.info("Setting ptime for opus as 60");
                        // The replacements apply to the whole SDP text, and a missing ptime is
                        // appended as the last line.
                        audioSdp = audioSdp.replaceAll("a=ptime:80", "a=ptime:60");
                        audioSdp = audioSdp.replaceAll("a=ptime:20", "a=ptime:60");
                        if (!audioSdp.contains("a=ptime")) {
                            AppState.logger.info("Adding ptime from app:60");
                            audioSdp += "a=ptime:60\r\n";
                        }
                        // Opus SDP is returned with its rtp-hdrext lines kept
                        return audioSdp;
                    }else if(myPreferredCodec.equals(AudioCodec.PCMU.name()))
                    {
                        AppState.logger.info("Setting ptime for PCMU as 20");
                        audioSdp = audioSdp.replaceAll("a=ptime:80", "a=ptime:20");
                        audioSdp = audioSdp.replaceAll("a=ptime:60", "a=ptime:20");
                        if (!audioSdp.contains("a=ptime")) {
                            AppState.logger.info("Adding ptime from app:20");
                            audioSdp += "a=ptime:20\r\n";
                        }
                    }else if(myPreferredCodec.equals(AudioCodec.PCMA.name()))
                    {
                        AppState.logger.info("Setting ptime for PCMA as 20");
                        audioSdp = audioSdp.replaceAll("a=ptime:80", "a=ptime:20");
                        audioSdp = audioSdp.replaceAll("a=ptime:60", "a=ptime:20");
                        if (!audioSdp.contains("a=ptime")) {
                            AppState.logger.info("Adding ptime from app:20");
                            audioSdp += "a=ptime:20\r\n";
                        }
                    }
                    else
                    {
                        // Any other codec is returned unchanged
                        return audioSdp;
                    }
            }
            // Reached for PCMU, PCMA, G729 and a null or empty codec.
            audioSdp=stripRtpHdrext(audioSdp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On an exception, the SDP is returned as far as it had been changed.
        return audioSdp;
    }

    /**
     * Rebuilds the SDP with "\r\n" after every line, keeping the first line as it is and dropping
     * any later line that contains rtp-hdrext. The result always ends with "\r\n". On failure, the
     * text built so far is returned, which may be empty.
     */
    public String stripRtpHdrext(String originalSdp) {
        String audioSdp = "";

        try {

            String[] lines = originalSdp.split("\r\n");
            audioSdp = lines[0] + "\r\n";
            for (int i = 1; i < lines.length; i++) {
                if (lines[i].contains("rtp-hdrext")) {
                    AppState.logger.info("rtp-hdrext line:" + lines[i]);

                } else {
                    audioSdp += lines[i] + "\r\n";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return audioSdp;
    }
    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        try {

            AppState.logger.info("on Ice candidate:" + iceCandidate.toString());
            // Outgoing calls only pass on server reflexive, relay and peer reflexive candidates
            boolean applyCandidate = iceCandidate.toString().contains("srflx") || iceCandidate.toString().contains("relay") || iceCandidate.toString().contains("prflx") || !isOutgoingCall;
            if(applyCandidate)
            {
                    // The candidate's string form is split on colons. Parts 0, 1 and 4 fill
                    // sdpMid, sdpMLineIndex and serverUrl, and each falls back to an empty string
                    // when the part is missing.
                    String[] candidatesInfo = iceCandidate.toString().split(":");

                        String candidateSdp = iceCandidate.sdp.trim();


                        // The raw line and its JSON message are queued together, keeping the two
                        // queues paired.
                        pendingCandidateSdps.add(candidateSdp);
                        JSONObject sendCandidate = new JSONObject();
                        sendCandidate.put("candidate", candidateSdp);

                               try {
                                   sendCandidate.put("sdpMid", candidatesInfo[0]);
                               } catch (Exception e) {
                                   sendCandidate.put("sdpMid", "");
                               }

                               try {
                                   sendCandidate.put("sdpMLineIndex", candidatesInfo[1]);
                               } catch (Exception e) {
                                   sendCandidate.put("sdpMLineIndex", "");
                               }

                               try {
                                   sendCandidate.put("serverUrl", candidatesInfo[4]);
                               } catch (Exception e) {
                                   sendCandidate.put("serverUrl", "");
                               }

                        JSONObject message = new JSONObject();
                        message.put("ice", sendCandidate);
                        String newCandidateMsg = message.toString();
                        AppState.logger.info("MEssage:" + newCandidateMsg);
                        pendingCandidateJson.add(newCandidateMsg);

                        // Candidates are sent only while the login setting reads "1". Otherwise
                        // they stay queued and notifyCandidatesPending fires once. canSendCandidates
                        // stays false until a successful login result reopens it and flushes the
                        // queue.
                        if (CacheDb.getSetting("setings_loginstatus").equals("1")) {

                            // Draining the whole queue means that candidates held back while
                            // logged out go out in one batch with the new one, oldest first.
                            List<String> sendSdps = new ArrayList<String>();
                            if (!pendingCandidateSdps.isEmpty()) {
                                while (!pendingCandidateSdps.isEmpty()) {
                                    sendSdps.add(pendingCandidateSdps.getFirst());
                                    pendingCandidateSdps.removeFirst();
                                }

                            }

                            List<String> sendJson = new ArrayList<String>();
                            if (!pendingCandidateJson.isEmpty()) {
                                while (!pendingCandidateJson.isEmpty()) {
                                    sendJson.add(pendingCandidateJson.getFirst());
                                    pendingCandidateJson.removeFirst();
                                }

                            }
                            if(isOutgoingCall)
                            {
                                for(String candidatesending:sendSdps)
                                {
                                    AppState.logger.info("candidate being sent:"+candidatesending);
                                }
                                callApi.sendPstnIceCandidates(destinationNumber, sendSdps, 1);
                            }
                            else
                            {
                                for(String candidatesending:sendSdps)
                                {
                                    AppState.logger.info("candidate being sent:"+candidatesending);
                                }
                                // The answering side sends both the raw candidate lines and their
                                // JSON form to callerNumber with the call id. The calling side
                                // sends only the raw lines to destinationNumber.
                                callApi.sendIncomingPstnIceCandidates(callerNumber,callId,sendSdps, 1,sendJson);
                            }

                            sendSdps.clear();
                            sendJson.clear();
                        } else
                        {
                            // Later candidates are still queued while logged out, but the notice
                            // is not repeated until a successful login result sets
                            // canSendCandidates again.
                            if (canSendCandidates) {
                                canSendCandidates = false;
                                CallUtils.notifyCandidatesPending();
                            }
                        }

            }

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        // Only logs. Candidates already sent are not withdrawn.
        AppState.logger.info("Ice candidate removed");
    }

    @Override
    public void onIceConnected() {

        AppState.logger.info("onIceConnected");
        iceDisconnected=false;
        // endCall keeps the call log entry only if this was set, and clears it afterwards.
        iceConnected=true;
        // A reconnect within 30000 ms cancels the pending NO_MEDIA end, so the call continues.
        disconnectHandler.removeCallbacks(iceDisconnectTask);
        Intent callIntent = new Intent(
                    ChatActions.ACTION_ICE_CONNECTED);
            callIntent.putExtra("callid", callId);
            LocalBroadcastManager.getInstance(CACommonService.appContext)
                    .sendBroadcastSync(callIntent);

    }

    @Override
    public void onIceDisconnected() {
        iceDisconnected=true;
        // Unless ICE reconnects within 30000 ms, iceDisconnectTask sends a hang-up and ends the
        // call with NO_MEDIA. Listeners are told at once, with the call id.
        disconnectHandler.postDelayed(iceDisconnectTask, 30000);
        Intent callIntent = new Intent(
                ChatActions.ACTION_ICE_DISCONNECTED);
        callIntent.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext)
                .sendBroadcastSync(callIntent);
    }

    /**
     * Closing needs no action here. endCall does the cleanup.
     */
    @Override
    public void onPeerConnectionClosed() {

    }


    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports) {
    }

    @Override
    public void onPeerConnectionError(final String description) {

        AppState.logger.info("onIceConnection failure:"+iceDisconnected);
        // An error is handled like a disconnect, but only when no disconnect has been recorded, so
        // this does not schedule a second task alongside the one posted by onIceDisconnected.
        if(!iceDisconnected) {
            disconnectHandler.postDelayed(iceDisconnectTask, 30000);
            Intent callIntent = new Intent(
                    ChatActions.ACTION_ICE_DISCONNECTED);
            callIntent.putExtra("callid", callId);
            LocalBroadcastManager.getInstance(CACommonService.appContext)
                    .sendBroadcastSync(callIntent);
        }


    }


}

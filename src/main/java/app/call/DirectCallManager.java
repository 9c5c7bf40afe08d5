/*
 * Runs one direct audio call between the local user and a remote number over a WebRTC peer
 * connection, with signaling sent through MessageGateway and call events arriving as local
 * broadcasts. startCall stores the call's identity, registers the broadcast receiver, arms timers
 * and builds the peer connection on a background thread; the initiator then creates an offer, and
 * the answerer applies the remote offer and answers it. Local descriptions and ICE candidates come
 * back through the PeerConnectionEvents callbacks, which send them to the other party, while
 * CallEventReceiver routes answers, hold changes, end requests and candidate confirmations.
 * endCall stops timers, audio and the connection, writes the call log duration and resets the role
 * flags. Fields such as callId, remoteNumber, answered and iceConnected are shared by the
 * receiver, the timer runnables, the startup thread and the WebRTC callbacks.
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

import app.messaging.CallUtils;
import app.messaging.MessageGateway;

import app.common.AudioCodec;
import app.common.ChatActions;
import app.common.RecordOption;

import app.core.model.IceCandidateEntry;

import app.messaging.state.AppState;
import app.messaging.common.CallActions;

import app.messaging.protocol.CallMediaTypes;
import app.messaging.protocol.CallTypes;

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
 * Serves as the PeerConnectionClient event listener, so the overridden callbacks below are driven
 * by the client that startCall creates. A single callId field means one call at a time; endCall
 * clears the role, answer and ICE flags so the instance can start another call.
 */
public class DirectCallManager implements PeerConnectionClient.PeerConnectionEvents {
    /**
     * Replaced with a fresh instance by registerReceivers; endCall unregisters whichever instance
     * this field holds at that moment.
     */
    CallEventReceiver receiver = new CallEventReceiver();

    /**
     * Set on the startup thread from a stored record option or from CallUtils.recordCall, sent
     * along with the offer or answer, and cleared in endCall.
     */
    public boolean isRecording = false;
    /**
     * The other party: dstnumber when this side initiated, callerNumber otherwise. Hangups, hold
     * acknowledgements, media status and call log rows use it.
     */
    public String remoteNumber = "";
    /**
     * The user's own mute choice. It is kept apart from the live track state so that leaving hold
     * can restore it instead of forcing audio back on.
     */
    public boolean audioEnabled = true;

    EglBase eglBase = null;
    /**
     * Volatile because the startup thread assigns it while the receiver, timers and UI-facing
     * methods read it from other threads.
     */
    volatile PeerConnectionClient peerConnectionClient;
    PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    /**
     * Written from ACTION_HOLD_TRIGGER broadcasts; true mutes local audio through setMute with
     * hold set, unless localHold is also true.
     */
    public boolean remoteHold = false;
    /**
     * Written from ACTION_REMOTE_HOLD broadcasts. While true, a hold trigger updates remoteHold
     * but leaves the audio track untouched.
     */
    public boolean localHold = false;
    /**
     * Keeps onPeerConnectionError from arming the no-media timer and broadcasting again after
     * onIceDisconnected already did both.
     */
    boolean  iceDisconnected = false;
    /**
     * Checked by endCall: a call whose ICE never connected has its call log row deleted.
     */
    boolean  iceConnected = false;
    /**
     * Set by endCall. A peer connection that the startCall thread builds after that is closed there.
     */
    volatile boolean callEnded = false;
    /**
     * Lets CallUtils.notifyCandidatesPending fire at most once while logged out; a successful
     * login result sets it back to true.
     */
    boolean sendCandidatesPending = true;
    /**
     * One-shot guard shared by iceTimeoutTask and onIceCandidate, so the answerer applies received
     * remote candidates from only one of them.
     */
    boolean candidatesFlushed = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * construction must happen on a thread that has one; iceTimeoutTask runs here.
     */
    final Handler timerHandler = new Handler();
    /**
     * Key passed to CacheDb.updateCallDuration in endCall; for the initiator it is read from the
     * existing call log row, otherwise it is the current time.
     */
    long callStartTime=0;
    /**
     * Base for the reported duration once answered; onRemoteAnswer resets it for the initiator,
     * and the answerer's value is also sent in sendCallAnswer.
     */
    long answerTime=0;
    Runnable noAnswerTask;
    Runnable noMediaTask;
    Runnable iceTimeoutTask;

    /**
     * Separate handlers for the no-answer and no-media tasks, so removeCallbacks on one cannot
     * cancel the other.
     */
    final Handler noAnswerHandler = new Handler();
    final Handler noMediaHandler = new Handler();
    /**
     * All outgoing signaling (offer, answer, candidates, hangup, hold and media status) goes
     * through this gateway.
     */
    MessageGateway callReporter=new MessageGateway();
    /**
     * Created in startCall; endCall sets MODE_NORMAL on it and stops it, and toggleSpeaker needs
     * it non-null.
     */
    AppRTCAudioManager audioManager = null;

    /**
     * Filters every call-specific broadcast and keys the call log rows, recording options and
     * global call maps.
     */
    String callId="";
    String localSdp="";
    /**
     * Raw candidate SDP lines; candidateMessages receives the JSON wrapper of the same candidate
     * in the same order, and both queues are always drained together so their entries stay paired.
     */
    LinkedList<String> localCandidates=new LinkedList<String>();
    LinkedList<String> candidateMessages=new LinkedList<String>();
    /**
     * Delay in milliseconds between no-answer ticks, so 50 ticks come to about 50 seconds.
     */
    int noAnswerTimeout=1000;
    /**
     * True from the start for the answerer and set by onRemoteAnswer for the initiator; endCall
     * uses it to choose between a zero duration and one measured from answerTime.
     */
    boolean answered=false;
    /**
     * Chooses offer or answer on the startup thread and whether candidates and hangups go to
     * remoteNumber or callerNumber.
     */
    public boolean isInitiator=false;
    public String callerNumber="";
    /**
     * Callee-side context message and location supplied to startCall; they are sent in the hangup,
     * offer and answer and written into the call log.
     */
    String contextMessage="";
    String locationAddress="";
    /**
     * Registers one receiver instance under eleven single-action filters. Any exception is
     * swallowed, so a failed registration leaves the call without broadcast handling and reports
     * nothing.
     */
    public void registerReceivers(){
        try {
            // A new instance each time, so the endCall that follows unregisters exactly the
            // instance registered here.
            receiver = new CallEventReceiver();

            IntentFilter filter = new IntentFilter(ChatActions.ACTION_NETWORK_ERROR);
            IntentFilter filter1 = new IntentFilter("directAudioVideoCallStartRessuccess");
            IntentFilter filter2 = new IntentFilter("directAudioVideoCallAnswerReq");
            IntentFilter filter3 = new IntentFilter("sendIceCandidatesInDirectAVCallReqsuccess");
            IntentFilter filter4 = new IntentFilter("directAudioVideoCallAnswerRessuccess");
            IntentFilter filter5 = new IntentFilter("directAudioVideoCallEndReq");
            IntentFilter filter6 = new IntentFilter("directAudioVideoCallStartResfailure");
            IntentFilter filter7 = new IntentFilter(ChatActions.ACTION_LOGIN_RESULT);
            IntentFilter filter8 = new IntentFilter(CallActions.ACTION_HOLD_TRIGGER);
            IntentFilter filter9 = new IntentFilter(CallActions.ACTION_REMOTE_HOLD);
            IntentFilter filter10 = new IntentFilter("directAudioVideoCallAnswerResfailure");


            // LocalBroadcastManager.unregisterReceiver removes every filter registered for an
            // instance, which is why endCall needs just one unregister call.
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filter);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filter1);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filter2);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filter3);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filter5);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filter6);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filter4);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filter7);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filter8);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filter9);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(receiver, filter10);

        }catch (Exception e){

        }
    }
    /**
     * Every call-specific action is ignored unless its "callid" extra equals callId. A missing
     * extra throws, and the outer catch drops that broadcast. ACTION_NETWORK_ERROR and
     * ACTION_LOGIN_RESULT are not filtered by call id.
     */
    public class CallEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
                try {
                    AppState.logger.info("Yes Something receieved in RecentReceiver");
                    if (intent.getAction().equals(ChatActions.ACTION_NETWORK_ERROR)) {
                        handleNetworkError(ChatActions.ACTION_NETWORK_ERROR);
                    } else if (intent.getAction().equals("directAudioVideoCallStartResfailure")) {
                        // A failed start response marks the outgoing call log row as failed with a
                        // zero duration.
                        if(intent.getStringExtra("callid").equals(callId)) {
                            CacheDb.updateCallLogStatus(callId, AppState.clock.now(),
                                    "FAILED_OUTGOING AUDIO CALL", 0);
                        }
                    } else if (intent.getAction().equals("directAudioVideoCallAnswerReq")) {

                        // An answer is applied only when both the call id and the dstnumber extra
                        // match: dstnumber must equal the locally stored own number, so an answer
                        // addressed to another number is ignored.
                        if(intent.getStringExtra("callid").equals(callId)) {
                            String mynumber = CacheDb.getSetting("setings_phoneNumber");
                            if (intent.getStringExtra("dstnumber").equals(mynumber)) {

                                // Missing latitude or longitude extras arrive as 0 and are boxed
                                // into the Double parameters of onRemoteAnswer.
                                onRemoteAnswer(intent.getStringExtra("sdp"),
                                        intent.getStringExtra("callcontext"),
                                        intent.getDoubleExtra("location_lat", 0),
                                        intent.getDoubleExtra("location_lng", 0),
                                        intent.getStringExtra("location_address")
                                );

                            }
                        }
                    } else if (intent.getAction().equals("directAudioVideoCallAnswerRessuccess")){
                        // The server accepted this side's answer, so the incoming call is logged
                        // now, with the contact name looked up by remoteNumber.
                        if(intent.getStringExtra("callid").equals(callId)) {

                            Cursor c = CacheDb.getContactCursor(remoteNumber);
                            String contactname = "";
                            // An unknown number gives an empty cursor; the name then stays empty
                            // and is logged as "Unknown".
                            if (c.getCount() > 0) {
                                c.moveToNext();
                                contactname = c.getString(c.getColumnIndexOrThrow("contact_name"));
                            }
                            c.close();
                            if (contactname.equals(""))
                                contactname = "Unknown";

                            // Overwrites the start time chosen in startCall; this value becomes
                            // the key that endCall later passes to updateCallDuration.
                            callStartTime= AppState.clock.now();
                            CacheDb.insertCallLog(contactname,
                                    remoteNumber,
                                    "INCOMING AUDIO CALL",
                                    callStartTime,
                                    "0",
                                    "",
                                    String.valueOf(callId));
                            // The callee's own context message and location come from the values
                            // stored by startCall.
                            CacheDb.updateCallLogField(callId,"callog_calle_context_message",contextMessage);
                            CacheDb.updateCallLogField(callId,"callog_calle_location",locationAddress);
                            // The caller's context and location are held in global maps keyed by
                            // call id; each is copied into the row and removed, so it is used
                            // once.
                            if(AppState.callerContextMessages.containsKey(callId)){
                                CacheDb.updateCallLogField(callId,"callog_caller_context_message",AppState.callerContextMessages.get(callId));
                                AppState.callerContextMessages.remove(callId);
                            }
                            if(AppState.callerLocations.containsKey(callId)){
                                CacheDb.updateCallLogField(callId,"callog_caller_location",AppState.callerLocations.get(callId));
                                AppState.callerLocations.remove(callId);
                            }
                        }
                    } else if (intent.getAction().equals("directAudioVideoCallAnswerResfailure")){
                        // A failed answer response marks the incoming call log row as failed with
                        // a zero duration.
                        if(intent.getStringExtra("callid").equals(callId)) {
                            CacheDb.updateCallLogStatus(callId,AppState.clock.now(),
                                    "FAILED_INCOMING AUDIO CALL",0);
                        }
                    } else if (intent.getAction().equals("directAudioVideoCallEndReq")){
                        // An end request from the other side ends the call with
                        // ACTION_END_REQUESTED; the empty metadata list is never read on that
                        // path.
                        if(intent.getStringExtra("callid").equals(callId)) {
                            if (callId.equals(intent.getStringExtra("callid"))) {
                                ArrayList<String> list = new ArrayList<String>();
                                endCall(ChatActions.ACTION_END_REQUESTED, list);
                            }
                        }
                    } else if (intent.getAction().equals(CallActions.ACTION_REMOTE_HOLD)){
                        if(intent.getStringExtra("callid").equals(callId)) {
                            localHold = intent.getBooleanExtra("hold", false);
                        }
                    } else if (intent.getAction().equals(CallActions.ACTION_HOLD_TRIGGER)){
                        // For example, hold=true calls setMute(false, true) and disables the
                        // track; hold=false calls setMute(true, true), which restores the stored
                        // audioEnabled. Both cases are acknowledged and then broadcast with
                        // isremotehold true.
                        if(intent.getStringExtra("callid").equals(callId)) {
                            remoteHold = intent.getBooleanExtra("hold", false);
                            if(!localHold)
                                setMute(!remoteHold,true);
                            // The acknowledgement is sent with the E_VIDEOCALL type even though
                            // this manager only carries voice media.
                            callReporter.acknowledgeHold(remoteNumber, CallTypes.CallType.E_VIDEOCALL,callId,remoteHold);
                            Intent intent1 = new Intent(ChatActions.ACTION_HOLD_RESULT);
                            intent1.putExtra("RESULT", "success");
                            intent1.putExtra("destnumber", remoteNumber);
                            intent1.putExtra("callid", callId);
                            intent1.putExtra("hold", remoteHold);
                            intent1.putExtra("isremotehold", true);
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent1);
                        }
                    }else if (intent.getAction().equals("sendIceCandidatesInDirectAVCallReqsuccess")){
                        // Once the server confirms a candidate request for this call, the remote
                        // candidates collected so far are applied to the peer connection.
                        if(intent.getStringExtra("callid").equals(callId)) {
                            flushIceCandidates();
                        }
                    }else if (intent.getAction().equals(ChatActions.ACTION_LOGIN_RESULT)){
                        // A login result is not filtered by call id. On success the pending-notice
                        // flag is re-armed, and any candidates queued while logged out are drained
                        // and sent.
                        if(intent.getStringExtra("RESULT").equals("success"))
                        {
                            sendCandidatesPending=true;
                            List<String> messages=new ArrayList<String>();

                            if(!localCandidates.isEmpty()) {
                                while (!localCandidates.isEmpty()) {
                                    messages.add(localCandidates.getFirst());
                                    localCandidates.removeFirst();
                                }
                            }
                            List<String> imdnids=new ArrayList<String>();

                            if(!candidateMessages.isEmpty()){
                                while (!candidateMessages.isEmpty()) {
                                    imdnids.add(candidateMessages.getFirst());
                                    candidateMessages.removeFirst();
                                }
                            }
                            if(!messages.isEmpty()) {
                                AppState.logger.info("Yes candidates sent after switching");
                                // The initiator sends to remoteNumber and the answerer to
                                // callerNumber, matching the recipient used in onIceCandidate.
                                if (isInitiator) {
                                    callReporter.sendIceCandidates(remoteNumber, messages, 0, String.valueOf(callId),imdnids);
                                } else {
                                    callReporter.sendIceCandidates(callerNumber, messages, 0, String.valueOf(callId),imdnids);
                                }
                                messages.clear();
                                imdnids.clear();
                            }
                        }
                    }
                }catch (Exception e){

                }
        }
    }
    /**
     * Only logs the network error; the call keeps running and no timer or state changes here.
     */
    public void handleNetworkError(String action) {
        try{
        if (action.equals(ChatActions.ACTION_NETWORK_ERROR)) {
            AppState.logger.info("CSCLIENT_NETWORKERROR receieved");
        }
        }catch (Exception e){

        }
    }

    /**
     * Applies the remote answer after preferCodec rewrites its ptime lines, stops the no-answer
     * timer and starts timing from now. If the peer connection is not built yet,
     * setRemoteDescription throws, the catch drops it, and the call is neither marked answered nor
     * announced.
     */
    public void onRemoteAnswer(String sdp,String context,Double lat,Double lng,String address) {
        try {
            AppState.logger.info("remote sdp created\n");
            String answerSdp = preferCodec(sdp);
            AppState.logger.info(answerSdp.toString());
            SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, answerSdp);
            peerConnectionClient.setRemoteDescription(answer);
            // Cancels the tick already posted by noAnswerTask, which stops its repeating chain.
            noAnswerHandler.removeCallbacks(noAnswerTask);
            answered=true;
            answerTime=AppState.clock.now();
            Intent intent = new Intent(ChatActions.ACTION_CALL_ANSWERED);
            intent.putExtra("callid", callId);
            intent.putExtra("callcontext", context);
            intent.putExtra("location_lat", lat);
            intent.putExtra("location_lng", lng);
            intent.putExtra("location_address", address);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }catch (Exception e){

        }
    }

    /**
     * Each stage sits in its own try block, so a failure in one (for example a null
     * peerConnectionClient) does not skip log updates or the resets at the end.
     */
    public void endCall( String reason,List<String> metadata) {
        try {
            // Unregistering first stops broadcasts for this call from reaching the manager while
            // it is being torn down.
            LocalBroadcastManager.getInstance(CACommonService.appContext).unregisterReceiver(receiver);
            noAnswerHandler.removeCallbacks(noAnswerTask);
            noMediaHandler.removeCallbacks(noMediaTask);
            timerHandler.removeCallbacks(iceTimeoutTask);
        }catch (Exception e){

        }

        try {
            // Clears the global active-call flag and the CallUtils call state before the audio and
            // connection are stopped.
            AppState.callActive=false;
            CallUtils.resetCallState();
            if(audioManager!=null) {
                audioManager.setAudioMode(AudioManager.MODE_NORMAL);
                audioManager.stop();
            }
            // The recording utility is called with the connection while it is still open, before
            // it is closed below.
            CallUtils.recordCall(peerConnectionClient, 4,callId,"","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Set before close, so a startup thread that has not created its client yet sees the
            // flag and closes that client itself.
            callEnded=true;
            AppState.logger.info("Yes closing reason:"+reason);
            // Only a user termination passes true to close; every other reason passes false.
            if(reason.equals("UserTerminated"))
                peerConnectionClient.close(callId,true);
            else
                peerConnectionClient.close(callId,false);
        } catch (Exception e) {
        }
        try {
            // Released after the connection is closed, because the client was built with this EGL
            // context.
            eglBase.release();
        } catch (Exception e) {
        }

        try {
            long now = AppState.clock.now();
            // Integer division truncates to whole seconds; for example, callStartTime 60000 and
            // now 125999 give "65".
            String difference = String.valueOf((now - callStartTime) / 1000);
            AppState.logger.info("difference in sec duration:" + difference);
            AppState.logger.info("destinationnumbettocall:" + remoteNumber);

            // For an ended request the duration is zero if never answered, otherwise measured from
            // answerTime; for example, answerTime 100000 and now 161500 give "61".
            if(reason.equals(ChatActions.ACTION_END_REQUESTED))
            {
                if(!answered) {
                    CacheDb.updateCallDuration(callStartTime, "calllog_duration", "0");
                }else{
                    difference = String.valueOf((now-answerTime)/ 1000);
                    CacheDb.updateCallDuration(callStartTime, "calllog_duration", difference);
                }
            }
            else if(reason.equals(ChatActions.ACTION_NO_ANSWER)){
                CacheDb.updateCallDuration(callStartTime, "calllog_duration", "0");
                Intent intent = new Intent(ChatActions.ACTION_NO_ANSWER);
                intent.putExtra("callid", callId);
                LocalBroadcastManager
                        .getInstance(CACommonService.appContext)
                        .sendBroadcast(intent);
            }
            else if(reason.equals("UserTerminated"))
            {

                    // For a user termination of an answered call, the duration is measured from
                    // answerTime, just as for an ended request.
                    if (answered) {
                        difference = String.valueOf((now - answerTime) / 1000);
                        CacheDb.updateCallDuration(callStartTime, "calllog_duration", difference);
                    } else {
                        AppState.logger.info("test my_isinitiatior:" + isInitiator);
                        // An unanswered outgoing call the user cancels keeps its existing row with
                        // a zero duration.
                        if (isInitiator) {
                            CacheDb.updateCallDuration(callStartTime, "calllog_duration", "0");
                        } else {
                            // an incoming call rejected before answering still gets a call log entry
                            callStartTime = AppState.clock.now();
                            // metadata must hold the remote number at index 0 and the call id at
                            // index 1. rejectCall is the caller that builds it this way; an empty
                            // list here would throw and abort the rest of this block. The row is
                            // keyed by that id, since a call rejected before startCall has no callId.
                            Cursor c = CacheDb.getContactCursor(metadata.get(0));
                            String contactname = "";
                            if (c.getCount() > 0) {
                                c.moveToNext();
                                contactname = c.getString(c.getColumnIndexOrThrow("contact_name"));
                            }
                            c.close();
                            if (contactname.equals(""))
                                contactname = "Unknown";
                            CacheDb.insertCallLog(contactname,
                                    metadata.get(0),
                                    "INCOMING AUDIO CALL",
                                    callStartTime,
                                    "0",
                                    "",
                                    metadata.get(1));
                            CacheDb.updateCallLogField(metadata.get(1),"callog_calle_context_message",contextMessage);
                            CacheDb.updateCallLogField(metadata.get(1),"callog_calle_location",locationAddress);
                            if(AppState.callerContextMessages.containsKey(metadata.get(1))){
                                CacheDb.updateCallLogField(metadata.get(1),"callog_caller_context_message",AppState.callerContextMessages.get(metadata.get(1)));
                                AppState.callerContextMessages.remove(metadata.get(1));
                            }
                            if(AppState.callerLocations.containsKey(metadata.get(1))){
                                CacheDb.updateCallLogField(metadata.get(1),"callog_caller_location",AppState.callerLocations.get(metadata.get(1)));
                                AppState.callerLocations.remove(metadata.get(1));
                            }
                        }


                }
            }
            else if(reason.equals(ChatActions.ACTION_NO_MEDIA)){
                // A no-media ending measures from answerTime only if the call was answered, and it
                // also broadcasts ACTION_NO_MEDIA with the call id.
                if(answered) {
                    difference = String.valueOf((now-answerTime)/ 1000);
                    CacheDb.updateCallDuration(callStartTime, "calllog_duration", difference);
                }
                else
                    CacheDb.updateCallDuration(callStartTime, "calllog_duration", "0");
                Intent intent = new Intent(ChatActions.ACTION_NO_MEDIA);
                intent.putExtra("callid", callId);
                LocalBroadcastManager.getInstance(
                        CACommonService.appContext)
                        .sendBroadcast(intent);
            }

            // Runs for every reason: recording is reset, CALL_ENDED is broadcast without a call
            // id, and the call leaves the global audio call collections.
            isRecording = false;
            Intent intent = new Intent(ChatActions.CALL_ENDED);
            LocalBroadcastManager
                    .getInstance(CACommonService.appContext).sendBroadcast(intent);

            AppState.audioCalls.remove(callId);
            if(AppState.audioCallIds.contains(callId)){
                AppState.audioCallIds.remove(callId);
            }
            // deleteCallLog is keyed by callId, so a row inserted above under metadata.get(1) is
            // removed here only when that id equals callId.
            if(!iceConnected){
                CacheDb.deleteCallLog(callId);
            }
            // Reset so that a reused manager does not carry the initiator role, the answer or the
            // connection into the next call.
            isInitiator=false;
            answered=false;
            iceConnected=false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True selects the speaker. False picks the first available of Bluetooth, wired headset and
     * earpiece, and if none is listed the current device stays. Nothing happens until both the
     * connection and the audio manager exist.
     */
    public void toggleSpeaker(boolean toggle) {
        try {
            if(peerConnectionClient!=null && audioManager!=null) {
                AppState.logger.info("AppRTCAudioManager toggleSpeaker: toggle:"+toggle);

                if (toggle)
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) //bluetooth has preference over headset
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) //headset primary
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE))
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
            }
        }catch (Exception e){
            // Failures from the audio manager are logged and the audio route is left as it was.
            CallUtils.logException(e);
        }
    }

    /**
     * Receivers are registered before any timer is started. The peer connection is built on a
     * background thread, so peerConnectionClient stays null until that thread creates it, and
     * setMute and toggleSpeaker check for null. If endCall runs first, that thread closes it.
     */
    public void startCall(boolean isInit,String callerNumber,String dstnumber,String sdp,String callid,String callcontext,String locationaddress) {
        try {
            // Stored for the hangup, offer, answer and call log updates that happen later in the
            // call.
            contextMessage=callcontext;
            locationAddress=locationaddress;
            // A new EGL context per call; endCall releases it.
            eglBase = EglBase.create();

            if (isInit) {
                // An outgoing call's start time is read from the call log row already stored under
                // this call id. Without such a row, callStartTime keeps its earlier value, 0 on a
                // fresh manager.
                Cursor cursor = CacheDb.queryCallLog("calllog_callid", callid);
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    callStartTime = cursor.getLong(cursor.getColumnIndexOrThrow("calllog_time"));
                }
                cursor.close();
            }
            else {
                AppState.callActive=true;
                callStartTime = AppState.clock.now();
            }

            // Set for both roles; the initiator overwrites it in onRemoteAnswer, while the
            // answerer sends this value in sendCallAnswer.
            answerTime=AppState.clock.now();
            this.callId=callid;
            isInitiator=isInit;
            // Cleared before the startup thread starts, so an endCall from an earlier call does
            // not make this call's thread close its new client.
            callEnded=false;
            this.callerNumber=callerNumber;
            registerReceivers();
            if(isInit)
                this.remoteNumber=dstnumber;
            else {
                this.remoteNumber = callerNumber;
                // The answerer counts as answered from the start, so its duration runs from
                // answerTime.
                answered=true;
            }

            audioManager = new AppRTCAudioManager(CACommonService.appContext);
            // gives up after 50 ticks of noAnswerTimeout without an answer
            noAnswerTask = new Runnable() {
                // The counter lives in this anonymous instance, so each startCall begins again
                // from zero.
                int attempts = 0;
                @Override
                public void run() {
                    // Reposting comes before the check, so the tick posted here is pending when
                    // endCall runs, and endCall's removeCallbacks cancels it, ending the chain.
                    noAnswerHandler.postDelayed(this, noAnswerTimeout);
                    attempts++;
                    if (attempts >= 50) {
                        // Hangs up toward remoteNumber with code 487 and reason "NoAnswer", then
                        // ends with ACTION_NO_ANSWER, which writes a zero duration.
                        callReporter.sendHangUp(remoteNumber,1, callId,AppState.clock.now(),
                                487, "NoAnswer",contextMessage,locationAddress);
                        ArrayList<String> list=new ArrayList<String>();
                        endCall(ChatActions.ACTION_NO_ANSWER,list);
                    }
                }
            };
            // Armed for both roles; the answerer's startup thread removes it once the answer is
            // created.
            noAnswerHandler.postDelayed(noAnswerTask, noAnswerTimeout);

            // Not posted here: onIceDisconnected and onPeerConnectionError post it 30 seconds
            // ahead, and onIceConnected cancels it. When it runs, it hangs up with code 415 and
            // ends the call with ACTION_NO_MEDIA.
            noMediaTask=new Runnable() {
                @Override
                public void run() {
                    // Clears any other pending post of this task, for example one from each of the
                    // disconnect and error callbacks, so the call ends only once.
                    noMediaHandler.removeCallbacks(noMediaTask);
                    if(isInitiator) {
                        callReporter.sendHangUp(remoteNumber, 1, callId, AppState.clock.now(),
                                415, "NoMedia",contextMessage,locationAddress);
                    } else {
                        // Reads the field explicitly because the startCall parameter with the same
                        // name is in scope here.
                        callReporter.sendHangUp(DirectCallManager.this.callerNumber, 1, callId, AppState.clock.now(),
                                415, "NoMedia",contextMessage,locationAddress);
                    }
                    ArrayList<String> list=new ArrayList<String>();
                    endCall(ChatActions.ACTION_NO_MEDIA,list);
                }
            };
            // The peer connection factory and connection are built off the calling thread; the
            // callbacks below may start arriving as soon as createPeerConnection runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The parameters are fixed literals; no video capturer and no local or remote
                    // sinks are attached below.
                    PeerConnectionClient.PeerConnectionParameters peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(false, false, false, 320,240, 15, 1000, "H264", true,
                            false, 16, "opus", false, false, false, false, false, false, true, false, false, true, null);
                    DirectCallManager.this.peerConnectionParameters =peerConnectionParameters;

                    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                    // This manager is passed in as the event listener, which links the client to
                    // onLocalDescription, onIceCandidate and the ICE state callbacks.
                    peerConnectionClient = new PeerConnectionClient(CACommonService.appContext, eglBase, peerConnectionParameters, DirectCallManager.this,callId);
                    peerConnectionClient.createPeerConnectionFactory(options);
                    VideoCapturer videoCapturer =null;
                    peerConnectionClient.createPeerConnection((VideoSink) null, (VideoSink) null, videoCapturer, (AppRTCClient.SignalingParameters) null);
                    // endCall ran before the client existed, so it could not close it.
                    if(callEnded) {
                        peerConnectionClient.close(callId,false);
                        // Returning here also skips recording setup and the offer or answer, so
                        // nothing is signaled for a call that has already ended.
                        return;
                    }
                    try{
                        // A stored record option for this call is used once and removed. RECORD
                        // starts recording with event type 5, DONTRECORD sets false, and any other
                        // value leaves isRecording unchanged. Without a stored option, recordCall
                        // with event type 3 decides.
                        if(AppState.recordOptions.containsKey(callId)) {
                            String recordoption= AppState.recordOptions.get(callId).toString();
                            AppState.recordOptions.remove(callId);
                            AppState.logger.info("directcallrecordoption:" + recordoption);
                            if (recordoption != null && !recordoption.equals("") && recordoption.equals(RecordOption.RECORD.toString())) {
                                isRecording = startRecording(5);
                            } else if (recordoption != null && !recordoption.equals("") && recordoption.equals(RecordOption.DONTRECORD.toString())) {
                                isRecording = false;
                            }
                        }
                        else{
                            isRecording=CallUtils.recordCall(peerConnectionClient,3,callId,"Audio_",remoteNumber);
                        }
                        AppState.logger.info("iscallrecord:"+isRecording);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // The initiator only creates the offer; onLocalDescription sends it once the
                    // local description is ready.
                    if(isInit) {
                        remoteNumber=dstnumber;
                        AppState.logger.info("conference creating offer");
                        peerConnectionClient.createOffer();
                    }
                    else {
                        remoteNumber=callerNumber;
                        // flushes the received candidates once, on the second tick, unless the callback already did
                        iceTimeoutTask=new Runnable() {
                            int attempts = 0;
                            @Override
                            public void run() {
                                // For example, the first run at 2 s sets attempts to 1 and
                                // reposts; the run at 4 s reaches 2, removes the reposted tick and
                                // flushes, unless onIceCandidate already did.
                                timerHandler.postDelayed(this,2000);
                                attempts++;
                                if(attempts>=2){
                                    timerHandler.removeCallbacks(iceTimeoutTask);
                                    if(!candidatesFlushed) {
                                        AppState.logger.info("being sent setting candidates from timer");
                                        candidatesFlushed=true;
                                        flushIceCandidates();
                                    }
                                }
                            }
                        };
                        timerHandler.postDelayed(iceTimeoutTask, 2000);
                        AppState.logger.info("remote sdp created1\n");
                        // The offer goes through the same ptime rewriting as an incoming answer
                        // before it is applied.
                        String offerSdp = preferCodec(sdp);
                        AppState.logger.info(offerSdp.toString());
                        SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER,offerSdp);
                        // The remote offer must be set before createAnswer, because a WebRTC
                        // answer is generated against the current remote description.
                        peerConnectionClient.setRemoteDescription(offer);
                        peerConnectionClient.createAnswer();
                        // The answering side is answering now, so its no-answer timer is stopped.
                        noAnswerHandler.removeCallbacks(noAnswerTask);

                    }
                }
            }).start();
        }catch (Exception e){
            CallUtils.logException(e);
        }
    }

    // enabled: whether local audio is sent; with hold the stored mute state is kept and only reapplied
    public void setMute(boolean enabled, boolean hold) {
        try {
            // With no peer connection yet, nothing changes and no MUTE_RESULT is broadcast.
            if (peerConnectionClient != null) {
                // A user mute stores the choice, applies it, reports the voice media as muted (the
                // inverse of enabled) and broadcasts MUTE_RESULT with isremotemute false.
                if (!hold) {
                    audioEnabled = enabled;
                    peerConnectionClient.setAudioEnabled(audioEnabled);
                    callReporter.sendMediaStatus(remoteNumber, CallMediaTypes.MediaKind.E_MEDIA_TYPE_VOICE, callId, !enabled);
                    Intent intent = new Intent(ChatActions.ACTION_MUTE_RESULT);
                    intent.putExtra("RESULT", "success");
                    intent.putExtra("destnumber", remoteNumber);
                    intent.putExtra("isremotemute", false);
                    intent.putExtra("callid", callId);
                    intent.putExtra("mute", !enabled);
                    intent.putExtra("mediatype", CallMediaTypes.MediaKind.E_MEDIA_TYPE_VOICE.ordinal());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                }
                else{
                    // A hold change never touches audioEnabled. For example, if the user muted
                    // (audioEnabled false) and the call is held and released, setMute(true, true)
                    // applies false and the call stays muted.
                    if(enabled)
                        peerConnectionClient.setAudioEnabled(audioEnabled);
                    else
                        peerConnectionClient.setAudioEnabled(enabled);
                }
            }
        }catch (Exception e) {
            CallUtils.logException(e);
        }
    }

    /**
     * Returns false when the connection does not exist yet or recording throws; otherwise it
     * returns the result of CallUtils.recordCall for the given event type.
     */
    public boolean startRecording(int eventtype){
        boolean result=false;
        try {
            if (peerConnectionClient != null) {
               result= CallUtils.recordCall(peerConnectionClient, eventtype, callId,"Audio_",remoteNumber);
            }
        }catch(Exception e){
            CallUtils.logException(e);
        }
        return result;
    }

    public boolean rejectCall(String callerNumber,String callerId,int code,String responseStr){
        try {
            // The initiator hangs up with its own callId toward remoteNumber; the answerer takes
            // the caller's number as remoteNumber and hangs up using the callerId it was given.
            if (isInitiator) {
                callReporter.sendHangUp(remoteNumber, 1, callId,AppState.clock.now(), code,responseStr,contextMessage,locationAddress);
            } else {
                this.remoteNumber = callerNumber;
                callReporter.sendHangUp(callerNumber, 1, callerId, AppState.clock.now(), code,responseStr,contextMessage,locationAddress);
            }

            // endCall's user-terminated branch reads the number at index 0 and the call id at
            // index 1 from this list.
            List<String> list=new ArrayList<String>();
            list.add(remoteNumber);
            list.add(callerId);
            endCall("UserTerminated",list);
            // endCall catches its own failures, so true means only that sending the hangup did not
            // throw.
            return true;
        }catch (Exception e){
            return false;
        }
    }

    // picks the codec from the first payload type of the audio m-line and adjusts ptime to match
    String preferCodec(String desc) {
        // Starts from the stored codec setting, which the m-line overrides only for first payload
        // types 18, 0, 8 and 111. For example, "m=audio 9 UDP/TLS/RTP/SAVPF 111 103 0 8" gives
        // parts[3] = "111" and selects opus.
        String preferCodec = "";

        try {
            preferCodec = CacheDb.getSetting("setings_preferred_audio_codec");
            AppState.logger.info("Preferredaudiocodec in call as per settings:" + preferCodec);
            // Splits on CRLF only; a description with bare LF endings has no line beginning with
            // m=audio unless it comes first, so the setting is normally kept.
            String[] lines = desc.split("\r\n");

            String mLineAudio = "";

            for (int i = 0; i < lines.length; i++) {

                if (lines[i].startsWith("m=audio")) {

                    mLineAudio = lines[i];
                    AppState.logger.info("mline:" + mLineAudio);
                    String[] parts = mLineAudio.split(" ");


                    // parts[3] is the first payload type after media, port and protocol. A shorter
                    // m-line throws, and the description is returned without the ptime edits.
                    if (parts[3].equals("18")) {
                        preferCodec = AudioCodec.G729.name();
                    }
                    else if (parts[3].equals("0")) {
                        preferCodec = AudioCodec.PCMU.name();
                    } else if (parts[3].equals("8")) {
                        preferCodec = AudioCodec.PCMA.name();
                    } else if (parts[3].equals("111")) {
                        preferCodec = AudioCodec.opus.name();
                    }

                    AppState.logger.info("Preferredaudiocodec in call as per incoming sdp:" + preferCodec);
                    // Only the first audio m-line is examined.
                    break;
                }
            }

            AppState.logger.info("Final preferredaudiocodec in call:" + preferCodec);


            // With no codec or G729, ptime 60 and 80 become the stored G729 ptime, and RTP header
            // extension lines are stripped. Opus gets 60, while PCMU and PCMA get 20. A name
            // matching none of these leaves the description unchanged.
            if(preferCodec==null || preferCodec.equals("") || preferCodec.equals(AudioCodec.G729.name())){
                String g729Ptime=CacheDb.getSetting("setings_g729_ptime");
                AppState.logger.info("Setting ptime for G729 as " + g729Ptime);
                desc = desc.replaceAll("a=ptime:60", "a=ptime:"+g729Ptime);
                desc = desc.replaceAll("a=ptime:80", "a=ptime:"+g729Ptime);
                desc=removeRtpHeaderExtensions(desc);
            }
            else if(preferCodec.equals(AudioCodec.opus.name())) {
                AppState.logger.info("Setting ptime for opus as 60");
                desc = desc.replaceAll("a=ptime:80", "a=ptime:60");
                desc = desc.replaceAll("a=ptime:20", "a=ptime:60");
            }
            else if(preferCodec.equals(AudioCodec.PCMU.name())){
                AppState.logger.info("Setting ptime for PCMU as 20");
                desc = desc.replaceAll("a=ptime:80", "a=ptime:20");
                desc = desc.replaceAll("a=ptime:60", "a=ptime:20");
            }
            else if(preferCodec.equals(AudioCodec.PCMA.name())){
                AppState.logger.info("Setting ptime for PCMA as 20");
                desc = desc.replaceAll("a=ptime:80", "a=ptime:20");
                desc = desc.replaceAll("a=ptime:60", "a=ptime:20");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The edits are applied to desc step by step, so after an exception the edits made up to
        // that point remain.
        return desc;
    }

    /**
     * Applies every queued remote candidate for this call from the global list and leaves other
     * calls' entries. Each entry holds JSON whose "ice" value is parsed again as JSON to reach its
     * "candidate" string; sdpMid is empty and the line index is 0.
     */
    public void flushIceCandidates(){
        try {
            if (!AppState.incallIceCandidates.isEmpty()) {
                List<IceCandidateEntry> removearray = new ArrayList<IceCandidateEntry>();
                AppState.logger.info("CoreApis.incallicecandidates.size()" + AppState.incallIceCandidates.size());
                for (int x = 0; x < AppState.incallIceCandidates.size(); x++) {
                    IceCandidateEntry entry = AppState.incallIceCandidates.get(x);
                    AppState.logger.info("CoreApis.incallicecandidates my callid:" + callId);
                    AppState.logger.info("CoreApis.incallicecandidates my ice callid:" + entry.getCallId());
                    AppState.logger.info("CoreApis.incallicecandidates my ice candidate:" + entry.getCandidate());


                    String entryCallId = entry.getCallId();

                    if (entryCallId.equals(callId)) {
                        AppState.logger.info("adding candidate:" + entry.getCandidate());
                        try {
                            AppState.logger.info("candidate being receieved:" + entry.getCandidate());
                            JSONObject candidateJson = new JSONObject(entry.getCandidate());
                            String ice = candidateJson.getString("ice");
                            AppState.logger.info("finalcandidate str1:" + ice);

                            JSONObject iceJson = new JSONObject(ice);
                            String cand = iceJson.getString("candidate");
                            AppState.logger.info("finalcandidate:" + cand);

                            IceCandidate candidate = new IceCandidate("", 0, cand);
                            // With no peer connection yet this throws inside the inner catch, and
                            // the entry is still removed below, so that candidate is lost.
                            peerConnectionClient.addRemoteIceCandidate(candidate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Matching entries are collected first and removed after the loop, so
                        // removal cannot shift the indices being iterated. Entries that fail to
                        // parse are removed as well.
                        removearray.add(AppState.incallIceCandidates.get(x));
                    }
                }
                AppState.logger.info("removing candidate size:" + removearray.size());
                for (IceCandidateEntry p : removearray) {
                    AppState.incallIceCandidates.remove(p);
                }
                removearray.clear();
                AppState.logger.info("CoreApis.incallicecandidates.size() here:" + AppState.incallIceCandidates.size());
            }
        }catch (Exception e){

        }
    }

    /**
     * The first line is always kept because the loop starts at index 1; any later line containing
     * rtp-hdrext is dropped. The result always ends in CRLF, so "v=0" alone becomes "v=0\r\n", and
     * a null input returns the empty string.
     */
    public String removeRtpHeaderExtensions(String sdp) {
        String newDesc = "";
        try {
            String[] lines = sdp.split("\r\n");
            newDesc = lines[0] + "\r\n";
            for (int i = 1; i < lines.length; i++) {
                if (lines[i].contains("rtp-hdrext")) {
                    AppState.logger.info("rtp-hdrext line:" + lines[i]);

                } else {
                    newDesc = newDesc + lines[i]+"\r\n";
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return newDesc;
    }

    @Override
    public void onLocalDescription(SessionDescription sdp) {
        try {
            // The opus fmtp line is replaced only on an exact text match, adding low-rate opus
            // settings, ptime 60 and maxptime 120. preferCodec then rewrites that ptime like any
            // other, for example to 20 for PCMU.
            localSdp = sdp.description;

            AppState.logger.info("local sdp created\n");

            localSdp = localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1", "a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1" +
                    "\na=ptime:60\n" +
                    "a=maxptime:120");
            localSdp = preferCodec(localSdp);
            AppState.logger.info(localSdp);
            // The initiator sends an offer to remoteNumber with the current time; the answerer
            // sends an answer to callerNumber carrying answerTime.
            if (isInitiator) {
                AppState.logger.info("number to dial:" + remoteNumber);
                AppState.logger.info("mycallid:" + callId);

                callReporter.sendCallOffer(remoteNumber, 1, callId, localSdp,true, AppState.clock.now(),isRecording,contextMessage,locationAddress);
            } else {
                callReporter.sendCallAnswer(callerNumber, 1, callId, localSdp,answerTime,isRecording,contextMessage,locationAddress);
            }
        }catch (Exception e){
            CallUtils.logException(e);
        }
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        try {
            AppState.logger.info("on Ice candidate:" + candidate.toString());

            // only server-reflexive, relay and peer-reflexive candidates are sent
            if (candidate.toString().contains("srflx") || candidate.toString().contains("relay") || candidate.toString().contains("prflx")) {
                String[] parts;
                // The sdpMid, line index and server URL fields are taken by position from toString
                // split on colons; an index past the end throws, and that field is stored as an
                // empty string.
                parts = candidate.toString().split(":");
                String candidateSdp = candidate.sdp.trim();
                // Each accepted candidate is queued twice, as raw SDP and, below, as its JSON
                // message, so the pair can be sent together now or after a login.
                localCandidates.add(candidateSdp);
                AppState.logger.info("candidate being sent:" + candidateSdp);
                JSONObject iceobj = new JSONObject();
                iceobj.put("candidate", candidateSdp);
                try {
                    iceobj.put("sdpMid", parts[0]);
                }catch (Exception e){
                    iceobj.put("sdpMid", "");
                }
                try {
                    iceobj.put("sdpMLineIndex", parts[1]);
                }catch (Exception e){
                    iceobj.put("sdpMLineIndex", "");
                }
                try {
                    iceobj.put("serverUrl", parts[4]);
                }catch (Exception e){
                    iceobj.put("serverUrl", "");
                }


                JSONObject mainobj = new JSONObject();
                mainobj.put("ice", iceobj);
                String strbody = mainobj.toString();
                AppState.logger.info("MEssage:"+strbody);
                candidateMessages.add(strbody);

                // On the answering side, the first accepted local candidate triggers the one flush
                // of received remote candidates. The relay check only logs.
                if(!isInitiator){
                    if(!candidateSdp.contains("typ relay"))
                        AppState.logger.info("being sent test waiting for relay candidate");
                    if(!candidatesFlushed){
                        candidatesFlushed=true;
                        AppState.logger.info("being sent setting candidates from callback");
                        flushIceCandidates();
                    }
                }
                // When the login status setting is "1", both queues are drained and sent at once.
                // Otherwise they stay queued for the login-result branch, and the pending notice
                // is raised once.
                if(CacheDb.getSetting("setings_loginstatus").equals("1")) {
                    List<String> messages = new ArrayList<String>();
                    if (!localCandidates.isEmpty()) {
                        while (!localCandidates.isEmpty()) {
                            messages.add(localCandidates.getFirst());
                            localCandidates.removeFirst();
                        }
                    }
                    List<String> imdnids = new ArrayList<String>();

                    if (!candidateMessages.isEmpty()) {
                        while (!candidateMessages.isEmpty()) {
                            imdnids.add(candidateMessages.getFirst());
                            candidateMessages.removeFirst();
                        }
                    }
                    if(isInitiator) {
                        callReporter.sendIceCandidates(remoteNumber, messages, 0, String.valueOf(callId), imdnids);
                    }
                    else{
                        callReporter.sendIceCandidates(callerNumber, messages, 0, String.valueOf(callId), imdnids);
                    }
                    messages.clear();
                    imdnids.clear();
                }
                else if(sendCandidatesPending){
                    sendCandidatesPending=false;
                    CallUtils.notifyCandidatesPending();
                }
            }
        }catch (Exception e){
            CallUtils.logException(e);
        }
    }

    /**
     * Removed candidates are only logged; queued ones are not withdrawn.
     */
    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        AppState.logger.info( "Ice candidate removed");
    }

    @Override
    public void onIceConnected(){
        AppState.logger.info("onIceConnected");
        // Marks the call as connected, so endCall keeps its log row; clears the disconnected flag
        // and cancels any pending no-media timeout.
        iceConnected=true;
        iceDisconnected=false;
        noMediaHandler.removeCallbacks(noMediaTask);
        Intent intent = new Intent(ChatActions.ACTION_ICE_CONNECTED);
        intent.putExtra("callid",callId);
        LocalBroadcastManager.getInstance(
                CACommonService.appContext).sendBroadcast(intent);
    }

    @Override
    public void onIceDisconnected() {
        AppState.logger.info("onIceDisconnected");
        iceDisconnected=true;
        // Gives ICE 30 seconds to recover: an onIceConnected within that time cancels noMediaTask,
        // otherwise the call ends with NO_MEDIA.
        noMediaHandler.postDelayed(noMediaTask, 30000);
        Intent intent = new Intent(ChatActions.ACTION_ICE_DISCONNECTED);
        intent.putExtra("callid",callId);
        LocalBroadcastManager.getInstance(
                CACommonService.appContext).sendBroadcast(intent);
    }

    /**
     * Stats reports are not used.
     */
    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports) {
    }

    @Override
    public void onPeerConnectionError(final String description) {
        AppState.logger.info("onIceConnection failure");
        // Skipped when already disconnected, because onIceDisconnected has already armed the
        // timeout and broadcast the disconnect.
        if(!iceDisconnected) {
            noMediaHandler.postDelayed(noMediaTask, 30000);
            Intent intent = new Intent(ChatActions.ACTION_ICE_DISCONNECTED);
            intent.putExtra("callid", callId);
            LocalBroadcastManager.getInstance(
                    CACommonService.appContext).sendBroadcast(intent);
        }
    }
    /**
     * The close notification is ignored; all teardown happens in endCall.
     */
    @Override
    public void onPeerConnectionClosed() {

    }
}

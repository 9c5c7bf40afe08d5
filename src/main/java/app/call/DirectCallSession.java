/*
 * Runs one peer-to-peer audio call over WebRTC, with signaling sent through MessageGateway and
 * server results arriving as local broadcasts. startCall stores the call id, the direction and the
 * peer numbers, registers the broadcast receiver and arms a ring timer. It then builds the peer
 * connection on a worker thread, which creates an offer for outgoing calls or applies the remote
 * offer and creates an answer for incoming ones. The PeerConnectionEvents callbacks send the local
 * description, queue and forward ICE candidates, and arm a 30-second no-media timer. endCall
 * handles teardown for hang-up, remote end, no-answer and no-media: it closes media, cancels
 * timers, unregisters the receiver, writes the call-log duration and broadcasts CALL_ENDED.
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
import app.core.model.IceCandidateEntry;
import app.messaging.state.AppState;
import app.messaging.common.CallActions;
import app.messaging.protocol.CallTypes;
import app.messaging.CallUtils;
import app.messaging.MessageGateway;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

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

public class DirectCallSession implements PeerConnectionClient.PeerConnectionEvents
{
    /**
     * Holds the local description after onLocalDescription has rewritten its codec lines; this
     * rewritten text is what goes into the offer or answer.
     */
    String localSdp = "";
    String callid = "";
    String contextMessage= "",locationAddress = "";
    /**
     * Raw candidate lines waiting to be sent. localIceMessages holds the same candidates as JSON
     * messages, in the same order. Both queues are drained together, either in onIceCandidate
     * while logged in or on a successful ACTION_LOGIN_RESULT.
     */
    LinkedList<String> localIceCandidates = new LinkedList<>();
    LinkedList<String> localIceMessages = new LinkedList<>();
    /**
     * All outgoing signaling goes through this gateway: offer, answer, candidates, hold
     * acknowledgements and hang-ups.
     */
    MessageGateway signalingClient = new MessageGateway();
    /**
     * Assigned on the startCall worker thread and read from broadcast, timer and callback code,
     * hence volatile.
     */
    volatile PeerConnectionClient peerClient;
    /**
     * Set by endCall. A peer connection that the startCall thread builds after that is closed there.
     */
    volatile boolean callEnded = false;
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * the session, so every timer below runs on that thread.
     */
    final Handler candidateHandler = new Handler();
    final Handler noAnswerHandler = new Handler();
    final Handler noMediaHandler = new Handler();
    Random rand = new Random();
    public boolean outgoing = false;
    /**
     * Tick period of noAnswerTimer. With 1000 ms and the 50-tick limit in startCall, an unanswered
     * outgoing call is hung up after about 50 seconds.
     */
    int ringIntervalMs = 1000;
    /**
     * For outgoing calls handleRemoteAnswer sets this; startCall sets it at once for incoming
     * calls. endCall uses it to decide whether the logged duration counts from answerMillis or is
     * zero.
     */
    boolean answered = false;
    public boolean audioEnabled = true;
    public boolean localHold = false;
    public boolean remoteHold = false;
    /**
     * True between onIceDisconnected and onIceConnected. While it is true, onPeerConnectionError
     * does not post a second no-media timer.
     */
    boolean iceDisconnected = false;
    /**
     * Allows only one CallUtils.notifyCandidatesPending request per logged-out period.
     * onIceCandidate clears it, and a successful login result sets it again.
     */
    boolean awaitingStartNotice = true;
    Runnable noAnswerTimer;
    Runnable noMediaTimer;
    Runnable candidateTimer;
    /**
     * One receiver instance handles all ten registered actions; endCall unregisters this same
     * instance.
     */
    CallEventReceiver eventReceiver = new CallEventReceiver();
    public String remoteNumber = "";
    public boolean recordingEnabled = false;
    /**
     * The caller's number as startCall received it.
     */
    public String lastRemoteNumber = "";
    PeerConnectionClient.PeerConnectionParameters peerParams;
    AppRTCAudioManager audioManager = null;
    EglBase eglBase = null;
    /**
     * Ensures that incoming calls apply queued remote candidates once, triggered by whichever
     * comes first: the first forwarded local candidate or candidateTimer.
     */
    boolean candidatesSent = false;
    /**
     * Also serves as the key that updateCallDuration uses to find the call-log row, so it must
     * equal the value passed to insertCallLog.
     */
    long callStartMillis = 0;
    /**
     * Start of the billed duration. handleRemoteAnswer sets it for outgoing calls; startCall sets
     * it for incoming ones and it is also sent in the answer.
     */
    long answerMillis = 0;

    public DirectCallSession(){
    }
    public void registerReceivers()
    {
        try
        {
            // Rebuilt on each call so that the instance endCall later unregisters is the one
            // registered here; registration failures are swallowed.
            eventReceiver = new CallEventReceiver();
            IntentFilter networkErrorIntentFilter = new IntentFilter(ChatActions.ACTION_NETWORK_ERROR);
            IntentFilter startSucIntentFilter = new IntentFilter("directAudioVideoCallStartRessuccess");
            IntentFilter offerReceivedIntentFilter = new IntentFilter("directAudioVideoCallAnswerReq");
            IntentFilter iceCandidatesSentIntentFilter = new IntentFilter("sendIceCandidatesInDirectAVCallReqsuccess");
            IntentFilter answerSentIntentFilter = new IntentFilter("directAudioVideoCallAnswerRessuccess");
            IntentFilter endRecievedIntentFilter = new IntentFilter("directAudioVideoCallEndReq");
            IntentFilter errorFilter = new IntentFilter("directAudioVideoCallStartResfailure");
            IntentFilter loginResultIntentFilter = new IntentFilter(ChatActions.ACTION_LOGIN_RESULT);
            IntentFilter callHoldIntentFilter = new IntentFilter(CallActions.ACTION_HOLD_TRIGGER);
            IntentFilter remoteHoldIntentFilter = new IntentFilter(CallActions.ACTION_REMOTE_HOLD);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, networkErrorIntentFilter);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, startSucIntentFilter);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, offerReceivedIntentFilter);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, iceCandidatesSentIntentFilter);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, endRecievedIntentFilter);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, errorFilter);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, answerSentIntentFilter);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, loginResultIntentFilter);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, callHoldIntentFilter);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, remoteHoldIntentFilter);
        }
        catch(Exception e){

        }
    }
    /**
     * Every action except ACTION_NETWORK_ERROR and ACTION_LOGIN_RESULT is ignored unless its
     * callid extra matches this session.
     */
    public class CallEventReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The remaining branches compare the callid extra with equals on the extra itself,
                // so a broadcast without that extra throws and the outer catch drops it.
                if (intent.getAction().equals(ChatActions.ACTION_NETWORK_ERROR)) {
                    handleNetworkError(ChatActions.ACTION_NETWORK_ERROR);
                } else if (intent.getAction().equals("directAudioVideoCallStartRessuccess")) 
				{
                    if (intent.getStringExtra("callid").equals(callid)) 
					{
                        handleNetworkError("directAudioVideoCallStartRessuccess");
                        boolean isdonewithrecord = intent.getBooleanExtra("iscallrecording", false);
                        AppState.logger.info("iscallrecording:" + isdonewithrecord);

                        // Takes contact_name from the first matching row. With no row or an empty
                        // name, the log entry is written as "Unknown".
                        Cursor cursor = CacheDb.getContactCursor(remoteNumber);
						String cname = "";
                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();
							cname = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                        }
                        cursor.close();
						if(cname.equals("")) {
							cname = "Unknown";
						}

                        // The start time is reset when the server confirms the outgoing call, so
                        // the inserted log row and the later duration updates share this key.
                        callStartMillis = AppState.clock.now();
                        CacheDb.insertCallLog(cname, remoteNumber, "OUTGOING AUDIO CALL", callStartMillis, "0", "", String.valueOf(callid));

                    }


                } else if (intent.getAction().equals("directAudioVideoCallAnswerReq"))
				{
                    if (intent.getStringExtra("callid").equals(callid)) 
					{
                        // The answer is applied only when its dstnumber equals this device's
                        // stored phone number.
                        String destnumber = CacheDb.getSetting("setings_phoneNumber");
                        if (intent.getStringExtra("dstnumber").equals(destnumber)) 
						{
                            handleRemoteAnswer(intent.getStringExtra("sdp"));
                        }

                    }
                } else if (intent.getAction().equals("directAudioVideoCallAnswerRessuccess"))
				{
                    if (intent.getStringExtra("callid").equals(callid)) 
					{


                        Cursor cursor = CacheDb.getContactCursor(remoteNumber);
						String cname = "";
                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();
							cname = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                        }

                        cursor.close();
						if(cname.equals("")) {
							cname = "Unknown";
						}

                        callStartMillis = AppState.clock.now();
                        CacheDb.insertCallLog(cname, remoteNumber, "INCOMING AUDIO CALL", callStartMillis, "0", "", String.valueOf(callid));


                    }
                } else if (intent.getAction().equals("directAudioVideoCallEndReq"))
				{
					{
						if (callid.equals(intent.getStringExtra("callid"))) 
						{
							ArrayList<String> tags = new ArrayList<>();
							// Remote end: endCall logs the time since answerMillis if answered,
							// otherwise zero, and does not send a hang-up back.
							endCall(ChatActions.ACTION_END_REQUESTED, tags);
						}
					}
                } else if (intent.getAction().equals(CallActions.ACTION_REMOTE_HOLD))
				{
                    if (intent.getStringExtra("callid").equals(callid)) 
					{
                        if (callid.equals(intent.getStringExtra("callid"))) 
						{
                            // Stored only. It matters when local hold changes: while the peer
                            // holds, a local hold change leaves audio as it is.
                            remoteHold = intent.getBooleanExtra("hold", false);
                        }
                    }
                } else if (intent.getAction().equals(CallActions.ACTION_HOLD_TRIGGER))
				{
                    if (intent.getStringExtra("callid").equals(callid))
					{
                        if (callid.equals(intent.getStringExtra("callid"))) 
						{
                            localHold = intent.getBooleanExtra("hold", false);

                            // Example: the peer has held and the user now unholds locally. No call
                            // is made here, so audio is not re-enabled while the peer still holds.
                            if (!remoteHold) {
                                applyAudioState(!localHold, true);
                            }

                            // The peer is told the new local hold state before ACTION_HOLD_RESULT
                            // tells the UI that the change succeeded.
                            signalingClient.acknowledgeHold(remoteNumber, CallTypes.CallType.E_VIDEOCALL, callid, localHold);
                            Intent bi = new Intent(ChatActions.ACTION_HOLD_RESULT);
                            bi.putExtra("RESULT", "success");
                            bi.putExtra("destnumber", remoteNumber);
                            bi.putExtra("callid", callid);
                            bi.putExtra("hold", localHold);
                            bi.putExtra("isremotehold", true);


                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(bi);
                        }
                    }
                } else if (intent.getAction().equals("sendIceCandidatesInDirectAVCallReqsuccess"))
				{
                    if (intent.getStringExtra("callid").equals(callid))
					{

                        // The server confirmed that candidates were sent, so remote candidates
                        // queued for this call are applied now.
                        sendPendingIceCandidates();

                    }
                }
				else if (intent.getAction().equals(ChatActions.ACTION_LOGIN_RESULT))
				{
					// A login result with no RESULT extra throws here and is dropped by the catch.
					if (intent.getStringExtra("RESULT").equals("success"))
					{
						// Re-arms the one-time reconnect request for the next logged-out period.
						awaitingStartNotice = true;
                        List<String> list = new ArrayList<String>();
                        // Both queues are moved into lists in arrival order and emptied, so each
                        // candidate is sent once.
                        if(!localIceCandidates.isEmpty()) {
                            while (!localIceCandidates.isEmpty()) {
                                list.add(localIceCandidates.getFirst());
                                localIceCandidates.removeFirst();
                            }
                        }

						List<String> list1 = new ArrayList<String>();
						if(!localIceMessages.isEmpty()) {
							while (!localIceMessages.isEmpty()) {
								list1.add(localIceMessages.getFirst());
								localIceMessages.removeFirst();
							}
						}

                        if(!list.isEmpty()) {
                            AppState.logger.info("Yes candidates sent after switching");

                            // Outgoing calls address remoteNumber and incoming calls address the
                            // lastRemoteNumber. The same choice is made in onIceCandidate,
                            // noMediaTimer and onLocalDescription.
                            if (outgoing) {
                                signalingClient.sendIceCandidates(remoteNumber, list, 0, String.valueOf(callid),list1);
                            } else {
                                signalingClient.sendIceCandidates(lastRemoteNumber, list, 0, String.valueOf(callid),list1);
                            }
                            list.clear();
							list1.clear();


                        }

                    }
                }
            }
			catch (Exception e) {
            }
        }
    }
    /**
     * With hold false this is a user mute: the choice is stored in audioEnabled and
     * applied. With hold true this is a hold: disabling always mutes, and enabling restores
     * the stored choice. Example: the user mutes, holds, then unholds, and audio stays muted.
     */
    public void applyAudioState(boolean enableAudio, boolean hold) {
        try {
            if (peerClient != null) {
                if (!hold) {
                    audioEnabled = enableAudio;
                    peerClient.setAudioEnabled(enableAudio);
                } else {
                    if (enableAudio) {
                        peerClient.setAudioEnabled(audioEnabled);
                    } else {
                        peerClient.setAudioEnabled(false);
                    }
                }
            }
        } catch (Exception e) {
            CallUtils.logException(e);
        }
    }
	
	/**
	 * Returns what CallUtils.recordCall reports. It returns false when peerClient is still null or
	 * the call throws; requestType is passed through unchanged.
	 */
	public boolean startRecording(int requestType) {
        boolean recording = false;
        try{
            if (peerClient != null) {
                recording = CallUtils.recordCall(peerClient, requestType, callid, "Audio_", remoteNumber);
            }
        }catch (Exception e){
            CallUtils.logException(e);
        }
        return recording;
    }

	/**
	 * For incoming calls, callerNumber becomes remoteNumber, and callerId goes where outgoing
	 * calls pass callid. Both are handed to endCall as [remoteNumber, callerId].
	 */
	public boolean terminateCall(String callerNumber, String callerId, int code, String responseStr)
    {
        // The hang-up goes out before local teardown. Returns true once endCall has run, and false
        // if sending the hang-up throws, in which case endCall is skipped.
        boolean stopped = false;
        try{

            AppState.logger.info("callend triggering from here1:" + remoteNumber);
            if(outgoing)
                signalingClient.sendHangUp(remoteNumber, 1, callid, AppState.clock.now(),code,responseStr,contextMessage,locationAddress);
            else {
                // remoteNumber is overwritten so that endCall's logging and the metadata list both
                // use the caller's number.
                remoteNumber = callerNumber;
                signalingClient.sendHangUp(callerNumber, 1,callerId, AppState.clock.now(),code,responseStr,contextMessage,locationAddress);
            }

            List<String> list = new ArrayList<String>();
            list.add(remoteNumber);
            list.add(callerId);
            // "UserTerminated" makes endCall close the client with true and choose the
            // user-hang-up duration rules.
            endCall("UserTerminated", list);
            stopped = true;

            return stopped;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Applies remote candidates for this call from the shared AppState.incallIceCandidates list.
     * Entries whose call id differs are left for their own sessions.
     */
    public void sendPendingIceCandidates() {
        try {
            if (!AppState.incallIceCandidates.isEmpty()) {
                List<IceCandidateEntry> mycandidates = new ArrayList<IceCandidateEntry>();

                AppState.logger.info("CoreApis.incallicecandidates.size()" + AppState.incallIceCandidates.size());
                for (int i = 0; i < AppState.incallIceCandidates.size(); i++) {
                    IceCandidateEntry iceCandidate = AppState.incallIceCandidates.get(i);
                    AppState.logger.info("CoreApis.incallicecandidates my callid:" + callid);
                    AppState.logger.info("CoreApis.incallicecandidates my ice callid:" + iceCandidate.getCallId());
                    AppState.logger.info("CoreApis.incallicecandidates my ice candidate:" + iceCandidate.getCandidate());
                    if (iceCandidate.getCallId().equals(callid))
					{
                        AppState.logger.info("adding candidate:" + iceCandidate.getCandidate());
						
						try {
                            AppState.logger.info("candidate being receieved:" + iceCandidate.getCandidate());
                            // Each entry's text is JSON whose "ice" value, read as text, is itself
                            // JSON holding "candidate". Example: {"ice":{"candidate":"X"}} yields
                            // X.
                            String finalcandidate = (new JSONObject(iceCandidate.getCandidate())).getString("ice");

                            AppState.logger.info("finalcandidate str1:" +  finalcandidate);

                            finalcandidate = new JSONObject(finalcandidate).getString("candidate");

                            AppState.logger.info("finalcandidate:" +  finalcandidate);

                            // The candidate is built with an empty sdpMid and index 0. Any
                            // failure, including a parse error or a client not yet built, is
                            // printed, and the entry is still removed below.
                            peerClient.addRemoteIceCandidate(new IceCandidate("",0, finalcandidate));
						}
						catch(Exception e)
						{
							e.printStackTrace();	
						}
						
                        mycandidates.add(AppState.incallIceCandidates.get(i));
                    }

                }
                AppState.logger.info("removing candidate size:" + mycandidates.size());
                // Matching entries are removed only after the indexed loop, so the list is not
                // shortened while it is being walked by index.
                for (IceCandidateEntry iceCandidate : mycandidates) {

                    AppState.incallIceCandidates.remove(iceCandidate);
                }
                mycandidates.clear();

                AppState.logger.info("CoreApis.incallicecandidates.size() here:" + AppState.incallIceCandidates.size());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the remote answer to an outgoing call. Every later step is skipped if
     * setRemoteDescription throws, and then the ring timer keeps running.
     */
    public void handleRemoteAnswer(String remoteSdp) {
        try {
            AppState.logger.info("remote sdp created\n");
            AppState.logger.info(remoteSdp.toString());
            SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, remoteSdp);
            peerClient.setRemoteDescription(sdp);
            // Cancels the no-answer hang-up and starts the billed duration from now.
            noAnswerHandler.removeCallbacks(noAnswerTimer);
            answered = true;
            answerMillis = AppState.clock.now();
            Intent bi = new Intent(ChatActions.ACTION_CALL_ANSWERED);
            bi.putExtra("callid", callid);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(bi);
        }
        catch (Exception e) {

        }
    }

    /**
     * Each stage has its own try block, so a failure in one stage does not skip the later stages.
     * Media and audio routing are released first, then the connection, the timers and the
     * receiver, and the call log and state come last.
     */
    public void endCall(String reason, List<String> metadata) {
        try {
            CallUtils.resetCallState();
            if(audioManager != null) {
                audioManager.setAudioMode(AudioManager.MODE_NORMAL);
                audioManager.stop();
            }

            // Recording is stopped through the client before the client is closed below.
            CallUtils.recordCall(peerClient, 4, callid, "", "");
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Set before the close attempt, so a startCall worker thread that has not yet assigned
            // peerClient closes its client when it finishes.
            callEnded = true;
            if (reason.equals("UserTerminated")) {
                peerClient.close(callid, true);
            } else {
                peerClient.close(callid, false);
            }
        } catch (Exception e) {
        }
        try {
            eglBase.release();
        } catch (Exception e) {
        }
        try {

            LocalBroadcastManager.getInstance(CACommonService.appContext).unregisterReceiver(eventReceiver);
            noAnswerHandler.removeCallbacks(noAnswerTimer);
            noMediaHandler.removeCallbacks(noMediaTimer);
            candidateHandler.removeCallbacks(candidateTimer);
        }
        catch(Exception e){
        }
        try{

            long now =  AppState.clock.now();
            // Durations are whole seconds by integer division. Example: answered at 10000 ms and
            // ended at 75500 ms gives 65500 ms, logged as "65".
            long diff = now - callStartMillis;
            String seconds = String.valueOf(diff/1000);
            AppState.logger.info("difference in sec duration:" +  seconds);
            AppState.logger.info("destinationnumbettocall:" +  remoteNumber);
            // ACTION_END_REQUESTED and ACTION_NO_ANSWER are checked first. Reasons other than
            // these, "UserTerminated" and ACTION_NO_MEDIA change no duration but still broadcast
            // CALL_ENDED below.
            if(!reason.equals(ChatActions.ACTION_END_REQUESTED)) {
                if(!reason.equals(ChatActions.ACTION_NO_ANSWER))
                {
                    if (reason.equals("UserTerminated")) {
                        if(answered) {
                            diff = now - answerMillis;
                            seconds = String.valueOf(diff/1000);
                            CacheDb.updateCallDuration(callStartMillis, "calllog_duration", seconds);
                        }
                        else if(outgoing)
                        {
                            CacheDb.updateCallDuration(callStartMillis, "calllog_duration", "0");
                        }
                        else
                        {
                            // An unanswered incoming call ended by the user has no log row yet, so
                            // one is inserted here with zero duration. metadata must hold the
                            // peer number at index 0 and the call id at index 1, as terminateCall
                            // provides.
                            callStartMillis = AppState.clock.now();
                            String cname = "";
                            Cursor cursor = CacheDb.getContactCursor(metadata.get(0));
                            if (cursor.getCount() > 0) {
                                cursor.moveToNext();
                                cname = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                            }
                            cursor.close();
                            if(cname.equals(""))
                                cname = "Unknown";

                            CacheDb.insertCallLog(cname, metadata.get(0), "INCOMING AUDIO CALL", callStartMillis, "0", "", metadata.get(1));
                        }
                    } else if (reason.equals(ChatActions.ACTION_NO_MEDIA)) {
                        if(answered) {
                            diff = now - answerMillis;
                            seconds = String.valueOf(diff / 1000);
                            CacheDb.updateCallDuration(callStartMillis, "calllog_duration", seconds);
                        }
                        else
                            CacheDb.updateCallDuration(callStartMillis, "calllog_duration", "0");

                        // The UI learns the reason from this broadcast, which is sent in addition
                        // to the general CALL_ENDED.
                        Intent bi = new Intent(ChatActions.ACTION_NO_MEDIA);
                        bi.putExtra("callid", callid);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(bi);
                    }
                }
                else
                {
                    // A no-answer call never connected, so its row gets zero seconds.
                    CacheDb.updateCallDuration(callStartMillis, "calllog_duration", "0");
                    Intent bi = new Intent(ChatActions.ACTION_NO_ANSWER);
                    bi.putExtra("callid", callid);
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(bi);
                }

            }
            else
            {
                if(!answered) {
                    CacheDb.updateCallDuration(callStartMillis, "calllog_duration", "0");
                }
                else
                {
                    diff = now - answerMillis;
                    seconds = String.valueOf(diff/1000);
                    CacheDb.updateCallDuration(callStartMillis, "calllog_duration", seconds);
                }
            }
            // These flags are cleared so that a later startCall on the same object begins
            // unanswered and not recording.
            recordingEnabled = false;
            Intent bi = new Intent(ChatActions.CALL_ENDED);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(bi);
            AppState.videoCalls.remove(callid);
            outgoing = false;
            answered = false;
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set-up order matters: identity and direction first, then the receiver, so that server
     * replies to the offer sent later find it, then the ring timer, then the worker thread that
     * builds the connection.
     */
    public void startCall(final boolean isOutgoing, final String incomingnumber, final String remotenumber, final String remoteSdp, String callId, String callContext, String location) {

        try {
            contextMessage= callContext;
            locationAddress =  location;
                eglBase = EglBase.create();

            // Both timestamps start now. For incoming calls, which count as answered at once, the
            // duration runs from this moment.
            callStartMillis = AppState.clock.now();
            answerMillis = AppState.clock.now();
            callid = callId;
            outgoing = isOutgoing;
            callEnded = false;

            // The incoming number is always kept here; incoming calls send their answer,
            // candidates and hang-ups to it.
            lastRemoteNumber = incomingnumber;
            registerReceivers();
            if (isOutgoing) {
                remoteNumber = remotenumber;
            } else {
                remoteNumber = incomingnumber;
                answered = true;
            }

                audioManager = new AppRTCAudioManager( CACommonService.appContext);


            // Reposts itself before counting, so it ticks steadily. On the fiftieth tick it sends
            // a 487 "NoAnswer" hang-up; endCall then removes the repost made at the start of that
            // run.
            noAnswerTimer = new Runnable() {
                int count = 0;
                @Override
                public void run() {
                    noAnswerHandler.postDelayed(this,ringIntervalMs);
                    count++;
                    if(count>=50)
                    {
                        signalingClient.sendHangUp(remoteNumber, 1, callid, AppState.clock.now(),487,"NoAnswer",contextMessage,locationAddress);
                        List<String> list = new ArrayList<String>();
                        endCall(ChatActions.ACTION_NO_ANSWER,list);
                    }

                }
            };
            // Armed for both directions. The incoming branch of the worker thread removes it after
            // creating the answer.
            noAnswerHandler.postDelayed(noAnswerTimer, ringIntervalMs);

            // Posted 30 s after an ICE disconnect or a peer-connection error, and cancelled by
            // onIceConnected. It sends a 415 "NoMedia" hang-up to the number chosen by direction.
            noMediaTimer = new Runnable() {
                @Override
                public void run() {
                    noMediaHandler.removeCallbacks(noMediaTimer);
                    AppState.logger.info("callend triggering from here:" + remoteNumber);
                    if(outgoing)
                        signalingClient.sendHangUp(remoteNumber, 1, callid, AppState.clock.now(),415,"NoMedia",contextMessage,locationAddress);
                    else
                        signalingClient.sendHangUp(lastRemoteNumber, 1, callid, AppState.clock.now(),415,"NoMedia",contextMessage,locationAddress);

                    List<String> list1 = new ArrayList<String>();
                    endCall(ChatActions.ACTION_NO_MEDIA, list1);
                }
            };

            // peerClient stays null until this thread assigns it. applyAudioState and
            // startRecording check for null, and other callers run in try blocks. If endCall runs
            // first, this thread closes it.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    peerParams = new PeerConnectionClient.PeerConnectionParameters(false, false, false, 320, 240, 15, 1000, "H264", true, false, 16, "opus", false, false, false, false, false, false, true, false, false, true, null);
                    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                    // The session registers itself as the event listener, so the callbacks below
                    // fire for this client and this call id.
                    peerClient = new PeerConnectionClient(CACommonService.appContext, eglBase, peerParams, DirectCallSession.this, callid);
                        peerClient.createPeerConnectionFactory(options);
                    peerClient.createPeerConnection((VideoSink) null, (VideoSink) null, (VideoCapturer) null, (AppRTCClient.SignalingParameters) null);
                    // endCall ran before the client existed, so it could not close it.
                    if (callEnded) {
                        peerClient.close(callid, false);
                        return;
                    }

                    try
                    {
                        // A recordOptions entry is consumed once per call id. RECORD starts
                        // recording with type 5, other non-empty values leave it off, and with no
                        // entry recordCall is tried with type 3.
                        if(AppState.recordOptions.containsKey(callid))
                        {
                            String recordoption = AppState.recordOptions.get(callid).toString();
                            AppState.recordOptions.remove(callid);

                            AppState.logger.info("directcallrecordoption:" + recordoption);
                            if(recordoption == null || recordoption.equals(""))
                            {
                            }
                            else if(recordoption.equals(RecordOption.RECORD.toString()))
                            {
                                // Recording is decided before createOffer, so the recordingEnabled
                                // value that onLocalDescription puts in the offer or answer is
                                // already final.
                                recordingEnabled = DirectCallSession.this.startRecording(5);
                            }
                        }
                        else
                        {
                            recordingEnabled = CallUtils.recordCall(peerClient, 3, callid, "Audio_", remoteNumber);
                        }
                        AppState.logger.info("iscallrecord:" + recordingEnabled);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    if (isOutgoing)
					{
                        remoteNumber = remotenumber;
                        // The offer text arrives in onLocalDescription, which sends it to
                        // remoteNumber.
                        peerClient.createOffer();
                    } 
					else 
					{
                        remoteNumber = incomingnumber;

                        // Reposts every 2000 ms. On its second tick, about 4 s in, it stops and
                        // applies queued remote candidates unless a local candidate callback has
                        // already done so.
                        candidateTimer = new Runnable() {
                            int count = 0;
                            @Override
                            public void run() {

                                candidateHandler.postDelayed(this,2000);
                                count++;
                                if(count>=2)
                                {
                                    candidateHandler.removeCallbacks(candidateTimer);
                                    if(!candidatesSent)
                                    {
                                        AppState.logger.info("being sent setting candidates from timer");
                                        candidatesSent = true;
                                        sendPendingIceCandidates();
                                    }
                                }

                            }
                        };
                        candidateHandler.postDelayed(candidateTimer, 2000);


                            AppState.logger.info("remote sdp created1\n");
                            AppState.logger.info(remoteSdp.toString());
                            // The remote offer must be set before createAnswer; the answer then
                            // arrives in onLocalDescription, which sends it to lastRemoteNumber.
                            SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, remoteSdp);
                            peerClient.setRemoteDescription(sdp);
                            peerClient.createAnswer();

                            // An incoming call needs no ring timeout, so the no-answer hang-up is
                            // cancelled.
                            noAnswerHandler.removeCallbacks(noAnswerTimer);
                        }
                    }

            });
            t.start();
        }
        catch (Exception e) {
            CallUtils.logException(e);
        }
    }
    /**
     * Only ACTION_NETWORK_ERROR produces a log line; other event names have no effect.
     */
    public void handleNetworkError(String eventName)
    {
        try {
            if (eventName.equals(ChatActions.ACTION_NETWORK_ERROR)) {
                AppState.logger.info("CSCLIENT_NETWORKERROR receieved");
            }
        }
        catch (Exception e) {

        }
    }

    @Override
    public void onLocalDescription(SessionDescription sdp) {

        try {
            localSdp = sdp.description;
            AppState.logger.info("local sdp created\n");

            // Only the exact fmtp line for payload 111 is replaced, and replace does nothing when
            // that text is absent. The new text caps the rates at 8000, enables stereo and DTX,
            // and appends ptime 60 and maxptime 120 lines.
            localSdp = localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1" , "a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\na=ptime:60\na=maxptime:120");
            String preferredCodec = CacheDb.getSetting("setings_preferred_audio_codec");
            // When the preferred codec is null, empty or opus, every "a=ptime:80" is rewritten to
            // 60; any other codec keeps the description as it is.
            if(preferredCodec != null && !preferredCodec.equals("") && !preferredCodec.equals(AudioCodec.opus.name())) {
                AppState.logger.info("not removing ptime for other codecs except opus");
            }
            else
            {
                AppState.logger.info("removing ptime for opus which is 80");
                localSdp = localSdp.replace("a=ptime:80", "a=ptime:60");
            }
            AppState.logger.info(localSdp);
            if (outgoing) {
                AppState.logger.info("number to dial:" + remoteNumber);
                AppState.logger.info("mycallid:" + callid);
                // An outgoing call sends its offer stamped with the current time, while an
                // incoming call sends its answer stamped with answerMillis; both carry
                // recordingEnabled and the call context.
                signalingClient.sendCallOffer(remoteNumber, 1, callid, localSdp, true, AppState.clock.now(),recordingEnabled, contextMessage, locationAddress);
            } else {
                signalingClient.sendCallAnswer(lastRemoteNumber, 1, callid, localSdp, answerMillis,recordingEnabled, contextMessage, locationAddress);
            }

        }
        catch (Exception e){
            CallUtils.logException(e);
        }
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) 
	{
        try
		{
            AppState.logger.info("on Ice candidate:" + candidate.toString());
			// only server-reflexive, peer-reflexive and relay candidates are forwarded
			if(candidate.toString().contains("srflx") || candidate.toString().contains("relay") || candidate.toString().contains("prflx"))
			{
				// The candidate's text form is split on colons. Parts 0, 1 and 4 fill sdpMid,
				// sdpMLineIndex and serverUrl, and each falls back to an empty string when the
				// split yields too few parts.
				String[] parts = candidate.toString().split(":");
				
				String candidatestr = candidate.sdp.trim();
				
					localIceCandidates.add(candidatestr);
					AppState.logger.info("candidate being sent:" + candidatestr);
					JSONObject iceJson = new JSONObject();
					iceJson.put("candidate", candidatestr);
					try
					{
						iceJson.put("sdpMid", parts[0]);
					}
					catch(Exception e)
					{
						iceJson.put("sdpMid", "");	
					}
					try
					{
						iceJson.put("sdpMLineIndex", parts[1]);
					}
					catch(Exception e)
					{
						iceJson.put("sdpMLineIndex", "");
					}
					try{
					iceJson.put("serverUrl", parts[4]); 
					}
					catch(Exception e)
					{
						iceJson.put("serverUrl", "");
					}
					
					JSONObject messageJson = new JSONObject();
					messageJson.put("ice", iceJson);

                    String message = messageJson.toString();
					AppState.logger.info("MEssage:" + message);
					this.localIceMessages.add(message);
					
					// For incoming calls, the first forwarded local candidate triggers applying
					// queued remote candidates unless candidateTimer has already done so; the
					// relay check only logs.
					if(!outgoing) 
					{
						if (!candidatestr.contains("typ relay"))
							AppState.logger.info("being sent test waiting for relay candidate");
                        if(!candidatesSent) {
                            candidatesSent = true;
                            AppState.logger.info("being sent setting candidates from callback");
                            sendPendingIceCandidates();
                        }
					}

                    // When the login status is "1", both queues are drained and sent now.
                    // Otherwise they stay queued and a reconnect is requested once. A later
                    // successful ACTION_LOGIN_RESULT flushes them and allows another reconnect.
                    if (CacheDb.getSetting("setings_loginstatus").equals("1")) 
					{
						List<String> list = new ArrayList<String>();
						if (!this.localIceCandidates.isEmpty()) {
							while (!this.localIceCandidates.isEmpty()) {
								list.add(this.localIceCandidates.getFirst());
								this.localIceCandidates.removeFirst();
							}
						}

						List<String> list1 = new ArrayList<String>();
						if (!this.localIceMessages.isEmpty()) {
							while (!this.localIceMessages.isEmpty()) {
								list1.add(this.localIceMessages.getFirst());
								this.localIceMessages.removeFirst();
							}
						}

						// Same number choice as the login-result flush: remoteNumber for outgoing
						// calls, lastRemoteNumber for incoming ones.
						if (outgoing) {
							signalingClient.sendIceCandidates(remoteNumber, list, 0, String.valueOf(callid), list1);
						} else {
							signalingClient.sendIceCandidates(lastRemoteNumber, list, 0, String.valueOf(callid), list1);
						}
						list.clear();
						list1.clear();

					} 
					else 
					{
						if(awaitingStartNotice) 
						{
							awaitingStartNotice = false;

							// Requested once; awaitingStartNotice stays false until a successful
							// login result sets it again.
							CallUtils.notifyCandidatesPending();
						}
					}



			}
            
        }
        catch(Exception e){
            CallUtils.logException(e);
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        // Removed candidates are only logged; nothing already sent is withdrawn.
        AppState.logger.info("Ice candidate removed");
    }

    @Override
    public void onIceConnected() {
        AppState.logger.info("onIceConnected");
        // Cancels any pending no-media hang-up and clears the flag, so a later error or disconnect
        // can arm the timer again.
        iceDisconnected = false;
        noMediaHandler.removeCallbacks(noMediaTimer);
        Intent bi = new Intent(ChatActions.ACTION_ICE_CONNECTED);
        bi.putExtra("callid", callid);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(bi);
    }

    @Override
    public void onIceDisconnected() {
        AppState.logger.info("onIceDisconnected");
        iceDisconnected = true;
        // Gives the connection 30 seconds to recover before noMediaTimer hangs up and ends the
        // call.
        noMediaHandler.postDelayed(noMediaTimer,30000);
        Intent bi = new Intent(ChatActions.ACTION_ICE_DISCONNECTED);
        bi.putExtra("callid", callid);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(bi);
    }

    @Override
    public void onPeerConnectionClosed() {

    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] reports) {

    }

    @Override
    public void onPeerConnectionError(String description) {

        AppState.logger.info("onIceConnection failure");
        // When a disconnect has already armed the timer, it is not posted again and the UI is not
        // told twice.
        if(!iceDisconnected) {
            noMediaHandler.postDelayed(noMediaTimer, 30000);
            Intent bi = new Intent(ChatActions.ACTION_ICE_DISCONNECTED);
            bi.putExtra("callid", callid);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(bi);
        }
    }
}

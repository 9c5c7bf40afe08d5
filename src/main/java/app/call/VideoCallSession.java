/*
 * Drives one two-party video call over a PeerConnectionClient, keeping all call state in the
 * fields of one session object. startCall records who is calling whom, picks an audio route,
 * initialises both renderers on a shared EGL context and arms a no-answer timer. It then builds
 * the peer connection on a worker thread and either creates an offer or applies the remote offer
 * and answers it. Signalling results arrive as local broadcasts handled by CallEventReceiver and
 * leave through MessageGateway, while the PeerConnectionEvents callbacks send the local SDP, queue
 * and send local ICE candidates and run a no-media timer. endCall undoes all of this and settles
 * the call log row.
 */
package app.call;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.db.CacheDb;
import com.calbelia.services.CACommonService;

import app.common.AudioCodec;
import app.common.ChatActions;
import app.common.MediaEventType;
import app.common.RecordOption;
import app.messaging.CallUtils;
import app.messaging.MessageGateway;
import app.messaging.state.AppState;
import app.messaging.common.CallActions;
import app.core.model.IceCandidateEntry;
import app.messaging.protocol.CallMediaTypes;
import app.messaging.protocol.CallTypes;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.PeerConnectionClient;

/**
 * The four Handlers are created with no Looper argument, so an instance must be constructed on a
 * thread that has a Looper, and every timer task posted to them runs on that thread. The
 * PeerConnectionEvents callbacks and the startCall worker thread touch the same fields, of which
 * only peerConnectionClient and callEnded are volatile.
 */
public class VideoCallSession implements PeerConnectionClient.PeerConnectionEvents {

    /**
     * Set from the stored record option or from CallUtils.recordCall on the startCall worker
     * thread, sent along with the local SDP in onLocalDescription, and reset to false by endCall.
     */
    public boolean isRecording = false;
    /**
     * The user's own audio mute choice. Only setAudioMuted with hold false writes it, and the hold
     * path reads it back when the hold ends.
     */
    public boolean audioEnabled = true;
    /**
     * Same role as audioEnabled, for video, written and read by setVideoMuted.
     */
    public boolean videoEnabled = true;
    /**
     * 1 goes with a mirrored local view and 0 with an unmirrored one. startCall picks it from
     * hasMultipleCameras, and switchCamera flips it only when more than one camera is found.
     */
    int cameraFacing = 1;
    EglBase eglBase = null;
    public String remoteNumber = "";
    /**
     * Local hold state from the last ACTION_HOLD_TRIGGER broadcast. remoteOnHold comes from
     * ACTION_REMOTE_HOLD and, while true, stops a local hold change from touching media.
     */
    public boolean onHold = false;
    public boolean remoteOnHold = false;
    /**
     * iceDisconnected is set by onIceDisconnected and cleared by onIceConnected; while it is set,
     * onPeerConnectionError does not post a second no-media task. iceConnected decides near the
     * end of endCall whether the call log row is kept.
     */
    boolean iceDisconnected = false;
    boolean iceConnected = false;
    /**
     * firstIceCandidate limits notifyCandidatesPending to one call per run of held-back
     * candidates. iceSent makes the first-candidate trigger and candidateTimerTask apply remote
     * candidates only once between them.
     */
    boolean firstIceCandidate = true;
    boolean iceSent = false;
    public VideoCapturer videoCapturer = null;
    /**
     * callStartTime is the key updateCallDuration uses to find the call log row. connectTime is
     * the base of every non-zero duration written: with connectTime 10000 and end 75500, endCall
     * writes (75500 - 10000) / 1000 = 65.
     */
    long callStartTime = 0;
    long connectTime = 0;
    final private Handler handler = new Handler();
    /**
     * Each timer has its own Handler, so removeCallbacks on one never cancels another's task, and
     * all are bound to the constructing thread's Looper.
     */
    final Handler noAnswerHandler = new Handler();
    final Handler noMediaHandler = new Handler();
    final Handler candidateHandler = new Handler();
    /**
     * Sends offers, answers, hang-ups, hold acknowledgements, media status and the ICE batches
     * from the login-result path. onIceCandidate uses a fresh MessageGateway for its batches
     * instead.
     */
    MessageGateway callReporter = new MessageGateway();
    Random rand = new Random();
    private ArrayList<String> in_mobile_numbers = new ArrayList<String>();
    private ArrayList<String> in_mobile_names = new ArrayList<String>();
    private ArrayList<String> in_jids = new ArrayList<String>();
    /**
     * Created in startCall and null until then; the receiver and setAudioRoute check for that.
     * endCall sets the audio mode back to MODE_NORMAL and stops it.
     */
    AppRTCAudioManager audioManager = null;
    boolean useDeviceResolution = false;
    /**
     * Empty until startCall sets it. Every callid-filtered broadcast is compared against this
     * value.
     */
    String callId = "";
    String localSdp = "";
    boolean bluetoothSelected;
    boolean speakerPhoneSelected;
    /**
     * Parallel FIFO queues filled by onIceCandidate: the nth entry of each describes the same
     * candidate. They are drained together, either in onIceCandidate when the login status setting
     * is "1" or on a successful login result, and sent as one batch.
     */
    LinkedList<String> pendingIceCandidates = new LinkedList<String>();
    LinkedList<String> pendingIceMessages = new LinkedList<String>();
    RendererCommon.ScalingType remoteScalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    RendererCommon.ScalingType localScalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    /**
     * Period of noAnswerTask. With 1000 ms, the 50th tick, and with it the NoAnswer hang-up, comes
     * about 50 seconds after startCall.
     */
    int noAnswerDelayMs = 1000;
    /**
     * True from the start for incoming calls and set by handleRemoteAnswer for outgoing ones.
     * endCall uses it to choose between a connectTime-based duration and 0, and then clears it.
     */
    boolean callConnected = false;
    public boolean isOutgoing = false;
    public boolean layoutSwitched = false;
    public String peerNumber = "";
    Runnable candidateTimerTask;
    /**
     * Alternates between 0 and 1 on each swapLayout and is passed to
     * PeerConnectionClient.switchLayouts.
     */
    int layoutIndex = 0;
    public CSSurfaceViewRenderer localRenderer = null;
    public CSSurfaceViewRenderer remoteRenderer = null;
    String localContextMessage = "";
    String localLocation = "";
    PeerConnectionClient.PeerConnectionParameters peerConnectionParams;
    /**
     * Written by the startCall worker thread and read from callbacks and other methods, hence
     * volatile. It stays null until that thread reaches the constructor, so several methods check
     * it for null first.
     */
    volatile PeerConnectionClient peerConnectionClient;
    /**
     * Set by endCall. A peer connection that the startCall thread builds after that is closed there.
     */
    volatile boolean callEnded = false;
    Runnable noAnswerTask;
    Runnable noMediaTask;
    /**
     * Replaced by a new instance in registerReceivers. endCall unregisters whichever instance this
     * field holds at that time.
     */
    CallEventReceiver eventReceiver = new CallEventReceiver();

    /**
     * One receiver per session. Apart from network errors and login results, every action is
     * acted on only when its callid extra matches this session's callId. Any exception in a branch
     * is swallowed by the catch at the end.
     */
    public class CallEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                AppState.logger.info("Yes Something receieved in RecentReceiver");
                if (intent.getAction().equals(ChatActions.ACTION_NETWORK_ERROR)) {

                    // Network errors carry no callid and are only logged by handleNetworkError.
                    handleNetworkError(ChatActions.ACTION_NETWORK_ERROR);
                } else if (intent.getAction().equals("directAudioVideoCallStartRessuccess")) {
                    // The start request for this call succeeded. Audio goes to Bluetooth, else a
                    // wired headset, else the speaker. The earpiece is never chosen here, unlike
                    // in setAudioRoute with speakerphone false.
                    if (intent.getStringExtra("callid").equals(callId)) {
                        if (audioManager != null) {
                            if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                                bluetoothSelected = true;
                            } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {

                                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                            } else {
                                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                                speakerPhoneSelected = true;
                            }
                        } else {
                            AppState.logger.info("YES audioManager is null");
                        }
                    }

                } else if (intent.getAction().equals("directAudioVideoCallStartResfailure")) {
                    if (intent.getStringExtra("callid").equals(callId)) {
                        // The start request failed, so the call log row for this callId is marked
                        // as a failed outgoing call at the current time.
                        CacheDb.updateCallLogStatus(callId, AppState.clock.now(), "FAILED_OUTGOING VIDEO CALL", 0);
                    }
                } else if (intent.getAction().equals("directAudioVideoCallAnswerReq")) {
                    if (intent.getStringExtra("callid").equals(callId)) {
                        // The answer is applied only when dstnumber equals this device's number
                        // from the stored setting. Answers with the same callid but addressed to
                        // another number are ignored.
                        String mobile = CacheDb.getSetting("setings_phoneNumber");
                        if (intent.getStringExtra("dstnumber").equals(mobile)) {
                            handleRemoteAnswer(intent.getStringExtra("sdp"), intent.getStringExtra("callcontext"), intent.getDoubleExtra("location_lat", 0), intent.getDoubleExtra("location_lng", 0), intent.getStringExtra("location_address"));
                        }
                    }

                } else if (intent.getAction().equals("directAudioVideoCallAnswerRessuccess")) {
                    if (intent.getStringExtra("callid").equals(callId)) {
                        // This side's answer was accepted. A call log row for the incoming call is
                        // created now, named from the contacts table, or "Unknown" when there is
                        // no row or the name is empty. callStartTime is reset to the insert time,
                        // so later duration updates find this row.
                        Cursor cnamesCursor = CacheDb.getContactCursor(remoteNumber);
                        String contact_name = "";
                        if (cnamesCursor.getCount() > 0) {
                            cnamesCursor.moveToNext();
                            contact_name = cnamesCursor.getString(cnamesCursor.getColumnIndexOrThrow("contact_name"));
                        }
                        cnamesCursor.close();
                        if (contact_name.equals("")) {
                            contact_name = "Unknown";
                        }
                        callStartTime = AppState.clock.now();
                        CacheDb.insertCallLog(contact_name, remoteNumber, "INCOMING VIDEO CALL", callStartTime, "0", "", String.valueOf(callId));
                        CacheDb.updateCallLogField(callId, "callog_calle_context_message", localContextMessage);
                        CacheDb.updateCallLogField(callId, "callog_calle_location", localLocation);
                        // Caller context and location held in AppState for this callId are copied
                        // into the row and then removed, so each is written only once.
                        if (AppState.callerContextMessages.containsKey(callId)) {
                            CacheDb.updateCallLogField(callId, "callog_caller_context_message", AppState.callerContextMessages.get(callId));
                            AppState.callerContextMessages.remove(callId);
                        }
                        if (AppState.callerLocations.containsKey(callId)) {
                            CacheDb.updateCallLogField(callId, "callog_caller_location", AppState.callerLocations.get(callId));
                            AppState.callerLocations.remove(callId);
                        }

                    }
                } else if (intent.getAction().equals("directAudioVideoCallAnswerResfailure")) {
                    if (intent.getStringExtra("callid").equals(callId)) {
                        CacheDb.updateCallLogStatus(callId, AppState.clock.now(), "FAILED_INCOMING VIDEO CALL", 0);
                    }
                } else if (intent.getAction().equals("directAudioVideoCallEndReq")) {
                    // Written as callId.equals(extra), so a missing callid extra compares false
                    // instead of throwing. With ACTION_END_REQUESTED, endCall writes only the
                    // duration: seconds since connectTime if connected, else 0. The empty list is
                    // never read on that path.
                    if (callId.equals(intent.getStringExtra("callid"))) {
                        ArrayList<String> list = new ArrayList<String>();
                        endCall(ChatActions.ACTION_END_REQUESTED, list);
                    }
                } else if (intent.getAction().equals(CallActions.ACTION_REMOTE_HOLD)) {
                    if (intent.getStringExtra("callid").equals(callId)) {
                        // Only records the flag. It takes effect the next time a local hold change
                        // arrives.
                        remoteOnHold = intent.getBooleanExtra("hold", false);
                    }
                } else if (intent.getAction().equals(CallActions.ACTION_HOLD_TRIGGER)) {
                    // With hold set, media is turned off through the hold path, which leaves
                    // audioEnabled and videoEnabled untouched. Releasing the hold therefore
                    // restores the user's own mute choices.
                    if (intent.getStringExtra("callid").equals(callId)) {
                        onHold = intent.getBooleanExtra("hold", false);
                        // Media stays as it is while the other side holds the call
                        if (!remoteOnHold) {
                            setAudioMuted(!onHold, true);
                            setVideoMuted(!onHold, true);
                        }
                        // The hold change is acknowledged to the remote side and reported locally
                        // with isremotehold true, whether or not media was changed.
                        callReporter.acknowledgeHold(remoteNumber, CallTypes.CallType.E_VIDEOCALL, callId, onHold);
                        Intent in = new Intent(ChatActions.ACTION_HOLD_RESULT);
                        in.putExtra("RESULT", "success");
                        in.putExtra("destnumber", remoteNumber);
                        in.putExtra("callid", callId);
                        in.putExtra("hold", onHold);
                        in.putExtra("isremotehold", true);
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(in);

                    }
                } else if (intent.getAction().equals("sendIceCandidatesInDirectAVCallReqsuccess")) {
                    if (intent.getStringExtra("callid").equals(callId)) {
                        // The remote side confirmed its candidates, so any stored remote
                        // candidates for this callId are applied now.
                        applyPendingIceCandidates();
                    }
                } else if (intent.getAction().equals(ChatActions.ACTION_LOGIN_RESULT)) {
                    // Not filtered by callid. firstIceCandidate is reset so the next held-back
                    // candidate calls notifyCandidatesPending again. Both queues are drained
                    // together and sent only when at least one candidate was waiting.
                    if (intent.getStringExtra("RESULT").equals("success")) {
                        firstIceCandidate = true;
                        List<String> ices = new ArrayList<String>();
                        if (!pendingIceCandidates.isEmpty()) {
                            while (!pendingIceCandidates.isEmpty()) {
                                ices.add(pendingIceCandidates.getFirst());
                                pendingIceCandidates.removeFirst();
                            }
                        }
                        List<String> msg = new ArrayList<String>();
                        if (!pendingIceMessages.isEmpty()) {
                            while (!pendingIceMessages.isEmpty()) {
                                msg.add(pendingIceMessages.getFirst());
                                pendingIceMessages.removeFirst();
                            }
                        }
                        if (!ices.isEmpty()) {
                            AppState.logger.info("Yes candidates sent after switching");
                            // Outgoing batches go to remoteNumber and incoming ones to peerNumber.
                            // startCall sets both to caller for an incoming call.
                            if (isOutgoing) {
                                callReporter.sendIceCandidates(remoteNumber, ices, 0, String.valueOf(callId), msg);
                            } else {
                                callReporter.sendIceCandidates(peerNumber, ices, 0, String.valueOf(callId), msg);
                            }
                            ices.clear();
                            msg.clear();
                        }
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses Camera2Enumerator on API 21 and above, except for one device model, where
     * Camera1Enumerator is used as on older releases. Reports whether more than one camera name is
     * listed. Any exception is logged and the result is false.
     */
    private boolean hasMultipleCameras() {
        boolean hasDifferentCameras = false;
        try {
            hasDifferentCameras = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !Build.MODEL.equals("SM-G531F") ? new Camera2Enumerator(CACommonService.appContext).getDeviceNames().length > 1 : new Camera1Enumerator(false).getDeviceNames().length > 1;
        } catch (Exception e) {
            CallUtils.logException(e);
        }
        return hasDifferentCameras;
    }


    @TargetApi(17)
    private DisplayMetrics getRealDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) CACommonService.appContext.getSystemService(Context.WINDOW_SERVICE);

        Display d = windowManager.getDefaultDisplay();
        d.getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * The capturer is switched first, so the camera changes even when only one camera is detected.
     * The mirror flag and cameraFacing follow only when hasMultipleCameras reports several
     * cameras. Does nothing before the peer connection exists.
     */
    public void switchCamera() {
        try {

            if (peerConnectionClient != null) {
                peerConnectionClient.switchCamera();
                if (hasMultipleCameras()) {
                    if (cameraFacing == 1) {
                        cameraFacing = 0;
                        localRenderer.setMirror(false);
                    } else {
                        cameraFacing = 1;
                        localRenderer.setMirror(true);
                    }
                }
            }
        } catch (Exception e) {
            CallUtils.logException(e);
        }
    }

    /**
     * Toggling between 0 and 1 means two calls bring the layout back. Needs peerConnectionClient
     * to exist.
     */
    public void swapLayout() {
        if (layoutIndex == 0) {
            layoutIndex = 1;
        } else {
            layoutIndex = 0;
        }
        peerConnectionClient.switchLayouts(layoutIndex);

    }


    /**
     * Logs only when the action is ACTION_NETWORK_ERROR; any other action does nothing.
     */
    public void handleNetworkError(String action) {
        try {
            if (action.equals(ChatActions.ACTION_NETWORK_ERROR)) {
                AppState.logger.info("CSCLIENT_NETWORKERROR receieved");
            }

        } catch (Exception e) {
        }
    }

    /**
     * Applies the remote answer to this side's offer, after the same ptime rewriting used for
     * local SDP. Cancelling noAnswerTask stops the 50-tick hang-up, and setting callConnected and
     * connectTime makes endCall count duration from this moment. If an earlier step throws, the
     * catch leaves the later steps, including the ACTION_CALL_ANSWERED broadcast, undone.
     */
    public void handleRemoteAnswer(String sdp, String callContext, Double lat, Double lng, String address) {
        try {
            AppState.logger.info("remote sdp created\\n");
            String finalSDP = applyCodecPreference(sdp);
            AppState.logger.info(finalSDP.toString());
            SessionDescription answersdp = new SessionDescription(
                    SessionDescription.Type.ANSWER, finalSDP);
            this.peerConnectionClient.setRemoteDescription(answersdp);
            this.noAnswerHandler.removeCallbacks(this.noAnswerTask);
            callConnected = true;
            connectTime = AppState.clock.now();
            Intent intent = new Intent(ChatActions.ACTION_CALL_ANSWERED);
            intent.putExtra("callid", callId);
            intent.putExtra("callcontext", callContext);
            intent.putExtra("location_lat", lat);
            intent.putExtra("location_lng", lng);
            intent.putExtra("location_address", address);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        } catch (Exception e) {
        }

    }

    /**
     * Tears the call down in five steps, each in its own try so a failure in one does not stop the
     * next: stop receivers and timers, reset audio and recording, close the peer connection,
     * settle the call log and broadcasts, and release the EGL context. reason picks the log path.
     * candidates is read only on the unconnected incoming UserTerminated path, where it must hold
     * the remote number and then the callid, as rejectCall builds it.
     */
    public void endCall(String reason, List<String> candidates) {

        String callDuration = "";
        try {
            // Unregistering and cancelling first keeps later broadcasts and timer ticks from
            // acting on a call that is ending.
            LocalBroadcastManager.getInstance(CACommonService.appContext).unregisterReceiver(eventReceiver);
            noAnswerHandler.removeCallbacks(noAnswerTask);
            noMediaHandler.removeCallbacks(noMediaTask);
            candidateHandler.removeCallbacks(candidateTimerTask);
        } catch (Exception e) {
        }
        try {
            AppState.callActive = false;
            CallUtils.resetCallState();
            if (audioManager != null) {
                audioManager.setAudioMode(AudioManager.MODE_NORMAL);
                audioManager.stop();
            }
            // CallUtils.recordCall is called with mode 4 here. startCall uses 3 directly, or 5
            // through startRecording.
            CallUtils.recordCall(peerConnectionClient, 4, callId, "", "");

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ae) {
            }
        }

        try {
            // Set before close. If the startCall worker has not yet assigned peerConnectionClient,
            // close here throws on null and is ignored, and the worker later sees the flag and
            // closes its own client.
            callEnded = true;
            AppState.logger.info("Yes closing reason:" + reason);
            // Only the UserTerminated reason passes true as close's second argument.
            if (reason.equals("UserTerminated")) {
                peerConnectionClient.close(callId, true);
            } else {
                peerConnectionClient.close(callId, false);
            }

        } catch (Exception e) {
        }
        try {
            long end = AppState.clock.now();
            // The seconds since callStartTime are only logged. Each written duration is either "0"
            // or seconds since connectTime, and a reason matched by no branch writes no duration.
            long millis = end - callStartTime;
            long seconds = millis / 1000;
            callDuration = String.valueOf(seconds);
            AppState.logger.info("difference in sec duration:" + String.valueOf(seconds));
            AppState.logger.info("destinationnumbettocall:" + remoteNumber);
            if (!reason.equals(ChatActions.ACTION_END_REQUESTED)) {
                // No answer gives duration 0 and an ACTION_NO_ANSWER broadcast carrying the
                // callid.
                if (reason.equals(ChatActions.ACTION_NO_ANSWER)) {
                    CacheDb.updateCallDuration(callStartTime, "calllog_duration", "0");
                    Intent in = new Intent(ChatActions.ACTION_NO_ANSWER);
                    in.putExtra("callid", callId);
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(in);
                } else if (reason.equals("UserTerminated")) {
                    // Local hang-up of a connected call. For example, connectTime 5000 and end
                    // 47900 give 42900 / 1000 = 42 seconds.
                    if (callConnected) {
                        millis = end - connectTime;
                        seconds = millis / 1000;
                        callDuration = String.valueOf(seconds);
                        CacheDb.updateCallDuration(callStartTime, "calllog_duration", callDuration);
                    } else {
                        if (isOutgoing) {
                            CacheDb.updateCallDuration(callStartTime, "calllog_duration", "0");
                        } else {
                            // For an incoming session startCall sets callConnected to true, so
                            // this branch is reached only if that has not happened or an earlier
                            // endCall reset it. A fresh row is then created at the current time.
                            callStartTime = AppState.clock.now();
                            Cursor cnamesCursor = CacheDb.getContactCursor(candidates.get(0));
                            String contact_name = "";
                            if (cnamesCursor.getCount() > 0) {
                                cnamesCursor.moveToNext();
                                contact_name = cnamesCursor.getString(cnamesCursor.getColumnIndexOrThrow("contact_name"));
                            }
                            cnamesCursor.close();
                            if (contact_name.equals("")) {
                                contact_name = "Unknown";
                            }
                            // The new row is keyed by candidates.get(1), the callid passed to
                            // rejectCall. Caller context and location waiting in AppState for that
                            // callid are copied in and then removed.
                            CacheDb.insertCallLog(contact_name, candidates.get(0), "INCOMING VIDEO CALL", callStartTime, "0", "", candidates.get(1));
                            CacheDb.updateCallLogField(candidates.get(1), "callog_calle_context_message", localContextMessage);
                            CacheDb.updateCallLogField(candidates.get(1), "callog_calle_location", localLocation);
                            if (AppState.callerContextMessages.containsKey(candidates.get(1))) {
                                CacheDb.updateCallLogField(candidates.get(1), "callog_caller_context_message", AppState.callerContextMessages.get(candidates.get(1)));
                                AppState.callerContextMessages.remove(candidates.get(1));
                            }
                            if (AppState.callerLocations.containsKey(candidates.get(1))) {
                                CacheDb.updateCallLogField(candidates.get(1), "callog_caller_location", AppState.callerLocations.get(candidates.get(1)));
                                AppState.callerLocations.remove(candidates.get(1));
                            }
                            // CALL_ENDED is broadcast again after the log step, so listeners
                            // receive it twice on this path.
                            Intent in = new Intent(ChatActions.CALL_ENDED);
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(in);
                        }
                    }
                } else if (reason.equals(ChatActions.ACTION_NO_MEDIA)) {
                    if (callConnected) {
                        millis = end - connectTime;
                        seconds = millis / 1000;
                        callDuration = String.valueOf(seconds);
                        CacheDb.updateCallDuration(callStartTime, "calllog_duration", callDuration);
                    } else {
                        CacheDb.updateCallDuration(callStartTime, "calllog_duration", "0");
                    }
                    Intent in = new Intent(ChatActions.ACTION_NO_MEDIA);
                    in.putExtra("callid", callId);
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(in);
                }
            } else {
                // Remote end request: only the duration is written.
                if (!callConnected) {
                    CacheDb.updateCallDuration(callStartTime, "calllog_duration", "0");
                } else {
                    millis = end - connectTime;
                    seconds = millis / 1000;
                    callDuration = String.valueOf(seconds);
                    CacheDb.updateCallDuration(callStartTime, "calllog_duration", callDuration);
                }
            }
            // The renderers are released before eglBase, whose context they were initialised with.
            localRenderer.release();
            remoteRenderer.release();
            isRecording = false;
            Intent i2 = new Intent(ChatActions.CALL_ENDED);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i2);
            // Removing this callid from AppState.activeCallIds and, if present, closedCallIds ends
            // its tracking outside this object.
            AppState.activeCallIds.remove(callId);
            if (AppState.closedCallIds.contains(callId)) {
                AppState.closedCallIds.remove(callId);
            }
            // Calls whose media never connected leave no call log entry
            if (!iceConnected) {
                CacheDb.deleteCallLog(callId);
            }
            // Clearing the flags makes a later startCall on the same object begin unconnected.
            // startCall sets callConnected itself only for incoming calls.
            isOutgoing = false;
            callConnected = false;
            iceConnected = false;
        } catch (Exception e) {
        }
        try {
            // Released last, after the renderers and the peer connection that used its context. If
            // startCall never ran, eglBase is null and the throw is ignored.
            eglBase.release();
        } catch (Exception e) {
        }
    }

    /**
     * speakerphone true always selects the speaker. Otherwise the first available of Bluetooth,
     * wired headset and earpiece is used, and if none is listed the current device stays. Nothing
     * happens until both the peer connection and the audio manager exist.
     */
    public void setAudioRoute(boolean speakerphone) {
        try {
            if (peerConnectionClient != null && audioManager != null) {
                if (speakerphone) {
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                } else {
                    if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                    } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                    } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE)) {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    } else {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            CallUtils.logException(e);
        }
    }

    /**
     * Sets up one call. When outgoing is true, isOutgoing is set and this side creates the offer
     * toward calledNumber. When it is false, sdp is the remote offer and this side answers it
     * toward caller. The PeerConnectionClient is built on a new thread, so peerConnectionClient
     * stays null until that thread has run. If endCall runs first, that thread closes it.
     */
    public void startCall(boolean outgoing, String caller, String calledNumber, String sdp, String callid, CSSurfaceViewRenderer localView, CSSurfaceViewRenderer remoteView, String contextMessage, String location) {
        try {
            this.localContextMessage = contextMessage;
            this.localLocation = location;
            localRenderer = localView;
            remoteRenderer = remoteView;
            // The local renderer and callid are also published to static fields of
            // CSPercentFrameLayout.
            CSPercentFrameLayout.activeLocalRenderer = localView;
            CSPercentFrameLayout.activeCallId = callid;
            AppState.logger.info("video call init");
            // Created first because both renderers and the PeerConnectionClient share its context.
            eglBase = EglBase.create();
            if (outgoing) {
                // An outgoing call reads its start time from the call log row already stored for
                // this callid; with no row, it keeps its previous value, 0 for a new session. An
                // incoming call becomes active and starts now.
                Cursor cursor = CacheDb.queryCallLog("calllog_callid", callid);
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    this.callStartTime = cursor.getLong(cursor.getColumnIndexOrThrow("calllog_time"));
                }
                cursor.close();
            } else {
                AppState.callActive = true;
                this.callStartTime = AppState.clock.now();
            }
            // A provisional connect time. handleRemoteAnswer overwrites it for outgoing calls. For
            // incoming calls, this value is the one sendCallAnswer carries and endCall measures
            // from.
            connectTime = AppState.clock.now();
            this.callId = callid;
            this.isOutgoing = outgoing;
            callEnded = false;
            peerNumber = caller;
            // Receivers are registered after callId is set, so the callid filters in
            // CallEventReceiver already compare against this call.
            registerReceivers();
            if (outgoing) {
                remoteNumber = calledNumber;
            } else {
                remoteNumber = caller;
                // An incoming call counts as connected once started, because the offer is already
                // in hand.
                callConnected = true;
                AppState.logger.info("remote sdp receieved in incoming\\n");
            }
            audioManager = new AppRTCAudioManager(CACommonService.appContext);
            if (audioManager != null) {

                // Initial route is Bluetooth, else wired headset, else speaker, the same order as
                // on the start-success broadcast.
                if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {

                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                } else {
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                }
            } else {
                AppState.logger.info("YES audioManager is null");
            }
            // With several cameras, cameraFacing is 1 and the local view is mirrored. With one
            // camera or an enumeration error, it is 0 and the view is not mirrored.
            if (this.hasMultipleCameras()) {
                cameraFacing = 1;
                localRenderer.setMirror(true);
            } else {
                cameraFacing = 0;
                localRenderer.setMirror(false);
            }
            // Both renderers are initialised on the calling thread with listeners that broadcast
            // first-frame and resolution events for this callId.
            this.localRenderer.init(eglBase.getEglBaseContext(), new LocalRendererEvents());
            this.remoteRenderer.init(eglBase.getEglBaseContext(), new RemoteRendererEvents());
            // Reposts itself before counting, so it keeps ticking every noAnswerDelayMs until
            // removed. At the 50th tick it sends a NoAnswer hang-up to remoteNumber and ends the
            // call with ACTION_NO_ANSWER, and endCall's removeCallbacks then cancels the repost
            // just queued. It is armed for both directions and removed by handleRemoteAnswer, or
            // once the answer is created for incoming calls.
            noAnswerTask = new Runnable() {
                int ticks = 0;

                @Override
                public void run() {
                    noAnswerHandler.postDelayed(this, noAnswerDelayMs);
                    ticks++;
                    // Gives up after 50 ticks without an answer
                    if (ticks >= 50) {
                        callReporter.sendHangUp(remoteNumber, 2, callId, AppState.clock.now(), 487, "NoAnswer", VideoCallSession.this.localContextMessage, VideoCallSession.this.localLocation);
                        List<String> candidates = new ArrayList<String>();
                        endCall(ChatActions.ACTION_NO_ANSWER, candidates);
                    }
                }
            };
            noAnswerHandler.postDelayed(noAnswerTask, noAnswerDelayMs);
            // Armed only by onIceDisconnected or onPeerConnectionError with a 30 s delay, and
            // cancelled by onIceConnected. When it fires, it sends a NoMedia hang-up to the party
            // for this direction and ends the call.
            noMediaTask = new Runnable() {
                @Override
                public void run() {
                    noMediaHandler.removeCallbacks(noMediaTask);
                    if (isOutgoing) {
                        callReporter.sendHangUp(remoteNumber, 2, callId, AppState.clock.now(), 415, "NoMedia", VideoCallSession.this.localContextMessage, VideoCallSession.this.localLocation);
                    } else {
                        callReporter.sendHangUp(peerNumber, 2, callId, AppState.clock.now(), 415, "NoMedia", VideoCallSession.this.localContextMessage, VideoCallSession.this.localLocation);
                    }
                    ArrayList<String> list = new ArrayList<String>();
                    endCall(ChatActions.ACTION_NO_MEDIA, list);
                }
            };
            // Copied to a final local so the worker thread can read the offer.
            final String remoteOffer = sdp;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Defaults are replaced by stored settings. An empty width or length setting
                    // becomes 0, and any 0 makes both fall back to 320x240: settings "640" and ""
                    // give 640x0 and then 320x240, while "640" and "480" give 640x480. An empty
                    // codec setting falls back to opus or VP8.
                    String preferedAudioCodec = "opus";
                    String preferedVideoCodec = "VP8";
                    int videocallWidth = 320;
                    int videocallLength = 240;
                    try {
                        preferedAudioCodec = CacheDb.getSetting("mediasettings_prefaudiocodec");
                        preferedVideoCodec = CacheDb.getSetting("mediasettings_prefvideocodec");
                        String videoWidth = CacheDb.getSetting("mediasettings_prefvideowidth");
                        String videoLength = CacheDb.getSetting("mediasettings_prefvideolength");
                        if (videoWidth.equals("")) {
                            videocallWidth = 0;
                        } else {
                            videocallWidth = Integer.parseInt(videoWidth);
                        }
                        if (videoLength.equals("")) {
                            videocallLength = 0;
                        } else {
                            videocallLength = Integer.parseInt(videoLength);
                        }
                    } catch (Exception ce) {
                    }
                    if (preferedAudioCodec.equals("")) {
                        preferedAudioCodec = "opus";
                    }
                    if (preferedVideoCodec.equals("")) {
                        preferedVideoCodec = "VP8";
                    }
                    if (videocallWidth == 0 || videocallLength == 0) {
                        videocallWidth = 320;
                        videocallLength = 240;
                    }
                    // Device resolution replaces the size only on API 21 and above, and only when
                    // useDeviceResolution is true, which it is not by default.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (useDeviceResolution) {
                            DisplayMetrics metrics = getRealDisplayMetrics();
                            videocallWidth = metrics.widthPixels;
                            videocallLength = metrics.heightPixels;
                        }
                    }
                    AppState.logger.info("My preferedAudioCodec:" + preferedAudioCodec);
                    AppState.logger.info("My preferedVideoCodec:" + preferedVideoCodec);
                    AppState.logger.info("My preferedwidth:" + videocallWidth);
                    AppState.logger.info("My preferedheight:" + videocallLength);
                    // The parameters are positional. The chosen size and codec names are passed
                    // in, and every other argument is a fixed literal.
                    peerConnectionParams = new PeerConnectionClient.PeerConnectionParameters(true, false, false,
                            videocallWidth, videocallLength, 30, 1500, preferedVideoCodec, true, false, 16,
                            preferedAudioCodec, false, false, false, false, false, false, true, false, false, true, null);
                    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

                    // Assigning the volatile field here makes the client visible to callbacks and
                    // other methods, which treat null as not ready.
                    peerConnectionClient = new PeerConnectionClient(
                            CACommonService.appContext, eglBase, peerConnectionParams, VideoCallSession.this, callId);
                    peerConnectionClient.createPeerConnectionFactory(options);
                    // The capturer always comes from Camera1Enumerator, even when
                    // hasMultipleCameras used Camera2Enumerator. A null capturer is passed on as
                    // it is.
                    videoCapturer = createCameraCapturer();

                    peerConnectionClient.createPeerConnection(localRenderer, remoteRenderer, videoCapturer, null);
                    // endCall ran before the client existed, so it could not close it.
                    if (callEnded) {
                        peerConnectionClient.close(callId, false);
                        return;
                    }
                    try {

                        // A stored record option is used once and then removed. RECORD leaves
                        // isRecording as startRecording returns. DONTRECORD sets it false. Any
                        // other value leaves it unchanged.
                        if (AppState.recordOptions.containsKey(callId)) {
                            String optionstate = AppState.recordOptions.get(callId).toString();
                            AppState.recordOptions.remove(callId);
                            AppState.logger.info("directcallrecordoption:" + optionstate);
                            if (optionstate != null && !optionstate.equals("") && optionstate.equals(RecordOption.RECORD.toString())) {
                                isRecording = startRecording(5);
                            } else if (optionstate != null && !optionstate.equals("") && optionstate.equals(RecordOption.DONTRECORD.toString())) {
                                isRecording = false;
                            }
                        } else {
                            // With no stored option, recordCall with mode 3 decides, and its
                            // result becomes isRecording.
                            isRecording = CallUtils.recordCall(peerConnectionClient, 3, callId, "Video_", remoteNumber);
                        }
                        AppState.logger.info("iscallrecord:" + isRecording);
                    } catch (Exception ce) {
                        ce.printStackTrace();
                    }
                    // For an outgoing call, createOffer leads to onLocalDescription, which sends
                    // the offer with isRecording as set above.
                    if (outgoing) {
                        remoteNumber = calledNumber;
                        peerConnectionClient.createOffer();
                    } else {
                        remoteNumber = caller;

                        // Fallback for applying remote candidates when no local candidate arrives.
                        // The first run after 2 s counts 1 and reposts. The second run after 4 s
                        // counts 2, removes itself and applies the candidates unless iceSent is
                        // already true.
                        candidateTimerTask = new Runnable() {
                            int ticks = 0;

                            @Override
                            public void run() {
                                candidateHandler.postDelayed(this, 2000);
                                ticks++;
                                if (ticks >= 2) {
                                    candidateHandler.removeCallbacks(candidateTimerTask);
                                    if (!iceSent) {
                                        AppState.logger.info("being sent setting candidates from timer");
                                        iceSent = true;
                                        applyPendingIceCandidates();
                                    }

                                }
                            }
                        };
                        candidateHandler.postDelayed(candidateTimerTask, 2000);
                        AppState.logger.info("remote sdp created1\n");
                        // The remote offer gets the same ptime rewriting before it is set.
                        // createAnswer then leads to onLocalDescription, which sends the answer.
                        String finalSDP = applyCodecPreference(remoteOffer);
                        AppState.logger.info(finalSDP.toString());
                        SessionDescription sdp = new SessionDescription(
                                SessionDescription.Type.OFFER, finalSDP);
                        peerConnectionClient.setRemoteDescription(sdp);
                        peerConnectionClient.createAnswer();
                        // The answer is being created locally, so the no-answer timeout no longer
                        // applies to this side.
                        noAnswerHandler.removeCallbacks(noAnswerTask);
                    }
                }
            }).start();
        } catch (Exception e) {
            CallUtils.logException(e);
        }
    }

    /**
     * enabled is the wanted state. The broadcast "mute" extra and the reported status are its
     * negation. With hold false the user's choice is stored in audioEnabled.
     * With hold true, true restores the stored choice instead of forcing audio on, and false
     * turns audio off.
     */
    public void setAudioMuted(boolean enabled, boolean hold) {
        try {

            if (peerConnectionClient != null) {
                if (!hold) {
                    audioEnabled = enabled;
                    peerConnectionClient.setAudioEnabled(enabled);
                    // The remote side is told the muted state, which is the negation of enabled.
                    // The local broadcast marks it as this side's own change with isremotemute
                    // false.
                    callReporter.sendMediaStatus(remoteNumber, CallMediaTypes.MediaKind.E_MEDIA_TYPE_VOICE, callId, !enabled);
                    Intent in = new Intent(ChatActions.ACTION_MUTE_RESULT);
                    in.putExtra("RESULT", "success");
                    in.putExtra("destnumber", remoteNumber);
                    in.putExtra("isremotemute", false);
                    in.putExtra("callid", callId);
                    in.putExtra("mute", !enabled);
                    in.putExtra("mediatype", CallMediaTypes.MediaKind.E_MEDIA_TYPE_VOICE.ordinal());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(in);
                } else {
                    if (enabled) {
                        peerConnectionClient.setAudioEnabled(audioEnabled);
                    } else {
                        peerConnectionClient.setAudioEnabled(enabled);
                    }
                }
            }
        } catch (Exception e) {
            CallUtils.logException(e);
        }
    }

    /**
     * Returns recordCall's result for the given mode, or false when the peer connection does not
     * exist yet or the call throws.
     */
    public boolean startRecording(int mode) {
        try {
            if (peerConnectionClient != null) {
                return CallUtils.recordCall(peerConnectionClient, mode, callId, "Video_", remoteNumber);
            }

        } catch (Exception e) {
            CallUtils.logException(e);
        }
        return false;
    }

    /**
     * With isOutgoing true, the stored remoteNumber and this.callId are used and the to and callId
     * parameters are ignored. Returns false only when the report throws, because endCall catches
     * its own errors.
     */
    public boolean rejectCall(String to, String callId, int statusCode, String reason) {
        try{
        if (isOutgoing) {
            callReporter.sendHangUp(remoteNumber, 2, this.callId, AppState.clock.now(), statusCode, reason, localContextMessage, localLocation);
        } else {
            remoteNumber = to;
            callReporter.sendHangUp(to, 2, callId, AppState.clock.now(), statusCode, reason, localContextMessage, localLocation);
        }
        List<String> candidates = new ArrayList<String>();
        // candidates is [remoteNumber, the callId parameter], which is the order endCall reads for
        // an unconnected incoming call. The parameter is used rather than this.callId, and for
        // incoming calls remoteNumber was just set to to.
        candidates.add(remoteNumber);
        candidates.add(callId);
        endCall("UserTerminated", candidates);
        return true;
    }catch(Exception e){
        return false;
    }
    }


    /**
     * Each event is a local ACTION_RENDERER_EVENT broadcast tagged with this session's callId and
     * the ordinal of a MediaEventType constant, so receivers must compare ordinals.
     */
    class RemoteRendererEvents implements RendererCommon.RendererEvents {

        @Override
        public void onFirstFrameRendered() {
            AppState.logger.info("Remoterenderer onFirstFrameRendered");
            Intent intent = new Intent(ChatActions.ACTION_RENDERER_EVENT);
            intent.putExtra("callid", callId);
            intent.putExtra("mediaevent", MediaEventType.REMOTERENDERERFIRSTFRAMERENDERED.ordinal());
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }

        @Override
        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
            AppState.logger.info("Remoterenderer onFrameResolutionChanged");
            Intent intent = new Intent(ChatActions.ACTION_RENDERER_EVENT);
            intent.putExtra("callid", callId);
            intent.putExtra("mediaevent", MediaEventType.REMOTERENDERERFRAMERESOLUTIONCHANGED.ordinal());
            // extradata holds the JSON text of the new size and rotation, for example
            // {"videoWidth":640,"videoHeight":480,"rotation":90}. If building it fails, "{}" is
            // sent.
            JSONObject jObj = new JSONObject();
            String extraData = jObj.toString();
            try {
                jObj.put("videoWidth", videoWidth);
                jObj.put("videoHeight", videoHeight);
                jObj.put("rotation", rotation);
                extraData = jObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("extradata", extraData);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }

    }

    /**
     * Mirrors RemoteRendererEvents for the local view, differing only in the MediaEventType
     * constants and log text.
     */
    class LocalRendererEvents implements RendererCommon.RendererEvents {

        @Override
        public void onFirstFrameRendered() {
            AppState.logger.info("Localrenderer onFirstFrameRendered");
            Intent intent = new Intent(ChatActions.ACTION_RENDERER_EVENT);
            intent.putExtra("callid", callId);
            intent.putExtra("mediaevent", MediaEventType.LOCALRENDERERFIRSTFRAMERENDERED.ordinal());
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }

        @Override
        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
            AppState.logger.info("Localrenderer onFrameResolutionChanged");
            Intent intent = new Intent(ChatActions.ACTION_RENDERER_EVENT);
            intent.putExtra("callid", callId);
            intent.putExtra("mediaevent", MediaEventType.LOCALRENDERERFRAMERESOLUTIONCHANGED.ordinal());
            JSONObject jObj = new JSONObject();
            String extraData = jObj.toString();
            try {
                jObj.put("videoWidth", videoWidth);
                jObj.put("videoHeight", videoHeight);
                jObj.put("rotation", rotation);
                extraData = jObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("extradata", extraData);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }

    }

    /**
     * Chooses the audio codec from the first m=audio line. Its fourth space-separated field, the
     * first payload type, overrides the stored setting when it is 18, 0, 8 or 111, and any other
     * value keeps the setting. ptime lines are then rewritten: opus to 60, PCMU and PCMA to 20. An
     * empty, null or G729 choice takes the other branch. If anything throws before the rewriting,
     * the input is returned unchanged.
     */
    String applyCodecPreference(String sdp) {
        try {
            String preferedAudioCodec = CacheDb.getSetting("setings_preferred_audio_codec");
            AppState.logger.info("Preferredaudiocodec in call as per settings:" + preferedAudioCodec);
            // 18 - G729
            // 0  - PCMU
            // 8 - PCMA
            // 111 - Opus
            String[] lines = sdp.split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].startsWith("m=audio")) {
                    String mline = lines[i];
                    AppState.logger.info("mline:" + mline);
                    // For "m=audio 9 UDP/TLS/RTP/SAVPF 111 103", field 3 is "111", so opus is
                    // chosen and a=ptime:20 later becomes a=ptime:60.
                    String[] fields = mline.split(" ");
                    if (fields[3].equals("18")) {
                        preferedAudioCodec = AudioCodec.G729.name();
                    } else if (fields[3].equals("0")) {
                        preferedAudioCodec = AudioCodec.PCMU.name();
                    } else if (fields[3].equals("8")) {
                        preferedAudioCodec = AudioCodec.PCMA.name();
                    } else if (fields[3].equals("111")) {
                        preferedAudioCodec = AudioCodec.opus.name();
                    }
                    AppState.logger.info("Preferredaudiocodec in call as per incoming sdp:" + preferedAudioCodec);
                    break;
                }
            }
            AppState.logger.info("Final preferredaudiocodec in call:" + preferedAudioCodec);
            if (preferedAudioCodec != null && !preferedAudioCodec.equals("") && !preferedAudioCodec.equals(AudioCodec.G729.name())) {
                if (preferedAudioCodec.equals(AudioCodec.opus.name())) {
                    AppState.logger.info("Setting ptime for opus as 60");
                    // replaceAll takes regular expressions, but these patterns hold no special
                    // characters, so they match literally and replace every occurrence.
                    sdp = sdp.replaceAll("a=ptime:80", "a=ptime:60");
                    sdp = sdp.replaceAll("a=ptime:20", "a=ptime:60");
                } else if (preferedAudioCodec.equals(AudioCodec.PCMU.name())) {
                    AppState.logger.info("Setting ptime for PCMU as 20");
                    sdp = sdp.replaceAll("a=ptime:80", "a=ptime:20");
                    sdp = sdp.replaceAll("a=ptime:60", "a=ptime:20");
                } else if (preferedAudioCodec.equals(AudioCodec.PCMA.name())) {
                    AppState.logger.info("Setting ptime for PCMA as 20");
                    sdp = sdp.replaceAll("a=ptime:80", "a=ptime:20");
                    sdp = sdp.replaceAll("a=ptime:60", "a=ptime:20");
                }
            } else {
                // In the G729 branch, ptime 60 and 80 take the stored G729 value, ptime 20 is left
                // as it is, and rtp-hdrext lines are removed.
                String g729_ptime = CacheDb.getSetting("setings_g729_ptime");
                AppState.logger.info("Setting ptime for G729 as " + g729_ptime);
                sdp = sdp.replaceAll("a=ptime:60", "a=ptime:" + g729_ptime);
                sdp = sdp.replaceAll("a=ptime:80", "a=ptime:" + g729_ptime);
                sdp = removeRtpHeaderExtensions(sdp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdp;
    }

    /**
     * Builds a new receiver and registers it with LocalBroadcastManager for eleven single-action
     * filters, so only broadcasts sent within this app reach it. The field then holds the
     * registered instance, which a single unregisterReceiver call in endCall detaches from all
     * filters.
     */
    public void registerReceivers() {
        try {
            eventReceiver = new CallEventReceiver();
            IntentFilter cscserr = new IntentFilter(ChatActions.ACTION_NETWORK_ERROR);
            IntentFilter callstartcallres = new IntentFilter("directAudioVideoCallStartRessuccess");
            IntentFilter recieveanswer = new IntentFilter("directAudioVideoCallAnswerReq");
            IntentFilter sendcandidatereq = new IntentFilter("sendIceCandidatesInDirectAVCallReqsuccess");
            IntentFilter callstartcalladdtionalres = new IntentFilter("directAudioVideoCallAnswerRessuccess");
            IntentFilter remotehold = new IntentFilter(CallActions.ACTION_REMOTE_HOLD);
            IntentFilter endIntentFilter = new IntentFilter("directAudioVideoCallEndReq");
            IntentFilter callstartcallresfailure = new IntentFilter("directAudioVideoCallStartResfailure");
            IntentFilter loginResult = new IntentFilter(ChatActions.ACTION_LOGIN_RESULT);
            IntentFilter holdaccept = new IntentFilter(CallActions.ACTION_HOLD_TRIGGER);
            IntentFilter callstartcalladdtionalresfailure = new IntentFilter("directAudioVideoCallAnswerResfailure");
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, cscserr);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, callstartcallres);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, recieveanswer);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, sendcandidatereq);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, endIntentFilter);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, callstartcallresfailure);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, callstartcalladdtionalres);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, loginResult);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, holdaccept);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, remotehold);
            LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(eventReceiver, callstartcalladdtionalresfailure);
        } catch (Exception e) {
        }
    }


    /**
     * Same rules as setAudioMuted: with hold true, re-enabling restores the stored
     * videoEnabled rather than forcing video on.
     */
    public void setVideoMuted(boolean enabled, boolean hold) {
        try {
            if (peerConnectionClient != null) {
                boolean isMuted = !enabled;
                if (!hold) {
                    videoEnabled = enabled;
                    // The user path passes false as setVideoEnabled's second argument and the new
                    // videoEnabled as its third. The hold path passes true as the second.
                    peerConnectionClient.setVideoEnabled(enabled, false, videoEnabled);
                    callReporter.sendMediaStatus(remoteNumber, CallMediaTypes.MediaKind.E_MEDIA_TYPE_VIDEO, callId, isMuted);
                    Intent in = new Intent(ChatActions.ACTION_MUTE_RESULT);
                    in.putExtra("RESULT", "success");
                    in.putExtra("destnumber", remoteNumber);
                    in.putExtra("isremotemute", false);
                    in.putExtra("callid", callId);
                    in.putExtra("mute", !enabled);
                    in.putExtra("mediatype", CallMediaTypes.MediaKind.E_MEDIA_TYPE_VIDEO.ordinal());
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(in);
                } else {
                    if (enabled) {
                        peerConnectionClient.setVideoEnabled(videoEnabled, true, enabled);
                    } else {
                        peerConnectionClient.setVideoEnabled(enabled, true, enabled);
                    }
                }
            }
        } catch (Exception e) {
            CallUtils.logException(e);
        }
    }

    /**
     * Keeps the first line as it is, drops every later line containing "rtp-hdrext", and rejoins
     * the lines with CRLF, adding one after the last line. For the lines "v=0", an a=extmap line
     * naming rtp-hdrext, and "a=ptime:20", only the first and last remain. A null input returns an
     * empty string.
     */
    public String removeRtpHeaderExtensions(String sdp) {
        String finalString = "";
        try {
            String sdpLines[] = sdp.split("\r\n");
            finalString = sdpLines[0] + "\r\n";
            for (int i = 1; i < sdpLines.length; i++) {
                if (sdpLines[i].contains("rtp-hdrext")) {
                    AppState.logger.info("rtp-hdrext line:" + sdpLines[i]);
                } else {
                    finalString = finalString + sdpLines[i] + "\r\n";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalString;
    }

    /**
     * Uses Camera1Enumerator. With two or more cameras the second listed name is opened, and with
     * one the only name. With none, or on an error, the result is null.
     */
    public VideoCapturer createCameraCapturer() {
        VideoCapturer videoCapturer = null;
        try {
            String[] deviceNames = new Camera1Enumerator(false).getDeviceNames();
            if (deviceNames.length > 1) {
                videoCapturer = new Camera1Enumerator(false).createCapturer(deviceNames[1], null);
            } else if (deviceNames.length == 1) {
                videoCapturer = new Camera1Enumerator(false).createCapturer(deviceNames[0], null);
            }
        } catch (Exception e) {
            CallUtils.logException(e);
            videoCapturer = null;
        }
        return videoCapturer;
    }


    /**
     * Handles each locally gathered candidate. Ones that pass the filter below are queued twice,
     * in the same order: the bare candidate line goes into pendingIceCandidates and the JSON
     * message into pendingIceMessages. The queues are only drained here when the login status
     * setting is "1". Otherwise they wait for a successful ACTION_LOGIN_RESULT broadcast.
     */
    @Override
    public void onIceCandidate(IceCandidate candidate) {
        try {
            AppState.logger.info("on Ice candidate:" + candidate.toString());
            // Only server reflexive, peer reflexive and relay candidates are signalled
            if (candidate.toString().contains("srflx") || candidate.toString().contains("relay") || candidate.toString().contains("prflx")) {
                // Fields 0, 1 and 4 of the colon-split candidate text fill sdpMid, sdpMLineIndex
                // and serverUrl, and any missing field becomes an empty string.
                String[] candidateElements = candidate.toString().split(":");
                String msgToSend = candidate.sdp.trim();
                AppState.logger.info("candidate being sent:" + msgToSend);
                MessageGateway gateway = new MessageGateway();
                pendingIceCandidates.add(msgToSend);
                JSONObject jObj = new JSONObject();
                jObj.put("candidate", msgToSend);
                try {
                    jObj.put("sdpMid", candidateElements[0]);
                } catch (Exception e) {
                    jObj.put("sdpMid", "");
                }
                try {
                    jObj.put("sdpMLineIndex", candidateElements[1]);
                } catch (Exception e) {
                    jObj.put("sdpMLineIndex", "");
                }
                try {
                    jObj.put("serverUrl", candidateElements[4]);
                } catch (Exception e) {
                    jObj.put("serverUrl", "");
                }

                JSONObject messageObj = new JSONObject();
                messageObj.put("ice", jObj);
                String message = messageObj.toString();
                AppState.logger.info("MEssage:" + message);
                // The message wraps the fields under the outer key "ice", the same key
                // applyPendingIceCandidates reads from remote entries.
                pendingIceMessages.add(message);


                // Only when isOutgoing is false, the first candidate also triggers
                // applyPendingIceCandidates. iceSent is shared with candidateTimerTask, so the
                // remote candidates are applied by whichever of the two comes first, and only
                // once.
                if (!isOutgoing) {
                    // Only a log line: a non-relay candidate delays nothing.
                    if (!msgToSend.contains("typ relay")) {
                        AppState.logger.info("being sent test waiting for relay candidate");
                    }
                    if (!iceSent) {
                        iceSent = true;
                        AppState.logger.info("being sent setting candidates from callback");
                        applyPendingIceCandidates();
                    }

                }
                // With login status "1", every queued candidate goes out in this batch, including
                // ones held back earlier, and both queues end empty.
                if (CacheDb.getSetting("setings_loginstatus").equals("1")) {
                    List<String> ices = new ArrayList<String>();
                    if (!pendingIceCandidates.isEmpty()) {
                        while (!pendingIceCandidates.isEmpty()) {
                            ices.add(pendingIceCandidates.getFirst());
                            pendingIceCandidates.removeFirst();
                        }
                    }
                    List<String> msg = new ArrayList<String>();
                    if (!pendingIceMessages.isEmpty()) {
                        while (!pendingIceMessages.isEmpty()) {
                            msg.add(pendingIceMessages.getFirst());
                            pendingIceMessages.removeFirst();
                        }
                    }
                    if (isOutgoing) {
                        gateway.sendIceCandidates(remoteNumber, ices, 0, String.valueOf(callId), msg);
                    } else {
                        gateway.sendIceCandidates(peerNumber, ices, 0, String.valueOf(callId), msg);
                    }
                    ices.clear();
                    msg.clear();

                } else {
                    // While candidates are held back, notifyCandidatesPending runs only for the
                    // first one. firstIceCandidate is set back to true after a successful login
                    // result, so it can run again.
                    if (firstIceCandidate) {
                        firstIceCandidate = false;
                        CallUtils.notifyCandidatesPending();
                    }
                }
            }
        } catch (Exception e) {
            CallUtils.logException(e);
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        AppState.logger.info("Ice candidate removed");
    }

    /**
     * Media is flowing, so the pending no-media hang-up is cancelled and a reconnect within 30 s
     * of a disconnect keeps the call. iceConnected also keeps the call log row when endCall runs.
     */
    @Override
    public void onIceConnected() {
        AppState.logger.info("onIceConnected");
        iceDisconnected = false;
        iceConnected = true;
        noMediaHandler.removeCallbacks(noMediaTask);
        Intent intent = new Intent(ChatActions.ACTION_ICE_CONNECTED);
        intent.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        // The renderer swap runs on the main looper at most once per session, and only when
        // isOutgoing is true.
        if (CacheDb.getIntSetting("setings_videocalldrag_enable") == 1) {
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isOutgoing && !layoutSwitched) {
                            CallUtils.configureRenderers(localRenderer, remoteRenderer);
                            layoutSwitched = true;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Arms the no-media hang-up for 30 s later. For example, a disconnect at 0 s followed by
     * onIceConnected at 12 s cancels it, while no reconnect ends the call at 30 s with
     * ACTION_NO_MEDIA.
     */
    @Override
    public void onIceDisconnected() {
        iceDisconnected = true;
        AppState.logger.info("onIceDisconnected");
        noMediaHandler.postDelayed(noMediaTask, 30000L);
        Intent intent = new Intent(ChatActions.ACTION_ICE_DISCONNECTED);
        intent.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
    }

    @Override
    public void onPeerConnectionClosed() {

    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] reports) {

    }

    /**
     * An error that comes after a disconnect adds nothing, since the no-media task is already
     * pending. Otherwise it acts like a disconnect, but without setting iceDisconnected.
     */
    @Override
    public void onPeerConnectionError(String description) {
        AppState.logger.info("onIceConnection failure");
        if (!iceDisconnected) {
            noMediaHandler.postDelayed(noMediaTask, 30000L);
            Intent intent = new Intent(ChatActions.ACTION_ICE_DISCONNECTED);
            intent.putExtra("callid", callId);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
        }
    }

    @Override
    public void onLocalDescription(SessionDescription localDesc) {
        try {
            localSdp = localDesc.description;
            AppState.logger.info("local sdp created\n");
            // The exact default opus fmtp line is replaced by one with 8000 Hz limits, stereo,
            // in-band FEC and DTX, followed by ptime 60 and maxptime 120 joined with a bare
            // newline. If the line differs at all, nothing is replaced. applyCodecPreference may
            // then rewrite that ptime, for example to 20 when PCMU is chosen.
            localSdp = localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1", "a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\na=ptime:60\na=maxptime:120");
            localSdp = applyCodecPreference(localSdp);
            AppState.logger.info(localSdp);
            // isOutgoing sends through sendCallOffer, stamped with the current time. Otherwise
            // sendCallAnswer is used, stamped with connectTime.
            if (isOutgoing) {
                AppState.logger.info("number to dial:" + remoteNumber);
                AppState.logger.info("mycallid:" + callId);
                callReporter.sendCallOffer(remoteNumber, 2, callId, localSdp, true, AppState.clock.now(), isRecording, localContextMessage, localLocation);
            } else {
                callReporter.sendCallAnswer(peerNumber, 2, callId, localSdp, connectTime, isRecording, localContextMessage, localLocation);

            }
        } catch (Exception e) {
            CallUtils.logException(e);
        }
    }

    /**
     * Scans the shared AppState.incallIceCandidates list for entries with this callId. Each
     * entry's text is parsed as JSON, its ice value is read as text and parsed again, and the
     * inner candidate line is added with an empty sdpMid and index 0. Matching entries are removed
     * after the loop, so removal never shifts the indices being walked, and they go even when
     * parsing or adding failed. Entries for other calls stay in the list.
     */
    public void applyPendingIceCandidates() {
        try {

            if (!AppState.incallIceCandidates.isEmpty()) {
                List<IceCandidateEntry> removedentries = new ArrayList<IceCandidateEntry>();
                AppState.logger.info("CoreApis.incallicecandidates.size()" + AppState.incallIceCandidates.size());
                for (int i = 0; i < AppState.incallIceCandidates.size(); i++) {
                    IceCandidateEntry candidate = AppState.incallIceCandidates.get(i);
                    AppState.logger.info("CoreApis.incallicecandidates my callid:" + callId);
                    AppState.logger.info("CoreApis.incallicecandidates my ice callid:" + candidate.getCallId());
                    AppState.logger.info("CoreApis.incallicecandidates my ice candidate:" + candidate.getCandidate());
                    if (candidate.getCallId().equals(callId)) {
                        AppState.logger.info("adding candidate:" + candidate.getCandidate());
                        try {
                            AppState.logger.info("candidate being receieved:" + candidate.getCandidate());
                            JSONObject candidateJson = new JSONObject(candidate.getCandidate());
                            String ice = candidateJson.getString("ice");
                            AppState.logger.info("finalcandidate str1:" + ice);
                            JSONObject iceJson = new JSONObject(ice);
                            String finalcandidate = iceJson.getString("candidate");
                            AppState.logger.info("finalcandidate:" + finalcandidate);
                            peerConnectionClient.addRemoteIceCandidate(new IceCandidate("", 0, finalcandidate));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        removedentries.add(AppState.incallIceCandidates.get(i));
                    }
                }
                AppState.logger.info("removing candidate size:" + removedentries.size());
                for (IceCandidateEntry entry : removedentries) {
                    AppState.incallIceCandidates.remove(entry);
                }
                removedentries.clear();
                AppState.logger.info("CoreApis.incallicecandidates.size() here:" + AppState.incallIceCandidates.size());

            }
        } catch (Exception e) {
        }

    }

}

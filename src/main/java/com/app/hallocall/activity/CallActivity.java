/*
 * A call screen driven by extras at creation and by local broadcasts afterwards. onCreate reads
 * the number, the type and the call id, registers one receiver for every answer and end action,
 * and places an outgoing video call itself. The receiver drops broadcasts for other call ids,
 * updates the state and reason texts, and on the first ending action marks the call ended and
 * posts close. Each control click finds the live session in the AppState map for the call's type,
 * keyed by callId. Answer, End and Decline then go through CallController or that session.
 */
package com.app.hallocall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppPreferences;
import com.ca.views.CSSurfaceViewRenderer;

import app.account.CallController;
import app.call.DirectCallManager;
import app.call.PstnCallSession;
import app.call.VideoCallSession;
import app.common.ChatActions;
import app.common.RecordOption;
import app.messaging.common.CallActions;
import app.messaging.state.AppState;
import app.model2.LocationInfo;

import java.util.Locale;

/**
 * The call screen. Extras: "number", "callType" ("PSTN"/"pstn" a phone call through the gateway,
 * "video", else an app-to-app audio call) and "callid"; a video call without a call id is placed
 * here, on this screen's two renderer views. With "incoming" it is the ring of IncomingCallReceiver
 * (its "callcontext" and "location_*" extras too): Answer takes the call as CallController's
 * dial*InBackground does, Decline rejects it (603 "Declined"). It shows the number and the state
 * that the call's broadcasts tell (ringing, connected, ended and why); End, Mute, Hold, Speaker and a
 * video call's camera go to the call's session or CallController. When the call ends the screen
 * closes and tells the dialer (isReturningFromCall; needToShowCallEndReason when the gateway refused
 * the call for want of credit, return code 402).
 */
public class CallActivity extends AppCompatActivity {

    /**
     * One controller per screen. It places the video call, answers a ringing call, and carries the
     * mute and hold requests.
     */
    private final CallController calls = new CallController();
    private String number;
    private String type;
    /**
     * While this is null, any broadcast that carries a call id is dropped, so only broadcasts
     * without an id reach the screen.
     */
    private String callId;
    private TextView state;
    private TextView reason;
    private boolean incoming;
    /**
     * Set by the first ending broadcast, so close is posted only once. Later answer broadcasts no
     * longer change the state text once it is set.
     */
    private boolean ended;
    /**
     * Sticky across broadcasts. It stays true once any ending broadcast carries return code 402.
     */
    private boolean noCredit;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("callid");
            String action = intent.getAction();
            // A broadcast without a callid extra is handled by every call screen that is open.
            if (id != null && !id.equals(callId)) {
                return;
            }
            if (action.equals(ChatActions.callAnswerPending) || action.equals(ChatActions.ACTION_CALL_ANSWERED)
                    || action.equals(ChatActions.ACTION_ICE_CONNECTED)) {
                // a placed call is connected when answered (its path may be up while it rings)
                if (!ended && (incoming || !action.equals(ChatActions.ACTION_ICE_CONNECTED))) {
                    state.setText(action.equals(ChatActions.callAnswerPending) ? R.string.call_ringing : R.string.call_connected);
                }
                return;
            }
            // the gateway's and the peer's end carry a reason; the session's own end follows in the same dispatch
            String why = action.equals(ChatActions.ACTION_NO_ANSWER) ? getString(R.string.call_no_answer)
                    : action.equals(ChatActions.ACTION_NO_MEDIA) ? getString(R.string.call_no_media)
                    : intent.hasExtra("message") ? intent.getStringExtra("message") : intent.getStringExtra("endReason");
            if (why != null) {
                reason.setText(why);
            }
            // |= keeps an earlier 402. For example, a gateway end with returncode 402 followed by
            // a session end with no return code still leaves noCredit true.
            noCredit |= "402".equals(intent.getStringExtra("returncode"));
            if (!ended) {
                ended = true;
                state.setText(R.string.call_ended);
                // Posting defers finish until the current dispatch returns. A broadcast handled in
                // the same dispatch can therefore still set noCredit before close reads it.
                new Handler(Looper.getMainLooper()).post(CallActivity.this::close);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        number = getIntent().getStringExtra("number");
        // Every caller must set callType. It is lowercased with the root locale, so "PSTN" and
        // "pstn" compare equal on any device language.
        type = getIntent().getStringExtra("callType").toLowerCase(Locale.ROOT);
        callId = getIntent().getStringExtra("callid");
        state = findViewById(R.id.call_state);
        reason = findViewById(R.id.call_reason);
        ((TextView) findViewById(R.id.call_number)).setText(number);
        // The filter lists both the app-to-app and the gateway ending actions, plus hang-up
        // requests. Any of them ends the screen.
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{ChatActions.callAnswerPending, ChatActions.ACTION_CALL_ANSWERED, ChatActions.ACTION_ICE_CONNECTED,
                ChatActions.CALL_ENDED, ChatActions.ACTION_NO_ANSWER, ChatActions.ACTION_NO_MEDIA, CallActions.PSTN_CALL_ENDED,
                CallActions.callHangupRequested, "directAudioVideoCallEndReq"}) {
            filter.addAction(action);
        }
        // Registered here and unregistered in onDestroy, so the screen keeps hearing its call
        // while it is in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        incoming = getIntent().getBooleanExtra("incoming", false);
        state.setText(incoming ? R.string.call_incoming : R.string.call_calling);
        // A ringing call shows Answer and Decline. A placed call shows the in-call controls at
        // once.
        showControls(!incoming);
        if (type.equals("video")) {
            findViewById(R.id.call_video).setVisibility(View.VISIBLE);
            findViewById(R.id.call_camera).setVisibility(View.VISIBLE);
            // The call id is null only for an outgoing video call started from this screen. The id
            // returned by placeVideoCall becomes the key that filters broadcasts and finds the
            // session.
            if (callId == null) {
                callId = calls.placeVideoCall(number, findViewById(R.id.call_local_video), findViewById(R.id.call_remote_video),
                        RecordOption.DONTRECORD, "", new LocationInfo(0.0, 0.0, ""));
            }
        }
        for (int control : new int[]{R.id.call_answer, R.id.call_decline, R.id.call_end, R.id.call_mute, R.id.call_hold,
                R.id.call_speaker, R.id.call_camera}) {
            // A single listener serves every control and dispatches by view id.
            findViewById(control).setOnClickListener(this::onControl);
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** Answer and Decline for a ringing call, else the in-call controls. */
    private void showControls(boolean inCall) {
        findViewById(R.id.call_incoming).setVisibility(inCall ? View.GONE : View.VISIBLE);
        findViewById(R.id.call_controls).setVisibility(inCall ? View.VISIBLE : View.GONE);
    }

    private void onControl(View control) {
        int id = control.getId();
        // on is the toggle's state after the click. Plain buttons always give false.
        boolean on = control instanceof ToggleButton && ((ToggleButton) control).isChecked();
        // Looked up on every click because a session may be registered only after answer or
        // placement. It is null when no session exists under callId yet.
        Object session = type.equals("pstn") ? AppState.pstnCalls.get(callId)
                : type.equals("video") ? AppState.videoCalls.get(callId) : AppState.audioCalls.get(callId);
        // Matched by id first. Whatever is left (a video call's camera, and the speaker) is routed
        // by the session's runtime type, so those clicks do nothing while no session is found.
        if (id == R.id.call_answer) {
            answer();
        } else if (id == R.id.call_decline) {
            // Decline uses 603 and End uses 200. Only the app-to-app paths in end pass the code
            // and reason on.
            end(session, 603, "Declined");
        } else if (id == R.id.call_end) {
            end(session, 200, "Hangup");
        } else if (id == R.id.call_mute) {
            // Mute is sent as local audio hold for this number through the controller, not through
            // the session.
            calls.setLocalHoldAudio(number, on);
        } else if (id == R.id.call_hold) {
            if (type.equals("pstn")) {
                calls.setPstnHold(number, on);
            } else {
                // A non-gateway hold goes through resumeCall with the toggle state, keyed by both
                // the call id and the number.
                calls.resumeCall(callId, number, on);
            }
        } else if (session instanceof VideoCallSession && id == R.id.call_camera) {
            ((VideoCallSession) session).setVideoMuted(on, false);
        } else if (session instanceof VideoCallSession) {
            ((VideoCallSession) session).setAudioRoute(on);
        } else if (session instanceof DirectCallManager) {
            ((DirectCallManager) session).toggleSpeaker(on);
        } else if (session instanceof PstnCallSession) {
            ((PstnCallSession) session).selectAudioRoute(on);
        }
    }

    /** Takes the ringing call: the session starts once the caller's offer is in. */
    private void answer() {
        // The ring intent is the one IncomingCallReceiver started, so its call context and
        // location extras describe the caller's offer.
        Intent ring = getIntent();
        String context = ring.getStringExtra("callcontext");
        // A missing latitude or longitude defaults to 0.
        LocationInfo location = new LocationInfo(ring.getDoubleExtra("location_lat", 0), ring.getDoubleExtra("location_lng", 0),
                ring.getStringExtra("location_address"));
        if (type.equals("video")) {
            CSSurfaceViewRenderer local = findViewById(R.id.call_local_video);
            calls.dialVideoInBackground(number, callId, local, findViewById(R.id.call_remote_video), context, location);
        } else if (type.equals("pstn")) {
            calls.dialPstnInBackground(number, callId, context, location);
        } else {
            calls.dialAudioInBackground(number, callId, context, location);
        }
        // Switches to the in-call controls right after dispatching. The state text keeps showing
        // "incoming" until an answer broadcast arrives.
        showControls(true);
    }

    /** Ends the call, or refuses a ringing one (no session yet), with code and why for an app-to-app call. */
    private void end(Object session, int code, String why) {
        // With no registered session, a fresh instance is created only to send the hang-up or
        // rejection. A gateway call's hangUp takes no code or reason.
        if (type.equals("pstn")) {
            (session == null ? new PstnCallSession() : (PstnCallSession) session).hangUp(number, callId);
        } else if (type.equals("video")) {
            (session == null ? new VideoCallSession() : (VideoCallSession) session).rejectCall(number, callId, code, why);
        } else {
            (session == null ? new DirectCallManager() : (DirectCallManager) session).rejectCall(number, callId, code, why);
        }
    }

    private void close() {
        // The flags are read by the dialer after this screen finishes. needToShowCallEndReason is
        // only ever set to true here, never cleared.
        AppPreferences prefs = new AppPreferences(this);
        prefs.putBoolean("isReturningFromCall", true);
        if (noCredit) {
            prefs.putBoolean("needToShowCallEndReason", true);
        }
        // The receiver is unregistered in onDestroy, which follows finish.
        finish();
    }
}

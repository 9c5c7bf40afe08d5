package app.call;

import static com.app.hallocall.TestSupport.localBroadcasts;
import static com.app.hallocall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import app.account.AccountController;
import app.account.CallController;
import app.common.ChatActions;
import app.common.RecordOption;
import app.messaging.CallUtils;
import app.messaging.common.CallActions;
import app.messaging.protocol.CallTypes.CallType;
import app.messaging.protocol.DirectionTypes.SendDirection;
import app.messaging.protocol.RequestFactory;
import app.messaging.state.AppState;
import app.messaging.transport.RequestQueue;
import com.app.hallocall.R;
import com.app.hallocall.TestSupport;
import com.app.hallocall.activity.CallActivity;
import com.app.hallocall.activity.GroupChatAdvancedActivity;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.db.CacheDb;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/**
 * The calls as the app places and takes them on its call screen, through the signalling stand-in:
 * the app is Alice, Bob is a second client that speaks the protocol over its own socket.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
  static final String ALICE = "15550100001";
  static final String BOB = "15550100002";
  /**
   * A minimal audio description with one opus codec at payload 111, mid 0 and setup:active; the
   * PSTN test rewrites the payload to 0.
   */
  static final String BOB_SDP = "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\n"
      + "c=IN IP4 127.0.0.1\r\na=mid:0\r\na=setup:active\r\na=rtpmap:111 opus/48000/2\r\n";
  /**
   * Appended to BOB_SDP when answering a video call, as a second media section with mid 1.
   */
  static final String BOB_VIDEO = "m=video 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 127.0.0.1\r\na=mid:1\r\na=rtpmap:96 VP8/90000\r\n";
  /**
   * A loopback server-reflexive candidate that Bob sends after every answer so the app can report
   * Connected.
   */
  static final String BOB_CANDIDATE = "candidate:1 1 udp 1686052607 127.0.0.1 61000 typ srflx raddr 127.0.0.1 rport 61000 generation 0";

  private final RequestFactory protocol = new RequestFactory();
  private StandInServer server;
  private Application app;
  private Peer bob;
  private CallActivity screen;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = TestSupport.startStandIn();
    // The static call maps and the logout flag survive between tests, so each test starts from
    // empty maps.
    AppState.forceLogout = false;
    AppState.audioCalls.clear();
    AppState.videoCalls.clear();
    AppState.pstnCalls.clear();
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
        Manifest.permission.READ_PHONE_STATE);
    new AccountController().signIn(ALICE, "alice1234");
    // Waiting for the stored phone number as well as the login state ensures Alice's number is in
    // settings before any call uses it.
    waitUntil(() -> AccountController.isLoggedIn() && CacheDb.getSetting("setings_phoneNumber").equals(ALICE));
    // The inner Peer reads server and protocol, so it has to be built after the server has
    // started.
    bob = new Peer(BOB, "bob12345");
  }

  @After
  public void tearDown() throws Exception {
    // Bob's socket is closed before the app disconnects and the server stops.
    bob.socket.close();
    new RequestQueue().disconnect();
    server.close();
  }

  @Test
  public void audioCallFromAChatConnectsOnTheCallScreenWhichClosesWhenThePeerHangsUp() throws Exception {
    String callId = connectedAudioCall();
    DirectCallManager call = (DirectCallManager) AppState.audioCalls.get(callId);
    // The app's own ICE candidates reach Bob as a broadcast, and the first one must carry the
    // loopback address.
    JSONObject candidates = bob.await(m -> m.optString("broadcast").equals("sendIceCandidatesInDirectAVCallReqsuccess"));
    assertTrue(candidates.getJSONObject("ice").getJSONArray("candidates").getString(0).contains(" 127.0.0.1 "));

    // A start-call request carrying 200 and "Hangup" is how Bob ends the call here; the screen
    // closes and shows that reason.
    bob.send(protocol.buildStartCall(ALICE, CallType.E_VOICECALL, callId, System.currentTimeMillis(), 200, "Hangup", "", ""));
    waitUntil(screen::isFinishing);
    assertEquals("Hangup", text(R.id.call_reason));
    assertFalse(AppState.audioCalls.containsKey(callId));
    Cursor log = CacheDb.queryCallLog("calllog_callid", callId);
    assertTrue("a connected call keeps its log row", log.moveToFirst());
    assertEquals("OUTGOING AUDIO CALL", log.getString(log.getColumnIndexOrThrow("calllog_dir")));
    log.close();
    // Releasing an already released EGL context throws, which shows the call's teardown released
    // it.
    assertThrows("the call's EGL context is released", RuntimeException.class, call.eglBase::release);

    // the same manager places a second call, which is not answered
    CacheDb.insertCallLog("Unknown", BOB, "OUTGOING AUDIO CALL", System.currentTimeMillis(), "0", "", "second");
    // The log row is inserted by hand before the second call. Because that call is rejected
    // without ever connecting, the row must be gone afterwards.
    call.startCall(true, ALICE, BOB, "sdp", "second", "", "");
    call.rejectCall(BOB, "second", 200, "Hangup");
    log = CacheDb.queryCallLog("calllog_callid", "second");
    assertEquals("a call that never connected leaves no row", 0, log.getCount());
    log.close();
  }

  @Test
  public void videoCallFromAChatShowsBothViewsOnTheCallScreenAndItsEndReachesThePeer() throws Exception {
    chatMenu(R.id.chat_video_call);
    // The ring is found by push text "195", and its call id comes from the push's scallid.
    JSONObject ring = bob.await(m -> m.has("push") && m.optJSONObject("push").optString("text").equals("195"));
    String callId = ring.getJSONObject("push").getString("scallid");
    // The call type travels as the enum's ordinal in string form.
    assertEquals(String.valueOf(CallType.E_VIDEOCALL.ordinal()), ring.getJSONObject("push").getString("stcalltype"));
    assertTrue(ring.getJSONObject("push").getString("ssdp").contains("m=video"));
    answer(callId, BOB_SDP + BOB_VIDEO);
    waitUntil(() -> text(R.id.call_state).equals("Connected"));
    VideoCallSession call = (VideoCallSession) AppState.videoCalls.get(callId);
    CSSurfaceViewRenderer local = screen.findViewById(R.id.call_local_video);
    CSSurfaceViewRenderer remote = screen.findViewById(R.id.call_remote_video);
    assertTrue(local.eglContext != null && remote.eglContext != null);
    assertTrue(call.peerConnectionClient.videoEnabled);
    // The camera button turns off the peer connection client's video.
    screen.findViewById(R.id.call_camera).performClick();
    assertFalse(call.peerConnectionClient.videoEnabled);

    screen.findViewById(R.id.call_end).performClick();
    // The end reaches Bob as push "199", with uendstatus "200" for an end from the call screen.
    JSONObject end = bob.awaitPush("199", callId);
    assertEquals("200", end.getJSONObject("push").getString("uendstatus"));
    assertTrue(local.released && remote.released);
    // Once the call is over, Bob's endpoint type goes back to "unknown", where a live call reports
    // "audio" or "pstn".
    assertEquals("unknown", CallUtils.getEndpointType(BOB));
    waitUntil(screen::isFinishing);
  }

  @Test
  public void incomingCallIsAnsweredOnTheCallScreenAndLogged() throws Exception {
    String callId = "in-1";
    // The request comes from buildVideoCall but carries the voice call type, so the session lands
    // in audioCalls. "hi" is the caller context message that the log row must keep.
    bob.send(protocol.buildVideoCall(ALICE, CallType.E_VOICECALL, callId, BOB_SDP, true, System.currentTimeMillis(), false, "hi", ""));
    ringingScreen();
    assertEquals(BOB, text(R.id.call_number));
    assertEquals("Incoming call", text(R.id.call_state));
    screen.findViewById(R.id.call_answer).performClick();
    JSONObject answer = bob.await(m -> m.optString("broadcast").equals("directAudioVideoCallAnswerReq"));
    // The app's answer goes to Bob as a broadcast with its SDP and the destination number in
    // "extras".
    assertTrue(answer.getJSONObject("extras").getString("sdp").contains("a=setup:active"));
    assertEquals(BOB, answer.getJSONObject("extras").getString("dstnumber"));
    // Connected is reported only after Bob's candidate arrives, not at the answer.
    bob.send(protocol.buildBroadcastWithAttachments(ALICE, Collections.singletonList(BOB_CANDIDATE),
        SendDirection.E_UNKNOWN_SEND_DIRECTION, callId, Collections.singletonList(candidateMessage())));
    waitUntil(() -> text(R.id.call_state).equals("Connected"));
    Cursor log = CacheDb.queryCallLog("calllog_callid", callId);
    assertTrue(log.moveToFirst());
    assertEquals("INCOMING AUDIO CALL", log.getString(log.getColumnIndexOrThrow("calllog_dir")));
    assertEquals("hi", log.getString(log.getColumnIndexOrThrow("callog_caller_context_message")));
    log.close();
    bob.send(protocol.buildStartCall(ALICE, CallType.E_VOICECALL, callId, System.currentTimeMillis(), 200, "Hangup", "", ""));
    waitUntil(() -> !AppState.audioCalls.containsKey(callId));
  }

  @Test
  public void incomingPstnCallThroughTheGatewayIsAnsweredOnTheCallScreenAndEndsWhenTheCallerHangsUp() throws Exception {
    String callId = "in-pstn";
    // The SDP's " 111\r\n" becomes " 0\r\n", so the offer carries payload 0 and the answer must
    // echo that payload.
    bob.send(protocol.buildVoiceCall(ALICE, CallType.E_PSTNCALL, callId, BOB_SDP.replace(" 111\r\n", " 0\r\n"), "", false, "", "", ""));
    ringingScreen().findViewById(R.id.call_answer).performClick();
    JSONObject answer = bob.await(m -> m.optString("broadcast").equals("callAnswerReqsuccess"));
    // The PSTN answer's SDP sits under "Sdp" with a capital S, unlike the direct answer's "sdp".
    assertTrue(answer.getJSONObject("extras").getString("Sdp").contains("m=audio 9 UDP/TLS/RTP/SAVPF 0"));
    bob.await(m -> m.optString("broadcast").equals("sendIceCandidatesInCallReqsuccess"));
    // On the PSTN path Bob's candidate is sent with buildBroadcast toward the server, not as a
    // broadcast with attachments.
    bob.send(protocol.buildBroadcast(ALICE, Collections.singletonList(BOB_CANDIDATE), SendDirection.E_TO_SERVER));
    waitUntil(() -> text(R.id.call_state).equals("Connected"));
    assertEquals("pstn", CallUtils.getEndpointType(BOB));
    PstnCallSession call = (PstnCallSession) AppState.pstnCalls.get(callId);

    // A contact update for the call id is what the PSTN session treats as the caller hanging up;
    // the reason shown is "Hangup".
    bob.send(protocol.buildContactUpdate(ALICE, callId, ""));
    waitUntil(screen::isFinishing);
    assertEquals("Hangup", text(R.id.call_reason));
    assertFalse(AppState.pstnCalls.containsKey(callId));
    Cursor log = CacheDb.queryCallLog("calllog_callid", callId);
    assertTrue(log.moveToFirst());
    assertEquals("INCOMING PSTN CALL", log.getString(log.getColumnIndexOrThrow("calllog_dir")));
    log.close();
    assertThrows("the call's EGL context is released", RuntimeException.class, call.eglBase::release);
  }

  @Test
  public void incomingCallNotAnsweredWithoutTheMicrophoneIsDeclinedOnTheCallScreen() throws Exception {
    // Without the microphone, Answer only asks for RECORD_AUDIO and creates no session.
    shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
    List<Intent> asks = localBroadcasts(ChatActions.ACTION_PERMISSION_NEEDED);
    String callId = "in-2";
    bob.send(protocol.buildVideoCall(ALICE, CallType.E_VOICECALL, callId, BOB_SDP, true, System.currentTimeMillis(), false, "late?", ""));
    ringingScreen().findViewById(R.id.call_answer).performClick();
    waitUntil(() -> asks.size() == 1);
    assertEquals("RECORD_AUDIO", asks.get(0).getStringExtra("neededpermission"));
    assertTrue(AppState.audioCalls.isEmpty());

    // Declining sends Bob push "199" with 603 and "Declined", and it still writes a log row with
    // the number and the context message.
    screen.findViewById(R.id.call_decline).performClick();
    waitUntil(screen::isFinishing);
    JSONObject end = bob.awaitPush("199", callId);
    assertEquals("603", end.getJSONObject("push").getString("uendstatus"));
    assertEquals("Declined", end.getJSONObject("push").getString("sendreason"));
    Cursor log = CacheDb.queryCallLog("calllog_callid", callId);
    assertTrue("a rejected call is logged", log.moveToFirst());
    assertEquals(BOB, log.getString(log.getColumnIndexOrThrow("calllog_number")));
    assertEquals("late?", log.getString(log.getColumnIndexOrThrow("callog_caller_context_message")));
    log.close();
  }

  @Test
  public void holdMuteAndSpeakerReachThePeerAndTheDevice() throws Exception {
    String callId = connectedAudioCall();
    DirectCallManager call = (DirectCallManager) AppState.audioCalls.get(callId);
    CallController calls = new CallController();

    // The first hold click sends Bob a hold trigger set to true and turns the local audio off.
    screen.findViewById(R.id.call_hold).performClick();
    JSONObject hold = bob.await(m -> m.optString("broadcast").equals(CallActions.ACTION_HOLD_TRIGGER));
    assertTrue(hold.getJSONObject("extras").getBoolean("hold"));
    assertFalse(call.peerConnectionClient.audioEnabled);
    // Bob's call record with true is what marks the call as held locally for BOB.
    bob.send(protocol.buildCallRecord(ALICE, CallType.E_VOICECALL, callId, true));
    waitUntil(() -> CallUtils.isLocalHeld(BOB));
    // Asking for hold again while already held returns false.
    assertFalse("a second hold changes nothing", calls.resumeCall(callId, BOB, true));
    // The second hold click turns the local audio back on.
    screen.findViewById(R.id.call_hold).performClick();
    assertTrue(call.peerConnectionClient.audioEnabled);

    List<Intent> holds = localBroadcasts(ChatActions.ACTION_HOLD_RESULT);
    bob.send(protocol.buildCallRecord(ALICE, CallType.E_VOICECALL, callId, false));
    // Bob clears his record and then asks to hold. The app then reports a remote hold through
    // ACTION_HOLD_RESULT, turns its audio off and echoes ACTION_REMOTE_HOLD to Bob.
    bob.send(protocol.buildHoldRequest(callId, CallType.E_VOICECALL, ALICE, true));
    waitUntil(() -> holds.size() == 1);
    assertTrue(CallUtils.isRemoteHeld(BOB));
    assertFalse(call.peerConnectionClient.audioEnabled);
    assertTrue(bob.await(m -> m.optString("broadcast").equals(CallActions.ACTION_REMOTE_HOLD)).getJSONObject("extras").getBoolean("hold"));

    screen.findViewById(R.id.call_mute).performClick();
    // Mute is forwarded to Bob as a broadcast whose extras carry mute=true and Alice's number as
    // destnumber.
    JSONObject mute = bob.await(m -> m.optString("broadcast").equals(ChatActions.ACTION_MUTE_RESULT));
    assertTrue(mute.getJSONObject("extras").getBoolean("mute"));
    assertEquals(ALICE, mute.getJSONObject("extras").getString("destnumber"));

    AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    // Each speaker click toggles the device's speakerphone, so two clicks return it to off.
    screen.findViewById(R.id.call_speaker).performClick();
    assertTrue(audio.isSpeakerphoneOn());
    screen.findViewById(R.id.call_speaker).performClick();
    assertFalse(audio.isSpeakerphoneOn());
    screen.findViewById(R.id.call_end).performClick();
    bob.awaitPush("199", callId);
    waitUntil(screen::isFinishing);
  }

  @Test
  public void unansweredCallEndsWithTheNoAnswerReason() throws Exception {
    List<Intent> noAnswer = localBroadcasts(ChatActions.ACTION_NO_ANSWER);
    String callId = new CallController().placeAudioCall(BOB, RecordOption.DONTRECORD, "", null);
    bob.awaitPush("195", callId);
    // Advancing the main looper by 51 seconds fires whatever no-answer timer is scheduled within
    // that span, without Bob ever answering.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
    waitUntil(() -> noAnswer.size() == 1);
    assertEquals(callId, noAnswer.get(0).getStringExtra("callid"));
    JSONObject end = bob.awaitPush("199", callId);
    // The no-answer end reaches Bob with 487 and "NoAnswer", and no log row is left.
    assertEquals("487", end.getJSONObject("push").getString("uendstatus"));
    assertEquals("NoAnswer", end.getJSONObject("push").getString("sendreason"));
    assertFalse(AppState.audioCalls.containsKey(callId));
    Cursor log = CacheDb.queryCallLog("calllog_callid", callId);
    assertEquals("a call that never connected leaves no row", 0, log.getCount());
    log.close();
  }

  @Test
  public void callsAreRefusedTheWayTheCodeSays() throws Exception {
    CallController calls = new CallController();
    // One list collects permission requests, GSM-busy notices and call-ended broadcasts in arrival
    // order.
    List<Intent> refused = localBroadcasts(ChatActions.ACTION_PERMISSION_NEEDED, ChatActions.ACTION_GSM_CALL_IN_PROGRESS,
        ChatActions.CALL_ENDED);
    // PSTN calls off: nothing happens, not even a log row
    String pstn = calls.placePstnCall("15557654321", "", "", null);
    // placePstnCall still returns an id, but nothing is logged under it.
    Cursor log = CacheDb.queryCallLog("calllog_callid", pstn);
    assertEquals(0, log.getCount());
    log.close();

    // a GSM call in progress, then no microphone: the log row stays, no session starts
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
    String busy = calls.placeAudioCall(BOB, RecordOption.DONTRECORD, "", null);
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
    shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
    calls.placeAudioCall(BOB, RecordOption.DONTRECORD, "", null);
    // Two refusals are expected by now: the GSM notice from the first call and the RECORD_AUDIO
    // request from the second.
    waitUntil(() -> refused.size() == 2);
    assertEquals(ChatActions.ACTION_GSM_CALL_IN_PROGRESS, refused.get(0).getAction());
    assertEquals("RECORD_AUDIO", refused.get(1).getStringExtra("neededpermission"));
    log = CacheDb.queryCallLog("calllog_callid", busy);
    assertEquals(1, log.getCount());
    log.close();
    assertTrue(AppState.audioCalls.isEmpty());

    // an answer with no number, and one whose caller already hung up
    shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    CacheDb.insertRecord("avcalls", "in-3", BOB_SDP, "", 0);
    // An empty number ends the background dial with the reason "unknownsdpornumber".
    calls.dialAudioInBackground("", "in-3", "", null);
    waitUntil(() -> refused.size() == 3);
    assertEquals("unknownsdpornumber", refused.get(2).getStringExtra("endReason"));
    CacheDb.insertRecord("avcalls", "in-41", "", "", 0);
    // The avcalls row was inserted under "in-41", so "in-4" has none. The test expects this dial
    // to end with "useralreadyendedthecall" and to start no session.
    calls.dialAudioInBackground(BOB, "in-4", "", null);
    waitUntil(() -> refused.size() == 4);
    assertEquals("useralreadyendedthecall", refused.get(3).getStringExtra("endReason"));
    assertTrue(AppState.audioCalls.isEmpty());
  }

  /** Alice calls Bob from their chat, Bob answers and sends his candidate: the call screen shows it connected. */
  private String connectedAudioCall() throws Exception {
    // The call id comes from the intent the chat used to open the call screen.
    String callId = chatMenu(R.id.chat_audio_call).getIntent().getStringExtra("callid");
    assertEquals(BOB, text(R.id.call_number));
    JSONObject ring = bob.awaitPush("195", callId);
    // Bob's ring carries Alice's number in smobnu and her offer in ssdp.
    assertEquals(ALICE, ring.getJSONObject("push").getString("smobnu"));
    assertTrue(ring.getJSONObject("push").getString("ssdp").startsWith("v=0"));
    answer(callId, BOB_SDP);
    waitUntil(() -> text(R.id.call_state).equals("Connected"));
    assertEquals("audio", CallUtils.getEndpointType(BOB));
    return callId;
  }

  /** The call screen that the menu item of Alice's chat with Bob opens. */
  private CallActivity chatMenu(int item) {
    GroupChatAdvancedActivity chat = Robolectric.buildActivity(GroupChatAdvancedActivity.class,
        new Intent().putExtra("number", BOB)).setup().get();
    ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    // The activity the chat started is built here and stored in screen, which text() and the tests
    // read from.
    screen = Robolectric.buildActivity(CallActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
    return screen;
  }

  /** The call screen that the ring of Bob's call opens. */
  private CallActivity ringingScreen() {
    // The incoming call opens the screen from the application context, so the test waits until the
    // app has started an activity.
    waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
    screen = Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    return screen;
  }

  private String text(int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  private void answer(String callId, String sdp) throws Exception {
    // Bob's answer is built with buildCallInvite and marked as a voice call even for video; his
    // candidate is sent right after it.
    bob.send(protocol.buildCallInvite(ALICE, CallType.E_VOICECALL, callId, sdp, System.currentTimeMillis(), false, "", ""));
    bob.send(protocol.buildBroadcastWithAttachments(ALICE, Collections.singletonList(BOB_CANDIDATE),
        SendDirection.E_UNKNOWN_SEND_DIRECTION, callId, Collections.singletonList(candidateMessage())));
  }

  private static String candidateMessage() throws Exception {
    // sdpMid "0" matches the a=mid:0 line of Bob's audio section.
    return new JSONObject().put("ice", new JSONObject().put("candidate", BOB_CANDIDATE).put("sdpMid", "0")).toString();
  }

  /** A client of the stand-in on its own socket, signed in as number. */
  final class Peer {
    final Socket socket;
    final Writer out;
    final List<JSONObject> received = new CopyOnWriteArrayList<>();

    Peer(String number, String password) throws Exception {
      socket = new Socket("127.0.0.1", server.signallingPort());
      out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
      Thread reader = new Thread(() -> {
        try {
          for (String line; (line = in.readLine()) != null; ) {
            received.add(new JSONObject(line));
          }
        } catch (Exception closed) {
        }
      });
      reader.setDaemon(true);
      reader.start();
      send(protocol.buildSignIn(number, password, ""));
      // Bob is usable only after his own login result comes back as a broadcast.
      await(m -> m.optString("broadcast").equals(ChatActions.ACTION_LOGIN_RESULT));
    }

    void send(JSONObject request) throws Exception {
      out.write(request + "\n");
      out.flush();
    }

    /** The first line received that matches, waiting for it while the app runs. */
    JSONObject await(java.util.function.Predicate<JSONObject> matches) {
      JSONObject[] found = new JSONObject[1];
      waitUntil(() -> {
        for (JSONObject m : received) {
          if (matches.test(m)) {
            // The matched line is removed, so consecutive awaits for the same kind of message
            // return successive lines. Removing from a copy-on-write list does not disturb the
            // loop, which iterates over a snapshot.
            received.remove(m);
            found[0] = m;
            return true;
          }
        }
        return false;
      });
      return found[0];
    }

    /**
     * A push matches only when both its text (such as "195" or "199") and its scallid equal the
     * arguments.
     */
    JSONObject awaitPush(String text, String callId) {
      return await(m -> m.has("push") && m.optJSONObject("push").optString("text").equals(text)
          && m.optJSONObject("push").optString("scallid").equals(callId));
    }
  }
}

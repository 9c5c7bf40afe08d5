/*
 * Static helpers and an instance engine drive the messaging SDK together. Each instance owns a
 * RequestQueue and a RequestFactory, builds requests with the factory and hands them to the queue,
 * while the static members share state through AppState and a few concurrent sets and maps. Calls
 * start on the main looper and are kept in AppState's per-kind maps by call id; each later call
 * control finds its session by the peer's number through sessionOf and casts it to the kind its
 * caller names. File transfers pair downloadFile with the server's answer in receiveFile through
 * downloadPaths, and both directions check cancelledTransfers before doing work. Chat rows are
 * read through CacheDb cursors closed in finally blocks, and results reach the UI as local
 * broadcasts.
 */
package app.messaging;

import android.content.Intent;
import android.os.Looper;
import android.database.Cursor;
import android.os.Environment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.db.CacheDb;
import com.calbelia.services.CACommonService;

import app.call.DirectCallManager;
import app.call.PstnCallSession;
import app.call.VideoCallSession;
import app.common.ChatActions;
import app.messaging.protocol.RequestFactory;
import app.messaging.state.AppState;
import app.messaging.transport.RequestQueue;
import app.model2.ContactCard;
import app.model2.LocationInfo;
import app.model2.StringPair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Handler;
import java.util.logging.Level;

import org.webrtc.app.PeerConnectionClient;

/**
 * The messaging core's engine: SDK start-up, profile and group sync, the helpers the other
 * parts share (logging, time, transaction ids), and the calls: the dispatcher that starts a call's
 * session and what CallController and the sessions ask of the sessions by the peer's number.
 */
public class CallUtils {

    /**
     * Seeded with the wall-clock time in milliseconds when the class loads; with a seed of 1000
     * the first two ids would be 1001 and 1002.
     */
    private static final AtomicLong lastTransactionId = new AtomicLong(System.currentTimeMillis());

    /**
     * One queue per CallUtils instance: runAction, syncProfile, sendFile and downloadFile all send
     * through it.
     */
    private final RequestQueue queue = new RequestQueue();
    /**
     * Builds each request payload that this instance hands to queue.
     */
    private final RequestFactory requests = new RequestFactory();

    public static void logException(Throwable e) {
        // String.valueOf gives the throwable's toString, its class name and message, as the log
        // text, and the throwable itself is attached so handlers can print its stack trace; a null
        // e logs the text null.
        AppState.logger.log(Level.WARNING, String.valueOf(e), e);
    }

    public static void flush() {
        // getHandlers returns only this logger's own handlers, so handlers that belong to parent
        // loggers are not flushed here.
        for (Handler handler : AppState.logger.getHandlers()) {
            handler.flush();
        }
    }

    public static long getCurrentTime() {
        // Goes through AppState.clock rather than the system clock, so whatever clock is set there
        // decides the value.
        return AppState.clock.now();
    }

    /** A new id on every call, increasing over the process's life. */
    public static long newTransactionId() {
        // incrementAndGet is atomic, so two threads calling at once never receive the same id.
        return lastTransactionId.incrementAndGet();
    }

    /** Resends what was kept while calls or chats were left pending. */
    public static void resumeCalls() {
        // Syncs through a fresh RequestQueue, not the queue field, which a static method cannot
        // reach; the pending flags are cleared only after sync returns.
        new RequestQueue().sync();
        AppState.hasPendingCalls = false;
        AppState.hasPendingChats = false;
    }

    /**
     * SDK start-up: connects to the signalling server and sends the start-up request, whose
     * answer is the server's ACTION_INIT_RESULT. Without a connection the answer is given here:
     * failure with RESULTCODE 13 (no internet), then ACTION_TASK_FINISHED.
     */
    public void runAction(String appId, int appKey, String brandPin, StringPair credentials) {
        // The order is load, connect, then send and sync; send and sync run only when connect
        // reports success.
        queue.load();
        if (queue.connect()) {
            // The first and second values of credentials follow the brand pin, in that order, into
            // buildInit.
            queue.send(requests.buildInit(appId, appKey, brandPin, credentials.getFirst(), credentials.getSecond()));
            queue.sync();
        } else {
            // Both broadcasts go through LocalBroadcastManager, so only receivers in this process
            // see them, and the failure result is sent before ACTION_TASK_FINISHED.
            Intent result = new Intent(ChatActions.ACTION_INIT_RESULT);
            result.putExtra("RESULT", "failure");
            result.putExtra("RESULTCODE", 13);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(result);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(new Intent(ChatActions.ACTION_TASK_FINISHED));
        }
    }

    /**
     * Sends a profile: the user's own ("contact"), a new group ("creategroup") or a group's
     * ("editgroup", groupId). The picture goes as Base64 of the file when sync is set; without
     * sync the server keeps the picture it has.
     */
    public void syncProfile(String name, String description, String picturePath, String kind, String groupId, int favourite, boolean sync) throws Exception {
        // Stays empty when sync is false or there is no path, so the request then carries an empty
        // picture.
        String picture = "";
        if (sync && picturePath != null && !picturePath.isEmpty()) {
            File file = new File(picturePath);
            // The buffer is sized from the file length cast to int, and the loop fills it until it
            // is full or read returns no more bytes.
            byte[] data = new byte[(int) file.length()];
            try (InputStream in = new FileInputStream(file)) {
                int read = 0;
                int n;
                // For a 5000-byte file that reads 4096 bytes and then 904, read reaches 5000 and
                // the loop stops.
                while (read < data.length && (n = in.read(data, read, data.length - read)) > 0) {
                    read += n;
                }
            }
            // NO_WRAP keeps the Base64 text on one line, with no line breaks every 76 characters.
            picture = Base64.encodeToString(data, Base64.NO_WRAP);
        }
        queue.send(requests.buildProfileSync(kind, groupId, name, description, picture, favourite, sync));
    }

    // ---- calls ----

    /** The call ids being recorded (the recording itself is the media engine's). */
    private static final Set<String> recordedCalls = ConcurrentHashMap.newKeySet();

    /**
     * Starts a call's session on the main looper, whose Handlers its timers need, and registers
     * it: "audio" a DirectCallManager (AppState.audioCalls and audioCallIds), "video" a
     * VideoCallSession (AppState.videoCalls), "pstn" a PstnCallSession (AppState.pstnCalls);
     * the ids of live video and PSTN calls are in AppState.activeCallIds. Outgoing, this side
     * makes the offer and number is the one called; else sdp is the caller's offer and number the
     * caller's. The brand pin and the caller's own number (fromDid) go to the PSTN gateway; the
     * renderers are the video call's (its session takes no layouts). The four options, flag and
     * fifth option are not used by any kind of call.
     */
    public void startCall(final boolean outgoing, final String number, final String kind, final String sdp, final String callId,
                          final CSSurfaceViewRenderer localRenderer, final CSSurfaceViewRenderer remoteRenderer,
                          CSPercentFrameLayout localLayout, CSPercentFrameLayout remoteLayout, final String brandPin,
                          Object option1, Object option2, Object option3, Object option4, boolean flag, Object option5,
                          final String fromDid, final String contextMessage, final String location) {
        // Read on the calling thread before posting, and used as the caller number only for
        // outgoing calls.
        final String myNumber = CacheDb.getSetting("setings_phoneNumber");
        // Outgoing from own number 100 to 200 gives caller 100 and number 200; an incoming call
        // from 300 gives caller 300 and number 300.
        final String caller = outgoing ? myNumber : number;
        // Everything below runs later on the main thread, so startCall returns before the session
        // exists, and a sessionOf lookup made right after it can still miss the call.
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Raised here on the main thread and lowered by resetCallState.
                AppState.callCount++;
                // video sessions leave videoCalls behind; their ids leave activeCallIds when they end
                AppState.videoCalls.keySet().retainAll(AppState.activeCallIds);
                // Any kind other than pstn or video, including audio and unknown strings, falls to
                // the DirectCallManager branch.
                if (kind.equals("pstn")) {
                    PstnCallSession session = new PstnCallSession();
                    // Each session is registered in its map before its start method runs.
                    AppState.pstnCalls.put(callId, session);
                    AppState.activeCallIds.add(callId);
                    session.doStartCall(outgoing, caller, number, sdp, callId, brandPin, fromDid, contextMessage, location);
                } else if (kind.equals("video")) {
                    VideoCallSession session = new VideoCallSession();
                    AppState.videoCalls.put(callId, session);
                    AppState.activeCallIds.add(callId);
                    session.startCall(outgoing, caller, number, sdp, callId, localRenderer, remoteRenderer, contextMessage, location);
                } else {
                    DirectCallManager session = new DirectCallManager();
                    AppState.audioCalls.put(callId, session);
                    // Audio ids go to audioCallIds, not activeCallIds, so the videoCalls pruning
                    // above never touches them.
                    AppState.audioCallIds.add(callId);
                    session.startCall(outgoing, caller, number, sdp, callId, contextMessage, location);
                }
            }
        });
    }

    /** A call has ended: the signalling connection need not stay up in the background for it. */
    public static void resetCallState() {
        // Math.max keeps the count at zero or above: an extra reset with callCount 0 leaves 0, and
        // a count of 2 becomes 1.
        AppState.callCount = Math.max(0, AppState.callCount - 1);
    }

    /**
     * The sessions' recording hook: op 5 starts recording the call, 4 stops it, 3 only asks. The
     * engine names the recording by prefix and number. True while the call is recorded.
     */
    public static boolean recordCall(PeerConnectionClient client, int op, String callId, String prefix, String number) {
        // Starting needs a client, so op 5 with a null client adds nothing; any op other than 5 or
        // 4, such as 3, changes nothing and only reports.
        if (op == 5 && client != null) {
            recordedCalls.add(callId);
        } else if (op == 4) {
            recordedCalls.remove(callId);
        }
        // Reflects the set after the change: a successful start returns true and a stop returns
        // false.
        return recordedCalls.contains(callId);
    }

    /**
     * A session holds its ICE candidates back while signed out: the calls are marked pending and
     * the account signs in again; its login result (ACTION_LOGIN_RESULT) lets the session send them.
     */
    public static void notifyCandidatesPending() {
        // Set before signing in, so the flag is already true when the login result arrives;
        // resumeCalls clears it.
        AppState.hasPendingCalls = true;
        // The credentials come from the cached settings, and a new MessageGateway is made on every
        // call.
        new MessageGateway().signIn(CacheDb.getSetting("setings_password"), CacheDb.getSetting("setings_username"),
                CacheDb.getSetting("setings_brandpin"));
    }

    /** The live session of the call with number, or null. */
    private static Object sessionOf(String number) {
        // Audio is searched first, then video, then PSTN, and the first match wins, so a number
        // with two live calls resolves to the audio one.
        for (Object session : AppState.audioCalls.values()) {
            if (((DirectCallManager) session).remoteNumber.equals(number)) {
                return session;
            }
        }
        for (Map.Entry<String, Object> call : AppState.videoCalls.entrySet()) {
            // Ended video sessions stay in videoCalls until the next startCall prunes them, so
            // only ids still in activeCallIds count here.
            if (AppState.activeCallIds.contains(call.getKey()) && ((VideoCallSession) call.getValue()).remoteNumber.equals(number)) {
                return call.getValue();
            }
        }
        for (Object session : AppState.pstnCalls.values()) {
            // PSTN sessions match on destinationNumber, not remoteNumber.
            if (((PstnCallSession) session).destinationNumber.equals(number)) {
                return session;
            }
        }
        // Null when no kind holds a session for number.
        return null;
    }

    /** "audio", "video" or "pstn" for the call in progress with number, else "unknown". */
    public static String getEndpointType(String number) {
        Object session = sessionOf(number);
        // instanceof is false for null, so a number with no session gives unknown.
        return session instanceof DirectCallManager ? "audio" : session instanceof VideoCallSession ? "video"
                : session instanceof PstnCallSession ? "pstn" : "unknown";
    }

    /** Whether the peer number holds the call (its hold request was taken). */
    public static boolean isRemoteHeld(String number) {
        Object session = sessionOf(number);
        // A PSTN call or no call gives false, since only audio and video sessions are read for
        // hold here.
        return session instanceof DirectCallManager ? ((DirectCallManager) session).remoteHold
                : session instanceof VideoCallSession && ((VideoCallSession) session).onHold;
    }

    /** Whether this side holds the call with number (the peer took our hold request). */
    public static boolean isLocalHeld(String number) {
        Object session = sessionOf(number);
        // The video session reports this side's hold through remoteOnHold, while the audio session
        // uses localHold.
        return session instanceof DirectCallManager ? ((DirectCallManager) session).localHold
                : session instanceof VideoCallSession && ((VideoCallSession) session).remoteOnHold;
    }

    /** Video call views: the local view over the remote one, fixed in place. */
    public static void initFixedRenderers(CSSurfaceViewRenderer local, CSSurfaceViewRenderer remote) {
        // setZOrderMediaOverlay(true) puts the local surface above the remote one; SurfaceView
        // takes it into account only if it is set before the view's window is attached.
        local.setZOrderMediaOverlay(true);
        // Not clickable, so this setup leaves the local view in place.
        local.setClickable(false);
    }

    /** Video call views: the local view over the remote one, taking touches to be moved. */
    public static void initDraggableRenderers(CSSurfaceViewRenderer local, CSSurfaceViewRenderer remote) {
        local.setZOrderMediaOverlay(true);
        local.setClickable(true);
    }

    /** Either view follows the finger that drags it. */
    public static void registerDragListeners(CSSurfaceViewRenderer local, CSSurfaceViewRenderer remote) {
        View.OnTouchListener drag = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // Centres the view under the finger: with a width of 200 and a raw x of 500,
                    // the view's x becomes 400.
                    view.setX(event.getRawX() - view.getWidth() / 2f);
                    view.setY(event.getRawY() - view.getHeight() / 2f);
                }
                // Returning true for every event, ACTION_DOWN included, keeps the later
                // ACTION_MOVE events of the gesture coming to this view.
                return true;
            }
        };
        // One listener serves both views, since it moves whichever view the event was sent to.
        local.setOnTouchListener(drag);
        remote.setOnTouchListener(drag);
    }

    /** The views of a connected video call: the local one over the remote one, movable. */
    public static void configureRenderers(CSSurfaceViewRenderer local, CSSurfaceViewRenderer remote) {
        // Applies the draggable setup and then attaches the listeners, so both views can be
        // dragged, not only the local one.
        initDraggableRenderers(local, remote);
        registerDragListeners(local, remote);
    }

    /**
     * What this side sends in the call with number: audio (and video) on or off. hold: a hold
     * switches it and keeps the user's own mute choice; else it is the user's choice, which the
     * session also reports to the peer. A PSTN call tells the gateway too.
     */
    public void setLocalStreamEnabled(String endpoint, boolean enabled, String number, boolean hold) {
        // The endpoint string picks the cast, not the session found, so endpoint must match the
        // kind of call number has or the cast throws ClassCastException; any other endpoint does
        // nothing.
        Object session = sessionOf(number);
        if (endpoint.equals("audio")) {
            ((DirectCallManager) session).setMute(enabled, hold);
        } else if (endpoint.equals("video")) {
            ((VideoCallSession) session).setAudioMuted(enabled, hold);
            ((VideoCallSession) session).setVideoMuted(enabled, hold);
        } else if (endpoint.equals("pstn")) {
            ((PstnCallSession) session).setMicrophoneEnabled(enabled, hold);
            ((PstnCallSession) session).setRemoteAudioState(!enabled);
        }
    }

    /** What this side shows of the call with number: the peer's video on or off. */
    public void setRemoteStreamEnabled(String endpoint, boolean enabled, String number, boolean hold) {
        // Only video calls react; INVISIBLE hides the remote view but keeps its place in the
        // layout, unlike GONE.
        if (endpoint.equals("video")) {
            ((VideoCallSession) sessionOf(number)).remoteRenderer.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Holds (or resumes) what this side sends in the call with number. */
    public void setEndpointHold(String endpoint, boolean hold, String number) {
        // Hold becomes enabled = !hold with the hold flag set: holding passes enabled false and
        // resuming passes true.
        setLocalStreamEnabled(endpoint, !hold, number, true);
    }

    /** Turns this side's camera video on in the video call with number. */
    public void enableCamera(String endpoint, String number) {
        // Passes enabled true with hold false, so the change counts as the user's own choice
        // rather than a hold; other endpoints are ignored.
        if (endpoint.equals("video")) {
            ((VideoCallSession) sessionOf(number)).setVideoMuted(true, false);
        }
    }

    /** Starts a call of kind to number under callId without the call log and checks of CallController. */
    public void startStream(String kind, String number, String callId, int targetUserId, String profileUrl) {
        // Always outgoing, with the literal string sdp as the offer and no renderers or layouts;
        // the brand pin goes only to PSTN calls, and fromDid, context and location are empty.
        startCall(true, number, kind, "sdp", callId, null, null, null, null, kind.equals("pstn") ? AppState.brandPin : null,
                null, null, null, null, false, null, "", "", "");
    }

    // ---- chat file transfers (ChatMessenger, FileSender): a file goes to the server whole, as
    // Base64 under the key its chat row holds in "message", and comes back the same way ----

    /** Transfers the user cancelled, by chat id; sendFile and receiveFile leave them alone. */
    private static final Set<String> cancelledTransfers = ConcurrentHashMap.newKeySet();
    /** Where each asked-for download goes, by chat id. */
    private static final Map<String, String> downloadPaths = new ConcurrentHashMap<>();

    /** Creates the media folders under the external storage. */
    public static void prepareStorage() {
        // mkdirs also creates missing parents; its result, false when a folder already exists, is
        // ignored here.
        for (String folder : new String[]{AppState.IMAGE_FOLDER, AppState.VIDEO_FOLDER, AppState.AUDIO_FOLDER, AppState.DOCUMENT_FOLDER}) {
            new File(Environment.getExternalStorageDirectory(), folder).mkdirs();
        }
    }

    /**
     * Cancels (action 2) or resumes (action 1) the unfinished "upload" or "download" of the chat
     * row chatId; false when there is no such row or its file is through. chatKey is the row's
     * replychatid, logged with the change.
     */
    public boolean updateTransfer(String chatId, int action, String direction, String chatKey) {
        // The cursor is closed in finally on every path, the early returns included.
        Cursor row = CacheDb.queryChats("chat_id", chatId);
        try {
            // A missing row, or a transfer at 100 percent or more, counts as finished and changes
            // nothing.
            if (!row.moveToFirst() || row.getInt(row.getColumnIndexOrThrow("transfer_percentage")) >= 100) {
                return false;
            }
            AppState.logger.info("transfer " + direction + " of " + chatId + " (" + chatKey + "): " + action);
            // Any action other than 2 is treated as a resume.
            if (action == 2) {
                // Cancelling only records the id and clears the auto flag; sendFile and
                // receiveFile check the set at their own points.
                cancelledTransfers.add(chatId);
                CacheDb.updateChatFlag(chatId, "chatfileautosendorrecv", 0);
                return true;
            }
            // Removed before restarting, because sendFile and receiveFile drop work for ids still
            // in the set.
            cancelledTransfers.remove(chatId);
            CacheDb.updateChatFlag(chatId, "chatfileautosendorrecv", 1);
            if (direction.equals("upload")) {
                // The path and group flag are read here, before the thread starts, because the
                // cursor is closed in finally as soon as this method returns.
                String path = row.getString(row.getColumnIndexOrThrow("upload_file_path"));
                boolean isGroup = row.getInt(row.getColumnIndexOrThrow("isGroupMessage")) == 1;
                // The upload runs on its own thread because sendFile reads the whole file and
                // sends it; its exceptions are only logged.
                new Thread(() -> {
                    try {
                        sendFile(path, chatId, isGroup);
                    } catch (Exception e) {
                        logException(e);
                    }
                }, "chat-upload").start();
                return true;
            }
            // A download can resume only if downloadFile stored a path for this chat earlier; it
            // starts again from offset 0, using the key kept in the message column.
            String path = downloadPaths.get(chatId);
            return path != null && downloadFile(row.getString(row.getColumnIndexOrThrow("message")), path, chatId, 0);
        } finally {
            row.close();
        }
    }

    /**
     * Uploads the file of the outgoing chat row chatId, then sends the row as its message: the
     * key as body, the content type as media and the file name as attachment. False when the
     * transfer was cancelled or could not go now (the queue keeps it).
     */
    public boolean sendFile(String filePath, String chatId, boolean isGroup) throws Exception {
        // The row's fields are copied into locals and the cursor closed before any file or network
        // work starts.
        Cursor row = CacheDb.queryChats("chat_id", chatId);
        String destination;
        String key;
        int type;
        String contentType;
        String fileName;
        String replyTo;
        try {
            if (!row.moveToFirst()) {
                return false;
            }
            destination = row.getString(row.getColumnIndexOrThrow(isGroup ? "destination_groupid" : "destination_number"));
            key = row.getString(row.getColumnIndexOrThrow("message"));
            type = row.getInt(row.getColumnIndexOrThrow("message_type"));
            contentType = row.getString(row.getColumnIndexOrThrow("content_type"));
            fileName = row.getString(row.getColumnIndexOrThrow("chatfilename"));
            replyTo = row.getString(row.getColumnIndexOrThrow("replychatid"));
        } finally {
            row.close();
        }
        // Checked after the row is read and before the file is loaded, so a cancel that arrives
        // later does not stop this send.
        if (cancelledTransfers.contains(chatId)) {
            return false;
        }
        // The same fill-until-full read as in syncProfile, with the buffer sized from the file
        // length.
        byte[] data = new byte[(int) new File(filePath).length()];
        try (InputStream in = new FileInputStream(filePath)) {
            int read = 0;
            int n;
            while (read < data.length && (n = in.read(data, read, data.length - read)) > 0) {
                read += n;
            }
        }
        // && short-circuits, so the chat message goes out only if the upload request was accepted;
        // the key from the message column names the upload and is also the message body.
        boolean sent = queue.send(requests.buildFileUpload(key, Base64.encodeToString(data, Base64.NO_WRAP)))
                && new MessageGateway().sendEditedMessage(chatId, destination, key, type, contentType, "", "", fileName, replyTo, "");
        if (sent) {
            // The row is marked done and its auto flag cleared only on success; on failure the row
            // keeps its old values.
            CacheDb.updateChatFlag(chatId, "transfer_percentage", 100);
            CacheDb.updateChatFlag(chatId, "chatfileautosendorrecv", 0);
            LocalBroadcastManager.getInstance(CACommonService.appContext)
                    .sendBroadcast(new Intent(ChatActions.chatUpdateAction).putExtra("chatid", chatId));
        }
        return sent;
    }

    /**
     * Asks the server for the file stored under key, from byte offset on, to be written to
     * filePath for the chat row chatId; the answer comes to receiveFile.
     */
    public boolean downloadFile(String key, String filePath, String chatId, int offset) {
        // Clears any earlier cancel so receiveFile will not drop this answer, and records the path
        // before sending, so the answer finds it however soon it arrives.
        cancelledTransfers.remove(chatId);
        downloadPaths.put(chatId, filePath);
        return queue.send(requests.buildFileDownload(key, chatId, offset));
    }

    /**
     * The server's answer to downloadFile: the bytes from offset on as Base64, or null when it
     * holds no such file (then CSCHAT_DOWNLOADFILEFAILED). A cancelled download is dropped.
     */
    public static void receiveFile(String chatId, int offset, String data) throws Exception {
        String path = downloadPaths.get(chatId);
        // No stored path means no download was asked for or it already finished, and either way
        // the answer is ignored.
        if (path == null || cancelledTransfers.contains(chatId)) {
            return;
        }
        if (data == null) {
            // On failure the path stays in downloadPaths, so updateTransfer can resume the
            // download later.
            CacheDb.updateChatFlag(chatId, "chatfileautosendorrecv", 0);
            Intent failed = new Intent("CSCHAT_DOWNLOADFILEFAILED");
            failed.putExtra("filepath", path);
            failed.putExtra("chatid", chatId);
            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(failed);
            return;
        }
        // Removed before writing, so a second answer for the same chat is ignored.
        downloadPaths.remove(chatId);
        // An offset above 0 appends to the file, and 0 truncates it and writes from the start;
        // with offset 4096 the decoded bytes go after the existing ones.
        try (OutputStream out = new FileOutputStream(path, offset > 0)) {
            out.write(Base64.decode(data, Base64.NO_WRAP));
        }
        // The row updates and the broadcast come only after try-with-resources has closed the
        // stream.
        CacheDb.updateChatText(chatId, "download_file_path", path);
        CacheDb.updateChatFlag(chatId, "transfer_percentage", 100);
        CacheDb.updateChatFlag(chatId, "chatfileautosendorrecv", 0);
        LocalBroadcastManager.getInstance(CACommonService.appContext)
                .sendBroadcast(new Intent(ChatActions.chatUpdateAction).putExtra("chatid", chatId));
    }

    /** The contact card of the chat row chatId, as ChatMessenger.sendContact writes it. */
    public ContactCard getContactInfo(String chatId) {
        JSONObject card = chatJson(chatId);
        // Missing fields give empty values: optString returns an empty string, and strings turns a
        // missing array into an empty list.
        return new ContactCard(card.optString("name"), strings(card.optJSONArray("numbers")), strings(card.optJSONArray("labels")));
    }

    /** The location of the chat row chatId: latitude as low, longitude as high, address as label. */
    public LocationInfo getLocationInfo(String chatId) {
        JSONObject location = chatJson(chatId);
        // optDouble returns NaN for a missing lat or lon, and LocationInfo receives it unchanged.
        return new LocationInfo(location.optDouble("lat"), location.optDouble("lon"), location.optString("address"));
    }

    /** The JSON message of the chat row chatId; throws when there is no such row. */
    private static JSONObject chatJson(String chatId) {
        Cursor row = CacheDb.queryChats("chat_id", chatId);
        try {
            // With no row, getString throws, and that is what makes this method throw for an
            // unknown chat id.
            row.moveToFirst();
            return new JSONObject(row.getString(row.getColumnIndexOrThrow("message")));
        } catch (JSONException e) {
            // JSONException is checked, so it is wrapped in an unchecked IllegalArgumentException
            // and the public getters need no throws clause.
            throw new IllegalArgumentException(e);
        } finally {
            row.close();
        }
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        // A null array gives an empty list; elements are read with optString, so values that are
        // not strings come out as their text form.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}

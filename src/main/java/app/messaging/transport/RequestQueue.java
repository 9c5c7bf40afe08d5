/*
 * Every socket operation goes through one daemon I/O thread, and callers block for its result for
 * at most twice the connect timeout, so sends, connects, syncs and disconnects run in the order
 * they were submitted. The connection opens lazily on a write and is dropped on any write or read
 * failure, so the next write reopens it. Each opened socket gets its own reader thread that passes
 * parsed lines to deliver. Unsent lines live in the pending list, guarded by its own monitor.
 */
package app.messaging.transport;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calbelia.db.CacheDb;
import com.calbelia.services.CACommonService;
import com.calbelia.services.PushMessageHandler;
import com.google.firebase.messaging.RemoteMessage;

import app.core.model.IceCandidateEntry;
import app.account.DbFacade;
import app.messaging.CallUtils;
import app.messaging.protocol.RequestFactory;
import app.messaging.state.AppState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The client side of the signalling connection: one socket to the signalling server, shared by
 * every RequestQueue instance, carrying one JSON object a line each way. A request that cannot be
 * written is kept (in memory and in the app's files) and sync() resends it. The server's lines are
 * handed on as the app already takes them: "push" payloads to PushMessageHandler, "broadcast"
 * actions with their extras as local broadcasts, after what a line carries for the store is
 * stored: "settings", a chat or SMS "status", a "group" row (or its removal), the user's own
 * "profile" (its picture also as a file), a chat to "clear", a downloaded "file", and the ICE
 * candidates of a call's peer ("ice"), kept for the call's session.
 * Host and port are the settings setings_server_host and setings_server_port. A connection
 * opened while the user is signed in signs in again with the stored credentials.
 */
public class RequestQueue {

    public static final String DEFAULT_HOST = "api.service.example";
    public static final int DEFAULT_PORT = 5222;
    /**
     * Also doubled to 10000 ms as the longest a caller waits for an I/O task, or the reader waits
     * for a broadcast to be delivered.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    /** All socket writes run on this one thread, never on the caller's (the UI's) thread. */
    private static final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "signalling-io");
        t.setDaemon(true);
        return t;
    });
    /**
     * Shared by all instances; every access holds its monitor, and each change is mirrored to the
     * pending file by savePending.
     */
    private static final List<String> pending = new ArrayList<>();
    /**
     * Set together with writer in open and cleared together in close; a non-null writer is what
     * marks the connection as open.
     */
    private static Socket socket;
    private static Writer writer;

    /** Writes the request now, or keeps it for sync() when it cannot be written. */
    public boolean send(JSONObject request) {
        // False when the connection cannot be opened, when the write throws, or when the I/O task
        // does not finish within 10000 ms.
        boolean sent = onIoThread(() -> write(request.toString()));
        if (!sent) {
            synchronized (pending) {
                // Kept in its serialized form, one line each, which is the same form write sends.
                pending.add(request.toString());
                savePending();
            }
        }
        return sent;
    }

    /** Opens the connection unless it is open; true when it is open. */
    public boolean connect() {
        // Blocks the caller until the attempt finishes or 10000 ms pass; false covers a failed
        // connect and a timeout alike.
        return onIoThread(RequestQueue::open);
    }

    public void disconnect() {
        onIoThread(() -> {
            // Reads the field on the I/O thread, so it closes whatever connection is current when
            // the task runs; a null socket is ignored.
            close(socket);
            return true;
        });
    }

    /** Reads the requests kept by an earlier run. */
    public void load() {
        synchronized (pending) {
            // Replaces the list with the file's contents; because every change is saved, these
            // match the list as last saved.
            pending.clear();
            File file = pendingFile();
            try {
                if (file.exists()) {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                        String line;
                        while ((line = in.readLine()) != null) {
                            if (!line.isEmpty()) {
                                pending.add(line);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CallUtils.logException(e);
            }
        }
    }

    /** Resends the kept requests, oldest first; those that still cannot go stay kept. */
    public void sync() {
        onIoThread(() -> {
            synchronized (pending) {
                Iterator<String> it = pending.iterator();
                // Stops at the first line that cannot be written, so order is kept: of three kept
                // lines where the second fails, only the first is removed, and the second and
                // third wait for the next sync.
                while (it.hasNext() && write(it.next())) {
                    it.remove();
                }
                savePending();
            }
            return true;
        });
    }

    private interface IoTask {
        boolean run() throws Exception;
    }

    private static boolean onIoThread(IoTask task) {
        try {
            // The single-thread executor runs tasks in submission order; the task's own exception,
            // an interruption and a timeout all end up logged and reported as false.
            return io.submit(task::run).get(CONNECT_TIMEOUT_MS * 2L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    private static boolean write(String line) {
        if (!open()) {
            return false;
        }
        try {
            writer.write(line + "\n");
            writer.flush();
            return true;
        } catch (Exception e) {
            // Drops the connection so the next write opens a fresh one; keeping the failed line is
            // left to the caller.
            close(socket);
            return false;
        }
    }

    private static boolean open() {
        if (writer != null) {
            return true;
        }
        String host = CacheDb.getSetting("setings_server_host");
        String port = CacheDb.getSetting("setings_server_port");
        Socket s = new Socket();
        try {
            // Empty settings fall back to the defaults, so host "" and port "" connect to
            // DEFAULT_HOST on 5222; a non-numeric port throws and lands in the catch, which
            // returns false.
            s.connect(new InetSocketAddress(host.isEmpty() ? DEFAULT_HOST : host,
                    port.isEmpty() ? DEFAULT_PORT : Integer.parseInt(port)), CONNECT_TIMEOUT_MS);
            socket = s;
            writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            // The reader is bound to this socket, not to the field, so it ends when this socket
            // closes even after a newer one has replaced it.
            Thread reader = new Thread(() -> read(s), "signalling-reader");
            reader.setDaemon(true);
            reader.start();
            AppState.logger.info("signalling connected to " + s.getRemoteSocketAddress());
            // a new connection of a signed-in user signs in again, so the server routes to it
            if (DbFacade.isLoggedIn()) {
                writer.write(new RequestFactory().buildSignIn(CacheDb.getSetting("setings_username"),
                        CacheDb.getSetting("setings_password"), CacheDb.getSetting("setings_brandpin")) + "\n");
                writer.flush();
            }
            return true;
        } catch (Exception e) {
            AppState.logger.info("signalling connection failed: " + e);
            // If the failure came after socket was assigned, for example while writing the
            // sign-in, this also clears socket and writer, because s is then the current socket.
            close(s);
            return false;
        }
    }

    private static void close(Socket s) {
        // Both the I/O thread and reader threads call close, so the check and the clear happen
        // under the class lock.
        synchronized (RequestQueue.class) {
            // Only the current socket clears the fields, so a reader whose old socket ends late
            // does not tear down a newer connection.
            if (s != null && s == socket) {
                socket = null;
                writer = null;
            }
        }
        try {
            if (s != null) {
                s.close();
            }
        } catch (Exception ignored) {
        }
    }

    private static void read(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                try {
                    // Each line is parsed and delivered on its own; a line that fails is logged
                    // and the next one is read.
                    deliver(new JSONObject(line));
                } catch (Exception e) {
                    CallUtils.logException(e);
                }
            }
        } catch (Exception e) {
            AppState.logger.info("signalling connection closed: " + e);
        }
        // Runs on end of stream and on error alike, so the next write reconnects.
        close(s);
    }

    /** Hands one line of the server on to the app. */
    static void deliver(JSONObject message) throws Exception {
        // Sections are handled in a fixed order, and one line may carry several. Stored data comes
        // first, so a push or broadcast in the same line finds it; an exception in one section
        // skips all later ones.
        JSONObject settings = message.optJSONObject("settings");
        if (settings != null) {
            for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                String key = keys.next();
                CacheDb.putSetting(key, settings.getString(key));
            }
        }
        JSONObject status = message.optJSONObject("status");
        if (status != null) {
            if (status.has("sms_id")) {
                CacheDb.updateSmsValue(status.getString("sms_id"), "sms_status", status.getInt("sms_status"));
            } else {
                CacheDb.updateChatStatus(status.getString("chat_id"), status.getInt("status"));
            }
        }
        JSONObject group = message.optJSONObject("group");
        if (group != null) {
            // optBoolean is false when left is missing, so a group row without it is saved.
            if (group.optBoolean("left")) {
                CacheDb.deleteGroup(group.getString("group_id"));
            } else {
                CacheDb.saveGroup(group.getString("group_id"), group.optString("group_name"), group.optString("group_dec"),
                        group.optString("group_profile_pic"));
            }
        }
        JSONObject profile = message.optJSONObject("profile");
        if (profile != null) {
            // When picture is missing, optString yields "", which decodes to no bytes; the file is
            // still truncated, and the stored path is empty.
            byte[] picture = Base64.decode(profile.optString("picture"), Base64.NO_WRAP);
            File file = new File(CACommonService.appContext.getFilesDir(), "profile_picture");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(picture);
            }
            CacheDb.saveProfile(profile.getString("id"), profile.getString("name"), profile.getString("status"),
                    picture.length > 0 ? file.getPath() : "", picture);
        }
        if (message.has("clear")) {
            CacheDb.clearChat(message.getString("clear"));
        }
        JSONObject file = message.optJSONObject("file");
        if (file != null) {
            // offset is 0 when missing, and data is passed as null when absent.
            CallUtils.receiveFile(file.getString("chatId"), file.optInt("offset"), file.has("data") ? file.getString("data") : null);
        }
        if (message.has("servertime")) {
            // The offset is server time minus device time: servertime 1000500 read while the
            // device says 1000000 gives 500, which serverClock then adds.
            AppState.serverTimeOffset = message.getLong("servertime") - AppState.clock.now();
        }
        JSONObject ice = message.optJSONObject("ice");
        if (ice != null) {
            // the peer's ICE candidates, kept until the call's session applies them
            JSONArray candidates = ice.getJSONArray("candidates");
            for (int i = 0; i < candidates.length(); i++) {
                AppState.incallIceCandidates.add(new IceCandidateEntry(ice.getString("callid"), candidates.getString(i)));
            }
        }
        JSONObject push = message.optJSONObject("push");
        if (push != null) {
            Map<String, String> data = new HashMap<>();
            for (Iterator<String> keys = push.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Push values are read as strings to fill the string-to-string data map that
                // RemoteMessage carries.
                data.put(key, push.getString(key));
            }
            RemoteMessage remoteMessage = new RemoteMessage.Builder("signalling")
                    .setMessageId(message.optString("id")).setData(data).build();
            new PushMessageHandler().handleMessage(CACommonService.appContext, remoteMessage);
        }
        if (message.has("broadcast")) {
            Intent intent = new Intent(message.getString("broadcast"));
            JSONObject extras = message.optJSONObject("extras");
            if (extras != null) {
                for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = extras.get(key);
                    // org.json yields Integer or Long for whole numbers depending on size, so 7
                    // becomes an int extra; doubles, nested objects and strings fall through to
                    // their string form, so 2.5 arrives as "2.5".
                    if (value instanceof Integer) {
                        intent.putExtra(key, (int) (Integer) value);
                    } else if (value instanceof Long) {
                        intent.putExtra(key, (long) (Long) value);
                    } else if (value instanceof Boolean) {
                        intent.putExtra(key, (boolean) (Boolean) value);
                    } else if (value instanceof JSONArray) {
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < ((JSONArray) value).length(); i++) {
                            list.add(((JSONArray) value).getString(i));
                        }
                        intent.putStringArrayListExtra(key, list);
                    } else {
                        intent.putExtra(key, String.valueOf(value));
                    }
                }
            }
            // delivered on the main thread before the next line is read: a receiver that sends its own
            // broadcast with sendBroadcastSync (a call's ringing) would else run a later line's first
            CountDownLatch delivered = new CountDownLatch(1);
            new Handler(Looper.getMainLooper()).post(() -> {
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcastSync(intent);
                delivered.countDown();
            });
            // Waits at most 10000 ms; if the main thread is busy for longer, reading goes on
            // before this broadcast has run.
            delivered.await(CONNECT_TIMEOUT_MS * 2L, TimeUnit.MILLISECONDS);
        }
    }

    private static File pendingFile() {
        return new File(CACommonService.appContext.getFilesDir(), "pending_requests");
    }

    private static void savePending() {
        // Rewrites the file from the whole list; both callers hold the pending lock, so the list
        // cannot change while it is written.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(pendingFile()), StandardCharsets.UTF_8)) {
            for (String line : pending) {
                out.write(line + "\n");
            }
        } catch (Exception e) {
            CallUtils.logException(e);
        }
    }
}

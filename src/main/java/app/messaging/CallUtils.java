package app.messaging;

import android.content.Intent;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calbelia.services.CACommonService;

import app.common.ChatActions;
import app.messaging.protocol.RequestFactory;
import app.messaging.state.AppState;
import app.messaging.transport.RequestQueue;
import app.model2.StringPair;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Handler;
import java.util.logging.Level;

/**
 * The messaging core's engine: SDK start-up, profile and group sync, and the helpers the other
 * parts share (logging, time, transaction ids).
 */
public class CallUtils {

    private static final AtomicLong lastTransactionId = new AtomicLong(System.currentTimeMillis());

    private final RequestQueue queue = new RequestQueue();
    private final RequestFactory requests = new RequestFactory();

    public static void logException(Throwable e) {
        AppState.logger.log(Level.WARNING, String.valueOf(e), e);
    }

    public static void flush() {
        for (Handler handler : AppState.logger.getHandlers()) {
            handler.flush();
        }
    }

    public static long getCurrentTime() {
        return AppState.clock.now();
    }

    /** A new id on every call, increasing over the process's life. */
    public static long newTransactionId() {
        return lastTransactionId.incrementAndGet();
    }

    /** Resends what was kept while calls or chats were left pending. */
    public static void resumeCalls() {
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
        queue.load();
        if (queue.connect()) {
            queue.send(requests.buildInit(appId, appKey, brandPin, credentials.getFirst(), credentials.getSecond()));
            queue.sync();
        } else {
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
        String picture = "";
        if (sync && picturePath != null && !picturePath.isEmpty()) {
            File file = new File(picturePath);
            byte[] data = new byte[(int) file.length()];
            try (InputStream in = new FileInputStream(file)) {
                int read = 0;
                int n;
                while (read < data.length && (n = in.read(data, read, data.length - read)) > 0) {
                    read += n;
                }
            }
            picture = Base64.encodeToString(data, Base64.NO_WRAP);
        }
        queue.send(requests.buildProfileSync(kind, groupId, name, description, picture, favourite, sync));
    }
}

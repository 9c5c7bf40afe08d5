/*
 * Keeps shared process state as static fields that any thread reads and writes directly, with no
 * methods to coordinate them. Scalars are volatile so that one thread's write is seen by the
 * others, and the registries are concurrent collections so that adds and removes from different
 * threads do not corrupt them. A group of related fields is still updated one field at a time.
 * RequestQueue.deliver is one writer: it sets serverTimeOffset and adds the peer's ICE candidates.
 */
package app.messaging.state;

import com.calbelia.receivers.ContactsListener;

import app.core.model.IceCandidateEntry;
import app.messaging.group.GroupChange;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide state of the messaging core: the signed-in identity, the app's foreground state,
 * and the registries the calls and chats share. All static; several threads (pushes, the
 * signalling reader, the UI) read and write it.
 */
public class AppState {

    /** Milliseconds since the epoch. */
    public interface Clock {
        long now();
    }

    public static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger("app.messaging");

    /**
     * Device wall clock; RequestQueue subtracts its reading from a server time to get
     * serverTimeOffset.
     */
    public static final Clock clock = System::currentTimeMillis;
    /** The server's offset to this device's clock, learned at SDK start-up. */
    public static volatile long serverTimeOffset = 0;
    /**
     * Reads serverTimeOffset on every call, so a new offset applies at once: with the device at
     * 1000000 and an offset of 500, it returns 1000500. RequestQueue sets the offset whenever a
     * line carries servertime.
     */
    public static final Clock serverClock = () -> System.currentTimeMillis() + serverTimeOffset;

    // the signed-in identity
    public static volatile String brandPin = "";
    /**
     * These start empty or false and are written one at a time, so a reader can see part of a new
     * identity before the rest is set.
     */
    public static volatile String region = "";
    public static volatile String phoneNumber = "";
    public static volatile String randomId = "";
    public static volatile String verificationCode = "";
    public static volatile String currentAccount = "";
    public static volatile boolean usePinOnly = false;
    public static volatile boolean forceLogout = false;
    public static volatile boolean isSignedUp = false;

    public static ContactsListener contactManager;

    // media folders under the external storage directory
    public static final String IMAGE_FOLDER = "HalloCall/Images";
    public static final String VIDEO_FOLDER = "HalloCall/Videos";
    public static final String AUDIO_FOLDER = "HalloCall/Audio";
    public static final String DOCUMENT_FOLDER = "HalloCall/Documents";
    public static volatile boolean downloadBlocked = false;

    // foreground state
    public static volatile boolean isForeground = false;
    public static volatile boolean dbForegroundStatus = false;
    public static volatile int idleCount = 0;
    public static volatile int idleTimer = 0;
    public static volatile int callCount = 0;
    public static volatile int chatCount = 0;
    public static volatile boolean hasPendingCalls = false;
    public static volatile boolean hasPendingChats = false;
    public static volatile boolean callActive = false;

    // per-call registries, keyed by call id
    public static final Map<String, String> recordOptions = new ConcurrentHashMap<>();
    public static final Map<String, String> callerContextMessages = new ConcurrentHashMap<>();
    public static final Map<String, String> callerLocations = new ConcurrentHashMap<>();
    /**
     * RequestQueue.deliver adds one entry per peer candidate; the copy-on-write list lets a reader
     * iterate a snapshot while the reader thread adds, at the cost of copying the list on each
     * add.
     */
    public static final List<IceCandidateEntry> incallIceCandidates = new CopyOnWriteArrayList<>();
    public static final Map<String, Object> audioCalls = new ConcurrentHashMap<>();
    public static final Map<String, Object> videoCalls = new ConcurrentHashMap<>();
    public static final Map<String, Object> pstnCalls = new ConcurrentHashMap<>();
    /**
     * Key sets backed by ConcurrentHashMap: adding an id that is already present leaves the set
     * unchanged and add returns false.
     */
    public static final Set<String> audioCallIds = ConcurrentHashMap.newKeySet();
    public static final Set<String> activeCallIds = ConcurrentHashMap.newKeySet();
    public static final Set<String> endedCallIds = ConcurrentHashMap.newKeySet();
    public static final Set<String> closedCallIds = ConcurrentHashMap.newKeySet();

    /** Group profile changes waiting to be announced, by group id. */
    public static final Map<String, GroupChange> pendingGroupChanges = new ConcurrentHashMap<>();
}

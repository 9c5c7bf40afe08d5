/*
 * Every step that touches the descriptions, the remote candidates or the network flag is queued
 * through run() onto one daemon thread, so those fields are read and written only there, and a
 * task that throws becomes onPeerConnectionError. checkPath() runs after each such change and
 * calls onIceConnected only while connected is false. close() unregisters the receiver that
 * createPeerConnection registers and swallows any failure there; once close() shuts the thread
 * down, run() drops later tasks without an event. Each instance takes the next port from a shared
 * counter starting at 50000 and uses it in its candidates.
 */
package org.webrtc.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the native WebRTC media engine (a device here, not part of the app): the
 * peer-connection wrapper that the call sessions drive, with the members they call. It loads no
 * native code and carries no media. It builds SDP offers and answers from the parameters it is
 * given (the preferred audio codec first; a video line when the call has video and, in an answer,
 * the offer has one), gathers one ICE candidate per media line on 127.0.0.1 only, and reports the
 * path connected once both descriptions are set and a remote candidate on 127.0.0.1 was added; a
 * candidate elsewhere cannot be reached from here and is reported as an error. While the device
 * has no network the path is reported disconnected. It records what the session asks of it:
 * audio and video on or off, camera switches, the layout, close. Its events come from its own
 * thread, as the engine's do.
 */
public class PeerConnectionClient {

    /** What the engine tells the call session. */
    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);
    }

    /** The media wanted for a call; the ten audio-processing switches mean nothing without audio. */
    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final String videoCodec;
        public final String audioCodec;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing, int videoWidth,
                                        int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                                        boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled, int audioStartBitrate,
                                        String audioCodec, boolean noAudioProcessing, boolean aecDump,
                                        boolean saveInputAudioToFile, boolean useOpenSLES, boolean disableBuiltInAEC,
                                        boolean disableBuiltInAGC, boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF,
                                        boolean enableRtcEventLog, boolean enableAudioLevels, Object dataChannelParameters) {
            this.videoCallEnabled = videoCallEnabled;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoCodec = videoCodec;
            this.audioCodec = audioCodec;
        }
    }

    private static final AtomicInteger nextPort = new AtomicInteger(50000);
    private static final String[][] AUDIO_CODECS = {{"opus", "111", "opus/48000/2"}, {"PCMU", "0", "PCMU/8000"},
            {"PCMA", "8", "PCMA/8000"}, {"G729", "18", "G729/8000"}};

    private final Context context;
    private final PeerConnectionParameters parameters;
    private final PeerConnectionEvents events;
    private final String callId;
    private final ExecutorService engine = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "engine-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final int port = nextPort.getAndIncrement();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private BroadcastReceiver networkReceiver;
    private boolean networkUp = true;

    // what the session asked for
    public volatile boolean connected = false;
    public volatile boolean audioEnabled = true;
    public volatile boolean videoEnabled = false;
    public volatile int cameraSwitches = 0;
    public volatile int layout = 0;
    public volatile boolean closed = false;
    public volatile boolean closedByUser = false;
    public VideoSink localRender;
    public VideoSink remoteRender;

    public PeerConnectionClient(Context context, EglBase eglBase, PeerConnectionParameters parameters,
                                PeerConnectionEvents events, String callId) {
        this.context = context;
        this.parameters = parameters;
        this.events = events;
        this.callId = callId;
    }

    /**
     * The body is empty here, so the options are ignored and no factory is made, whereas the
     * engine's version builds the native PeerConnectionFactory at this point.
     */
    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
    }

    public void createPeerConnection(VideoSink localRender, VideoSink remoteRender, VideoCapturer capturer,
                                     AppRTCClient.SignalingParameters signalingParameters) {
        this.localRender = localRender;
        this.remoteRender = remoteRender;
        videoEnabled = parameters.videoCallEnabled;
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkInfo network = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                boolean up = network != null && network.isConnected();
                run(() -> {
                    networkUp = up;
                    if (!up && connected) {
                        connected = false;
                        events.onIceDisconnected();
                    }
                    checkPath();
                });
            }
        };
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void createOffer() {
        run(() -> setLocalDescription(new SessionDescription(SessionDescription.Type.OFFER, describe(null))));
    }

    public void createAnswer() {
        run(() -> {
            if (remoteDescription == null) {
                events.onPeerConnectionError("createAnswer: no remote offer");
                return;
            }
            setLocalDescription(new SessionDescription(SessionDescription.Type.ANSWER, describe(remoteDescription.description)));
        });
    }

    public void setRemoteDescription(SessionDescription sdp) {
        run(() -> {
            remoteDescription = sdp;
            checkPath();
        });
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        run(() -> {
            String[] fields = candidate.sdp.split(" ");
            if (fields.length < 6 || !fields[4].equals("127.0.0.1")) {
                events.onPeerConnectionError("ICE: candidate not reachable: " + candidate.sdp);
                return;
            }
            remoteCandidates.add(candidate);
            checkPath();
        });
    }

    /**
     * This only records the flag, whereas the engine's version also enables or disables the local
     * audio track.
     */
    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    /** enabled: the local video track's state; the hold flag and the user's own choice ride along. */
    public void setVideoEnabled(boolean enabled, boolean hold, boolean requested) {
        // Only enabled is stored: hold and requested are ignored and no video track is touched,
        // unlike the engine, which toggles its local video track.
        videoEnabled = enabled;
    }

    public void switchCamera() {
        // This only counts the request and switches no capturer, where the engine flips the camera
        // capturer between front and back.
        cameraSwitches++;
    }

    public void switchLayouts(int layout) {
        this.layout = layout;
    }

    public void close(String callId, boolean userTerminated) {
        run(() -> {
            closed = true;
            closedByUser = userTerminated;
            connected = false;
            try {
                context.unregisterReceiver(networkReceiver);
            } catch (Exception ignored) {
            }
            events.onPeerConnectionClosed();
        });
        engine.shutdown();
    }

    private void run(Runnable task) {
        try {
            engine.execute(() -> {
                try {
                    task.run();
                } catch (Exception e) {
                    events.onPeerConnectionError(String.valueOf(e));
                }
            });
        } catch (Exception closedAlready) {
        }
    }

    private void setLocalDescription(SessionDescription sdp) {
        localDescription = sdp;
        events.onLocalDescription(sdp);
        String[] mids = sdp.description.contains("m=video") ? new String[]{"0", "1"} : new String[]{"0"};
        for (int i = 0; i < mids.length; i++) {
            events.onIceCandidate(new IceCandidate(mids[i], i, "candidate:" + (i + 1) + " 1 udp 1686052607 127.0.0.1 "
                    + port + " typ srflx raddr 127.0.0.1 rport " + port + " generation 0"));
        }
        checkPath();
    }

    /** Connected once both descriptions are set and a remote candidate can be reached. */
    private void checkPath() {
        if (!connected && !closed && networkUp && localDescription != null && remoteDescription != null
                && !remoteCandidates.isEmpty()) {
            connected = true;
            events.onIceConnected();
        }
    }

    /** An offer (offer null) or the answer to offer, from this call's parameters. */
    private String describe(String offer) {
        String offeredAudio = offer == null ? null : mediaLine(offer, "m=audio");
        List<String[]> audio = new ArrayList<>();
        for (String[] codec : AUDIO_CODECS) {
            boolean offered = offeredAudio == null || (" " + offeredAudio + " ").contains(" " + codec[1] + " ");
            if (offered) {
                audio.add(codec[0].equalsIgnoreCase(parameters.audioCodec) ? 0 : audio.size(), codec);
            }
        }
        boolean video = parameters.videoCallEnabled && (offer == null || offer.contains("m=video"));
        String setup = offer == null ? "actpass" : "active";
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\no=- ").append(Math.abs(callId.hashCode())).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        sdp.append("a=group:BUNDLE 0").append(video ? " 1" : "").append("\r\n");
        sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF");
        for (String[] codec : audio) {
            sdp.append(' ').append(codec[1]);
        }
        String ufrag = UUID.randomUUID().toString().substring(0, 8);
        sdp.append("\r\nc=IN IP4 127.0.0.1\r\na=mid:0\r\na=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:")
                .append(UUID.randomUUID().toString().replace("-", "")).append("\r\na=setup:").append(setup)
                .append("\r\na=sendrecv\r\n");
        for (String[] codec : audio) {
            sdp.append("a=rtpmap:").append(codec[1]).append(' ').append(codec[2]).append("\r\n");
            if (codec[1].equals("111")) {
                sdp.append("a=fmtp:111 minptime=10;useinbandfec=1\r\n");
            }
        }
        sdp.append("a=ptime:20\r\n");
        if (video) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 127.0.0.1\r\na=mid:1\r\na=setup:").append(setup)
                    .append("\r\na=sendrecv\r\na=rtpmap:96 ").append(parameters.videoCodec).append("/90000\r\n")
                    .append("a=imageattr:96 send [x=").append(parameters.videoWidth).append(",y=")
                    .append(parameters.videoHeight).append("] recv *\r\na=framerate:").append(parameters.videoFps).append("\r\n");
        }
        return sdp.toString();
    }

    private static String mediaLine(String sdp, String prefix) {
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith(prefix)) {
                return line.trim();
            }
        }
        return "";
    }
}

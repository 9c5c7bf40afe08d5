package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN part, not part of the app: the calls of the signalling stand-in. It relays a call's
 * offer, answer, ICE candidates, hold, mute and end between two signed-in connections, as the
 * pushes and broadcasts the app's call sessions and PushMessageHandler take, and it plays the PSTN
 * gateway: a PSTN offer to a number that no account has signed in with rings there (early media)
 * and is answered with the gateway's own SDP; the app's hang-up ends it. A PSTN offer to a
 * signed-in account rings that account as an incoming PSTN call through the gateway. The caller
 * pays an answered PSTN call when it ends: its minutes, rounded up, at the called number's rate
 * (stubs/server/account.json, as the REST getcallrate finds it), listed by getcallcost; a caller
 * whose balance is below one minute at that rate is refused (push 205, status 402). It keeps the
 * PIN and brand PIN that "pinUpdate" sends.
 *
 * App-to-app: offer "videoCall" (push 195, with the offer as ssdp), answer "callInvite", ICE
 * "broadcastWithAttachments" (broadcastTo: the call id), end or refusal "startCall" (push 199 with
 * the code and reason), hold "holdRequest" and its acknowledgement "callRecord", mute
 * "mediaStatus" and "videoEnabled". PSTN: offer "voiceCall", ICE "broadcast" (caller) and
 * "directedMessage" (callee), answer "pstnCall", hang-up "contactUpdate" (caller: push 249 to the
 * callee) and "pstnInvite" (callee: push 205 to the caller).
 */
final class CallRelay implements StandInServer.Part {

    // the app's broadcast actions (app.common.ChatActions, app.messaging.common.CallActions)
    static final String HOLD_TRIGGER = "app.call.HOLD_TRIGGER";
    static final String REMOTE_HOLD = "app.call.REMOTE_HOLD";
    static final String MUTE_RESULT = "app.chat.MUTE_RESULT";
    static final String PSTN_START_FAILED = "callStartResfailure";
    static final String PSTN_ANSWER_TAKEN = "incomingCallAnswerRessuccess";
    static final String PSTN_ICE_READY = "sendIceCandidatesInIncomingCallReqsuccess";
    /** The gateway's audio codecs: RTP payload type and name. */
    private static final String[][] GATEWAY_CODECS = {{"0", "PCMU/8000"}, {"8", "PCMA/8000"}, {"18", "G729/8000"}};

    /** One call: caller and callee numbers; gateway when the callee is a phone the gateway plays. */
    private static final class Call {
        final String id;
        final String caller;
        final String callee;
        final String type;
        final boolean gateway;
        /** When the callee answered (ms), 0 before. */
        volatile long answered;

        Call(String id, String caller, String callee, String type, boolean gateway) {
            this.id = id;
            this.caller = caller;
            this.callee = callee;
            this.type = type;
            this.gateway = gateway;
        }

        String otherThan(String phone) {
            return phone.equals(caller) ? callee : caller;
        }
    }

    private final StandInServer server;
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final AtomicInteger gatewayPorts = new AtomicInteger(40000);
    private final Map<String, String> brandPins = new ConcurrentHashMap<>();

    CallRelay(StandInServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StandInServer.Session session, String op, JsonObject request) {
        String callId = StandInServer.text(request, "callId");
        Call call = calls.get(callId);
        switch (op) {
            case "videoCall":
                offer(session, request, callId);
                return true;
            case "callInvite":
                if (call == null) {
                    session.broadcast("directAudioVideoCallAnswerResfailure", json("callid", callId), null);
                } else {
                    to(call.caller, broadcast("directAudioVideoCallAnswerReq", json("callid", callId, "dstnumber", call.caller,
                            "sdp", text(request, "mediaType"), "callcontext", text(request, "latitude"),
                            "location_address", text(request, "longitude"))));
                    session.broadcast("directAudioVideoCallAnswerRessuccess", json("callid", callId), null);
                }
                return true;
            case "broadcastWithAttachments":
                call = calls.get(text(request, "broadcastTo"));
                if (call == null) {
                    return false;
                }
                JsonObject ice = broadcast("sendIceCandidatesInDirectAVCallReqsuccess", json("callid", call.id));
                ice.add("ice", json("callid", call.id, "candidates", request.get("texts")));
                to(call.otherThan(session.phone), ice);
                return true;
            case "startCall":
                if (call != null) {
                    calls.remove(callId);
                    to(call.otherThan(session.phone), push(json("text", "199", "scallid", callId, "smobnu", session.phone,
                            "uendstatus", text(request, "bytes"), "sendreason", text(request, "latitude"), "stcalltype", call.type)));
                }
                return true;
            case "holdRequest":
            case "callRecord":
                if (call != null) {
                    boolean hold = request.get(op.equals("holdRequest") ? "hold" : "receipt").getAsBoolean();
                    to(call.otherThan(session.phone), broadcast(op.equals("holdRequest") ? HOLD_TRIGGER : REMOTE_HOLD,
                            json("callid", callId, "hold", hold)));
                }
                return true;
            case "mediaStatus":
            case "videoEnabled":
                if (call != null) {
                    boolean video = op.equals("videoEnabled") || request.get("kind").getAsInt() == 1;
                    boolean mute = op.equals("mediaStatus") ? request.get("receipt").getAsBoolean() : !request.get("enabled").getAsBoolean();
                    to(call.otherThan(session.phone), broadcast(MUTE_RESULT, json("RESULT", "success", "destnumber", session.phone,
                            "callid", callId, "mute", mute, "mediatype", video ? 1 : 0, "isremotemute", true)));
                }
                return true;
            case "voiceCall":
                pstnOffer(session, request, callId);
                return true;
            case "pstnCall":
                if (call != null) {
                    call.answered = System.currentTimeMillis();
                    to(call.caller, broadcast("callAnswerReqsuccess", json("CallId", callId, "DstMobNu", session.phone,
                            "Sdp", text(request, "mediaType"))));
                    session.broadcast(PSTN_ANSWER_TAKEN, json("callid", callId), null);
                }
                return true;
            case "broadcast":
                for (Call pstn : calls.values()) {
                    if (pstn.caller.equals(session.phone) && pstn.callee.equals(digits(text(request, "destination")))) {
                        if (!pstn.gateway) {
                            JsonObject candidates = broadcast(PSTN_ICE_READY, json("callid", pstn.id));
                            candidates.add("ice", json("callid", pstn.id, "candidates", request.get("recipients")));
                            to(pstn.callee, candidates);
                        }
                        return true;
                    }
                }
                return false;
            case "directedMessage":
                call = calls.get(text(request, "body"));
                if (call == null) {
                    return false;
                }
                to(call.caller, broadcast("sendIceCandidatesInCallReqsuccess", json("callid", call.id, "sDstNumber", session.phone,
                        "IceCandidates", request.get("recipients"))));
                return true;
            case "contactUpdate":
                call = calls.remove(text(request, "contactId"));
                if (call == null) {
                    return false;
                }
                charge(call);
                if (!call.gateway) {
                    to(call.callee, push(json("text", "249", "scallid", call.id, "smobnu", call.caller, "sendstatus", "200",
                            "sendreason", "Hangup", "stcalltype", call.type)));
                }
                return true;
            case "pstnInvite":
                if (call != null) {
                    calls.remove(callId);
                    charge(call);
                    to(call.caller, push(json("text", "205", "scallid", callId, "smobnu", session.phone, "sdstmobnu", call.caller,
                            "ssendstatus", "200", "ssendreason", "Hangup")));
                }
                return true;
            case "pinUpdate":
                server.account(session.phone).pin = text(request, "pin");
                brandPins.put(session.phone, text(request, "brandPin"));
                return true;
            default:
                return false;
        }
    }

    /** The called number's rate a minute; 0 where account.json has none. */
    private double rate(String number) {
        JsonObject rate = RestAccount.rate("outboundcallrates", number);
        return rate == null ? 0 : rate.get("Rate").getAsDouble();
    }

    /** The caller pays an answered PSTN call: its minutes, rounded up, at the called number's rate. */
    private void charge(Call call) {
        if (call.answered > 0) {
            long minutes = (System.currentTimeMillis() - call.answered + 59_999) / 60_000;
            RestPayments.of(server).chargeCall(server.account(call.caller), minutes * rate(call.callee), "+" + call.callee);
        }
    }

    /** An app-to-app offer: it rings the callee (push 195, which carries the offer). */
    private void offer(StandInServer.Session session, JsonObject request, String callId) {
        String callee = digits(text(request, "destination"));
        if (server.sessionsOf(callee).isEmpty()) {
            session.broadcast("directAudioVideoCallStartResfailure", json("callid", callId), null);
            return;
        }
        Call call = new Call(callId, session.phone, callee, text(request, "type"), false);
        calls.put(callId, call);
        session.broadcast("directAudioVideoCallStartRessuccess", json("callid", callId), null);
        ring(call, "195", text(request, "mediaType"), text(request, "payload"), text(request, "latitude"), text(request, "longitude"));
    }

    /**
     * A PSTN offer: to a signed-in account it rings as an incoming PSTN call (push 241); else the
     * gateway's far end takes it with the first of its codecs that the offer has, rings (early
     * media) and answers, both with its own SDP. A number without digits, or an offer without a
     * codec of the gateway's, is refused.
     */
    private void pstnOffer(StandInServer.Session session, JsonObject request, String callId) {
        String number = digits(text(request, "destination"));
        String offer = text(request, "mediaType");
        String codec = null;
        for (String[] c : GATEWAY_CODECS) {
            if (codec == null && (" " + audioLine(offer) + " ").contains(" " + c[0] + " ")) {
                codec = c[0] + " " + c[1];
            }
        }
        if (number.isEmpty() || codec == null) {
            session.broadcast(PSTN_START_FAILED, json("callid", callId), null);
            return;
        }
        if (server.account(session.phone).balance < rate(number)) {
            session.push(json("text", "205", "scallid", callId, "smobnu", number, "sdstmobnu", session.phone,
                    "ssendstatus", "402", "ssendreason", "Insufficient balance"));
            return;
        }
        boolean gateway = server.sessionsOf(number).isEmpty();
        Call call = new Call(callId, session.phone, number, "2", gateway);
        calls.put(callId, call);
        session.broadcast("callStartRessuccess", json("callid", callId), null);
        if (!gateway) {
            ring(call, "241", offer, String.valueOf(System.currentTimeMillis()), text(request, "caption2"), text(request, "caption3"));
            return;
        }
        call.answered = System.currentTimeMillis();
        String answer = gatewaySdp(codec.split(" "));
        session.broadcast("callSessionInProgressSdpReqsuccess", json("CallId", callId, "DstMobNu", number, "Sdp", answer), null);
        session.broadcast("callAnswerReqsuccess", json("CallId", callId, "DstMobNu", number, "Sdp", answer), null);
    }

    private void ring(Call call, String push, String sdp, String startTime, String context, String location) {
        to(call.callee, push(json("text", push, "scallid", call.id, "smobnu", call.caller, "sdstmobnu", call.callee,
                "stcalltype", call.type, "scallactive", "1", "sstarttime", startTime, "scallcontext", context, "slocation", location,
                "ssdp", sdp)));
    }

    /** The gateway's answer: one codec, its media on 127.0.0.1 and the candidate for it. */
    private String gatewaySdp(String[] codec) {
        int port = gatewayPorts.getAndIncrement();
        return "v=0\r\no=gateway " + port + " 1 IN IP4 127.0.0.1\r\ns=gateway\r\nt=0 0\r\nm=audio " + port
                + " UDP/TLS/RTP/SAVPF " + codec[0] + "\r\nc=IN IP4 127.0.0.1\r\na=mid:0\r\na=setup:passive\r\na=sendrecv\r\na=rtpmap:"
                + codec[0] + " " + codec[1] + "\r\na=ptime:20\r\na=candidate:1 1 udp 2130706431 127.0.0.1 " + port + " typ host\r\n";
    }

    private static String audioLine(String sdp) {
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=audio")) {
                return line.trim();
            }
        }
        return "";
    }

    private void to(String phone, JsonObject message) {
        for (StandInServer.Session s : server.sessionsOf(phone)) {
            s.send(message);
        }
    }

    private static String digits(String number) {
        return number.replaceAll("[^0-9]", "");
    }

    private static String text(JsonObject request, String key) {
        return StandInServer.text(request, key);
    }

    private static JsonObject broadcast(String action, JsonObject extras) {
        JsonObject message = new JsonObject();
        message.addProperty("broadcast", action);
        message.add("extras", extras);
        return message;
    }

    private static JsonObject push(JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("id", UUID.randomUUID().toString());
        message.add("push", data);
        return message;
    }

    /** {key: value, ...} with String, Number, Boolean or JSON values. */
    private static JsonObject json(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                o.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                o.addProperty(key, (Boolean) value);
            } else {
                o.addProperty(key, String.valueOf(value));
            }
        }
        return o;
    }
}

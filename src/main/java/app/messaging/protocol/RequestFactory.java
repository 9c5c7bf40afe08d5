/*
 * Turns method arguments into protocol requests. Each builder passes an op name and alternating
 * key/value pairs to request, which puts "op" first and converts every value through wire. wire
 * maps null to "", enums to ordinals, lists to JSON arrays (recursively) and payload classes to
 * empty objects, and it leaves strings, numbers and booleans as they are. The builders keep no
 * state, so one instance can be shared. The order of pairs does not matter, except that a repeated
 * key keeps its last value.
 */
package app.messaging.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the requests of the signalling protocol. A request is one JSON object: "op" names it and
 * the other fields carry the arguments as given; enums go as their ordinals, lists as arrays.
 * RequestQueue sends each as one line to the signalling server.
 */
public class RequestFactory {

    /** {"op": op, key1: value1, key2: value2, ...} */
    static JSONObject request(String op, Object... keysAndValues) {
        // A fresh object on every call, so a returned request is never shared between callers.
        JSONObject request = new JSONObject();
        try {
            // A key "op" among the pairs would overwrite this, because put replaces an existing
            // key.
            request.put("op", op);
            // An odd trailing key is dropped because the loop needs i + 1 in range; for example
            // ("a", 1, "b") gives {"op": op, "a": 1}.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                // A non-String key throws ClassCastException, and org.json rejects non-finite
                // doubles; both are caught below.
                request.put((String) keysAndValues[i], wire(keysAndValues[i + 1]));
            }
        } catch (Exception e) {
            // Callers get an unchecked IllegalArgumentException with the original exception as its
            // cause.
            throw new IllegalArgumentException(e);
        }
        return request;
    }

    /**
     * Example: List.of("a", null) becomes ["a", ""], and CallType.E_VIDEOCALL becomes 1.
     */
    private static Object wire(Object value) {
        if (value == null) {
            // Mapping null to "" keeps the key present, because org.json's put with a null value
            // removes the key instead.
            return "";
        }
        if (value instanceof Enum) {
            // Ordinals shift if constants are reordered, so enum order is part of the wire format.
            return ((Enum<?>) value).ordinal();
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                // Items go through wire too, so nested lists and enums inside lists are also
                // converted.
                array.put(wire(item));
            }
            return array;
        }
        if (value instanceof MediaTypes.MediaPayload || value instanceof MediaTypes.GroupPayload) {
            // Both payload classes have no fields, so any instance encodes as {}.
            return new JSONObject();
        }
        // Strings, numbers and booleans pass through; any other object goes to org.json as it is.
        return value;
    }

    // account and session

    public JSONObject buildInit(String appId, int appKey, String brandPin, String dbUser, String dbPassword) {
        // appKey goes as a JSON number; the database credentials travel inside the request as
        // given.
        return request("init", "appId", appId, "appKey", appKey, "brandPin", brandPin, "dbUser", dbUser, "dbPassword", dbPassword);
    }

    public JSONObject buildSignIn(String username, String password, String brandPin) {
        // The password is placed in the request as given, with no hashing here.
        return request("signIn", "username", username, "password", password, "brandPin", brandPin);
    }

    public JSONObject buildContactReport(String mobile, String pin, String brandPin) {
        return request("contactReport", "mobile", mobile, "pin", pin, "brandPin", brandPin);
    }

    public JSONObject buildMobileNumberRegistration(String mobile, long transactionId) {
        // transactionId is a long, sent as a JSON number.
        return request("mobileNumberRegistration", "mobile", mobile, "transactionId", transactionId);
    }

    public JSONObject buildCodeVerification(String codeHash) {
        // Only the hash is sent; the caller computes it.
        return request("codeVerification", "codeHash", codeHash);
    }

    public JSONObject buildPinVerification(String mobile, String pin) {
        return request("pinVerification", "mobile", mobile, "pin", pin);
    }

    public JSONObject buildDeviceRegistration(String randomId, String pinCode, String phoneNumber, boolean loggedIn) {
        // loggedIn goes as JSON true or false.
        return request("deviceRegistration", "randomId", randomId, "pinCode", pinCode, "phoneNumber", phoneNumber, "loggedIn", loggedIn);
    }

    public JSONObject buildSessionCredentials(String randomId, String pinCode, String phoneNumber) {
        // Same three fields as deviceRegistration, without loggedIn.
        return request("sessionCredentials", "randomId", randomId, "pinCode", pinCode, "phoneNumber", phoneNumber);
    }

    public JSONObject buildPinUpdate(String username, String pin, String oldPin, String email, String brandPin, long time) {
        // time is a long, and the new and old pin both travel in this one request.
        return request("pinUpdate", "username", username, "pin", pin, "oldPin", oldPin, "email", email, "brandPin", brandPin, "time", time);
    }

    public JSONObject buildCredentialsUpdate(String password, String username, String brandPin, boolean autoLogin) {
        return request("credentialsUpdate", "password", password, "username", username, "brandPin", brandPin, "autoLogin", autoLogin);
    }

    public JSONObject buildAccountSync(String account, boolean full) {
        // full is a boolean flag, passed through unchanged.
        return request("accountSync", "account", account, "full", full);
    }

    public JSONObject buildPushToken(String randomId, String phoneNumber, String token, String brandPin) {
        return request("pushToken", "id", randomId, "randomId", phoneNumber, "token", token, "brandPin", brandPin);
    }

    public JSONObject buildDeleteAccount(String mobile) {
        return request("deleteAccount", "mobile", mobile);
    }

    public JSONObject buildSyncPendingData() {
        // With no pairs the loop never runs, so the request is just {"op": "syncPendingData"}.
        return request("syncPendingData");
    }

    // contacts and profile

    public JSONObject buildAddContacts(String owner, List<String> numbers) {
        // A null numbers list is sent as "" rather than an empty array; an empty list is sent as
        // [].
        return request("addContacts", "owner", owner, "numbers", numbers);
    }

    public JSONObject buildFetchContacts(String mobile) {
        return request("fetchContacts", "mobile", mobile);
    }

    public JSONObject buildContactUpdate(String phone, String contactId, String name) {
        return request("contactUpdate", "phone", phone, "contactId", contactId, "name", name);
    }

    public JSONObject buildContactName(String destination, String name) {
        return request("contactName", "destination", destination, "name", name);
    }

    public JSONObject buildInvite(String number, String name, String message) {
        return request("invite", "number", number, "name", name, "message", message);
    }

    public JSONObject buildProfileUpdate(String status, String name, String otherContact, String picture) {
        return request("profileUpdate", "status", status, "name", name, "otherContact", otherContact, "picture", picture);
    }

    /** kind: "contact" (own profile), "creategroup" or "editgroup" (groupId). */
    public JSONObject buildProfileSync(String kind, String groupId, String name, String description, String picture, int favourite, boolean sync) {
        // Every field is always present; a null groupId is sent as "", and favourite goes as a
        // JSON number.
        return request("profileSync", "kind", kind, "groupId", groupId, "name", name, "description", description,
                "picture", picture, "favourite", favourite, "sync", sync);
    }

    public JSONObject buildProfileName(String destination, String name) {
        return request("profileName", "destination", destination, "name", name);
    }

    public JSONObject buildStatusUpdate(String destination, String status) {
        return request("statusUpdate", "destination", destination, "status", status);
    }

    public JSONObject buildLastSeen(String destination, String recipient, long lastSeen) {
        // lastSeen goes as a JSON number.
        return request("lastSeen", "destination", destination, "recipient", recipient, "lastSeen", lastSeen);
    }

    public JSONObject buildPresence(String destination, String recipient, boolean composing) {
        // composing goes as a boolean, so true and false both use this one op.
        return request("presence", "destination", destination, "recipient", recipient, "composing", composing);
    }

    // chat

    public JSONObject buildTextMessage(String id, String destination, String body, long time, CallMediaTypes.MessageType type,
                                       String media, String latitude, String longitude, String attachment, String quote, String replaces) {
        // type goes as its ordinal, for example E_IMAGE as 4; the coordinates are already strings
        // and pass through unchanged.
        return request("textMessage", "id", id, "destination", destination, "body", body, "time", time, "type", type,
                "media", media, "latitude", latitude, "longitude", longitude, "attachment", attachment, "quote", quote, "replaces", replaces);
    }

    public JSONObject buildQuotedMessage(String id, String destination, String body, long time, CallMediaTypes.MessageType type,
                                         String media, String latitude, String longitude, String attachment, String quote, String replaces) {
        // Same field set as textMessage; only the op differs.
        return request("quotedMessage", "id", id, "destination", destination, "body", body, "time", time, "type", type,
                "media", media, "latitude", latitude, "longitude", longitude, "attachment", attachment, "quote", quote, "replaces", replaces);
    }

    public JSONObject buildChatMessage(String id, String destination, String body, long time, CallTypes.CallDirection direction,
                                       String callId, boolean hasMedia, String caption, String media, String region) {
        // direction can only be E_OUTGOING, so it is always 0 on the wire.
        return request("chatMessage", "id", id, "destination", destination, "body", body, "time", time, "direction", direction,
                "callId", callId, "hasMedia", hasMedia, "caption", caption, "media", media, "region", region);
    }

    public JSONObject buildMediaMessage(String id, String destination, String mimeType, MediaTypes.MediaPayload payload, String caption) {
        // payload always encodes as {}, or as "" when null, so no media bytes travel in this
        // request.
        return request("mediaMessage", "id", id, "destination", destination, "mimeType", mimeType, "payload", payload, "caption", caption);
    }

    public JSONObject buildLocation(String destination, String recipient, String contentType, MediaTypes.MediaPayload payload, String contentLength) {
        // contentLength is a string here, not a number.
        return request("location", "destination", destination, "recipient", recipient, "contentType", contentType, "payload", payload, "contentLength", contentLength);
    }

    public JSONObject buildForwardMessages(List<String> recipients) {
        // recipients becomes a JSON array in list order.
        return request("forwardMessages", "recipients", recipients);
    }

    public JSONObject buildChatDeliveredReceipt(String destination, String messageId, long time) {
        return request("chatDeliveredReceipt", "destination", destination, "messageId", messageId, "time", time);
    }

    public JSONObject buildChatAcknowledge(String destination, String messageId, long time) {
        // Same fields as chatDeliveredReceipt, under a different op.
        return request("chatAcknowledge", "destination", destination, "messageId", messageId, "time", time);
    }

    public JSONObject buildChatReceipt(String destination, String messageId, long time, String author) {
        // author is added to the destination, message id and time that the other receipts carry.
        return request("chatReceipt", "destination", destination, "messageId", messageId, "time", time, "author", author);
    }

    public JSONObject buildGroupChatDeliveredReceipt(String groupId, String messageId, long time, String author) {
        // groupId takes the place of destination, and author is added.
        return request("groupChatDeliveredReceipt", "groupId", groupId, "messageId", messageId, "time", time, "author", author);
    }

    public JSONObject buildMarkRead(List<String> messageIds) {
        // One request covers many messages; an empty list is sent as [].
        return request("markRead", "messageIds", messageIds);
    }

    public JSONObject buildMessageStatusUpdate(List<String> messageIds, int status) {
        // status is a plain int, not checked against any range.
        return request("messageStatusUpdate", "messageIds", messageIds, "status", status);
    }

    public JSONObject buildRemoveMessages(List<String> messageIds) {
        return request("removeMessages", "messageIds", messageIds);
    }

    public JSONObject buildDeleteMessage(String destination) {
        return request("deleteMessage", "destination", destination);
    }

    public JSONObject buildClearChatHistory(String destination) {
        return request("clearChatHistory", "destination", destination);
    }

    public JSONObject buildChatMute(String recipient, String soundUrl, boolean mute) {
        // mute goes as a boolean, so this one op both sets and clears it.
        return request("chatMute", "recipient", recipient, "soundUrl", soundUrl, "mute", mute);
    }

    public JSONObject buildCancelRequest(String destination) {
        return request("cancelRequest", "destination", destination);
    }

    public JSONObject buildDirectedMessage(String destination, String body, List<String> recipients, DirectionTypes.SendDirection direction, List<String> origins) {
        // Two lists and a direction: E_TO_SERVER goes as 1, and a null list as "".
        return request("directedMessage", "destination", destination, "body", body, "recipients", recipients, "direction", direction, "origins", origins);
    }

    public JSONObject buildBroadcast(String destination, List<String> recipients, DirectionTypes.SendDirection direction) {
        return request("broadcast", "destination", destination, "recipients", recipients, "direction", direction);
    }

    public JSONObject buildBroadcastWithAttachments(String destination, List<String> recipients, DirectionTypes.SendDirection direction, String broadcastTo, List<String> texts) {
        // broadcastTo is a single string beside the recipients array; texts becomes an array.
        return request("broadcastWithAttachments", "destination", destination, "recipients", recipients, "direction", direction, "broadcastTo", broadcastTo, "texts", texts);
    }

    public JSONObject buildBroadcastTo(String destination, List<String> recipients, DirectionTypes.SendDirection direction) {
        // Same fields as broadcast, under a different op.
        return request("broadcastTo", "destination", destination, "recipients", recipients, "direction", direction);
    }

    // SMS

    public JSONObject buildSms(String destination, String did, String message, String smsId) {
        return request("sms", "destination", destination, "did", did, "message", message, "smsId", smsId);
    }

    public JSONObject buildDocument(String id, CallTypes.CallMedium medium, String destination, String content, long time,
                                    CallTypes.CallDirection direction, String number, String reference) {
        // medium encodes delivery as 0 and read as 1; direction is always 0.
        return request("document", "id", id, "medium", medium, "destination", destination, "content", content, "time", time,
                "direction", direction, "number", number, "reference", reference);
    }

    // groups

    public JSONObject buildGroupMessage(String name, MediaTypes.GroupPayload payload, List<String> members, List<String> admins, List<String> features,
                                        boolean hasMembers, boolean hasAdmins, boolean hasFeatures, String owner, String mediaType, long time) {
        // The has-flags are sent as given and are not derived from the lists, so a non-empty
        // members list can travel with hasMembers false; payload encodes as {}.
        return request("groupMessage", "name", name, "payload", payload, "members", members, "admins", admins, "features", features,
                "hasMembers", hasMembers, "hasAdmins", hasAdmins, "hasFeatures", hasFeatures, "owner", owner, "mediaType", mediaType, "time", time);
    }

    public JSONObject buildAddGroupMembers(String groupId, List<String> members) {
        // members becomes an array; removal uses the same shape under a different op.
        return request("addGroupMembers", "groupId", groupId, "members", members);
    }

    public JSONObject buildRemoveGroupMembers(String groupId, List<String> members) {
        return request("removeGroupMembers", "groupId", groupId, "members", members);
    }

    public JSONObject buildGroupName(String groupId, String name) {
        return request("groupName", "groupId", groupId, "name", name);
    }

    public JSONObject buildGroupStatus(String groupId, String description) {
        return request("groupStatus", "groupId", groupId, "description", description);
    }

    public JSONObject buildGroupSettings(String groupId, String content, String contentHex) {
        return request("groupSettings", "groupId", groupId, "content", content, "contentHex", contentHex);
    }

    public JSONObject buildGroupInviteAccept(String groupId) {
        return request("groupInviteAccept", "groupId", groupId);
    }

    public JSONObject buildLeaveGroup(String groupId) {
        return request("leaveGroup", "groupId", groupId);
    }

    public JSONObject buildGroupListRequest(String owner) {
        return request("groupListRequest", "owner", owner);
    }

    // chat file transfers: the file goes to the server whole, as Base64, under its key

    public JSONObject buildFileUpload(String key, String data) {
        // The whole Base64 text sits in one JSON string, so the request grows with the file, to
        // about four thirds of its size.
        return request("uploadFile", "key", key, "data", data);
    }

    public JSONObject buildFileDownload(String key, String chatId, int offset) {
        // offset is an int, so it cannot express positions beyond 2,147,483,647.
        return request("downloadFile", "key", key, "chatId", chatId, "offset", offset);
    }

    // calls and streams

    public JSONObject buildStartCall(String destination, CallTypes.CallType type, String callId, long time, int bytes, String latitude, String longitude, String caption) {
        // type goes as its ordinal (voice 0, video 1, PSTN 2), and bytes is an int.
        return request("startCall", "destination", destination, "type", type, "callId", callId, "time", time, "bytes", bytes,
                "latitude", latitude, "longitude", longitude, "caption", caption);
    }

    public JSONObject buildCallInvite(String destination, CallTypes.CallType type, String callId, String mediaType, long bitrate, boolean payload, String latitude, String longitude) {
        // bitrate is a long and payload a boolean here.
        return request("callInvite", "destination", destination, "type", type, "callId", callId, "mediaType", mediaType, "bitrate", bitrate,
                "payload", payload, "latitude", latitude, "longitude", longitude);
    }

    public JSONObject buildVoiceCall(String destination, CallTypes.CallType type, String callId, String mediaType, String caption, boolean payload, String vcard, String caption2, String caption3) {
        // payload is a boolean here, as in callInvite; vcard and the three caption strings pass
        // through unchanged.
        return request("voiceCall", "destination", destination, "type", type, "callId", callId, "mediaType", mediaType, "caption", caption,
                "payload", payload, "vcard", vcard, "caption2", caption2, "caption3", caption3);
    }

    public JSONObject buildVideoCall(String destination, CallTypes.CallType type, String callId, String mediaType, boolean localCandidates, long payload, boolean remoteConfigurations, String latitude, String longitude) {
        // payload is a long here, so the same key carries a number in videoCall and pstnCall but a
        // boolean in callInvite and voiceCall.
        return request("videoCall", "destination", destination, "type", type, "callId", callId, "mediaType", mediaType, "localCandidates", localCandidates,
                "payload", payload, "remoteConfigurations", remoteConfigurations, "latitude", latitude, "longitude", longitude);
    }

    public JSONObject buildPstnCall(String destination, CallTypes.CallType type, String callId, String mediaType, long payload, boolean localCandidates, String latitude, String longitude) {
        return request("pstnCall", "destination", destination, "type", type, "callId", callId, "mediaType", mediaType, "payload", payload,
                "localCandidates", localCandidates, "latitude", latitude, "longitude", longitude);
    }

    public JSONObject buildPstnInvite(String destination, CallTypes.CallType type, String callId, long time, int bytes, String caption, String latitude, String longitude) {
        // Same keys as startCall; only the argument order differs, with caption coming before the
        // coordinates.
        return request("pstnInvite", "destination", destination, "type", type, "callId", callId, "time", time, "bytes", bytes,
                "caption", caption, "latitude", latitude, "longitude", longitude);
    }

    public JSONObject buildCallEnd(String destination, CallTypes.CallType type, String callId, boolean receipt) {
        // callEnd, callRecord and callState share these four fields; only the op tells them apart.
        return request("callEnd", "destination", destination, "type", type, "callId", callId, "receipt", receipt);
    }

    public JSONObject buildCallRecord(String destination, CallTypes.CallType type, String callId, boolean receipt) {
        return request("callRecord", "destination", destination, "type", type, "callId", callId, "receipt", receipt);
    }

    public JSONObject buildCallState(String destination, CallTypes.CallType type, String callId, boolean receipt) {
        return request("callState", "destination", destination, "type", type, "callId", callId, "receipt", receipt);
    }

    public JSONObject buildMediaStatus(String destination, CallMediaTypes.MediaKind kind, String callId, boolean receipt) {
        // kind goes as its ordinal: voice 0, video 1.
        return request("mediaStatus", "destination", destination, "kind", kind, "callId", callId, "receipt", receipt);
    }

    public JSONObject buildSocketConnect(String destination, String callId, String mediaType, int port, String sdp, long time) {
        // port is an int and time a long; sdp passes through as one string.
        return request("socketConnect", "destination", destination, "callId", callId, "mediaType", mediaType, "port", port, "sdp", sdp, "time", time);
    }

    public JSONObject buildStreamOffline(String destination, long time) {
        return request("streamOffline", "destination", destination, "time", time);
    }

    public JSONObject buildCancelStream(String recipient) {
        return request("cancelStream", "recipient", recipient);
    }

    // hold and video of a call in progress

    public JSONObject buildHoldRequest(String callId, CallTypes.CallType type, String destination, boolean hold) {
        // hold true asks to hold and false to resume, both under the same op.
        return request("holdRequest", "callId", callId, "type", type, "destination", destination, "hold", hold);
    }

    /** side 2: our own video, 1: the peer's video as we receive it. */
    public JSONObject buildVideoEnabled(String callId, int side, String destination, boolean enabled) {
        // side is not range-checked here; any int is sent as given.
        return request("videoEnabled", "callId", callId, "side", side, "destination", destination, "enabled", enabled);
    }
}

package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN, not part of the app: the chat part of the stand-in signalling server. It relays what
 * signed-in connections send (the ops of app.messaging.protocol.RequestFactory that
 * app.account.ChatMessenger and GroupManager use) to the other side in the form the app takes:
 * <ul>
 * <li>textMessage (text, contact card, location, file): push 9 to the person, 55 to the other
 * members of a group, and the sender's own copy 319 / 331 to the sender's connections; the
 * connection that stored its own row already (a file or a location) gets status 1 instead;</li>
 * <li>chatDeliveredReceipt / chatAcknowledge (a person's), groupChatDeliveredReceipt /
 * chatReceipt (a group member's): status 4 (delivered) / 5 (read) to the message's sender;</li>
 * <li>presence with no group or a group id: typing, as the presence broadcast;</li>
 * <li>uploadFile / downloadFile: files kept in memory as the Base64 text uploaded under their
 * key; the download answers with a "file" line;</li>
 * <li>sms: push 365 to the number when it is an account, 371 to the sender's connections, and
 * the SMS recorded among the sender's SMS costs (RestPayments);
 * document (an SMS status report): sms_status 4 / 5 to the SMS's sender;</li>
 * <li>the user's own profile (profileSync contact): kept, and answered with a "profile" line (the
 * picture as Base64; without sync the kept one), which the sign-in answer carries too;</li>
 * <li>groups (profileSync creategroup / editgroup, addGroupMembers, groupInviteAccept,
 * removeGroupMembers, groupName, groupStatus, leaveGroup, groupListRequest): "group" lines to
 * the members and a system message (chat type 9 created, 10 members, 11 name or status);
 * clearChatHistory: "clear" to the user's connections; forwardMessages: resends kept messages.</li>
 * </ul>
 * Every store line comes with the chat-updated broadcast that the chat screens refresh on.
 */
final class ChatRelay implements StandInServer.Part {

    // the app's broadcast actions (app.common.ChatActions)
    static final String CHAT_UPDATED = "app.chat.CHAT_UPDATED";
    static final String PRESENCE_UPDATED = "app.chat.PRESENCE_UPDATED";

    private static final Set<String> OPS = new HashSet<>(Arrays.asList("textMessage", "forwardMessages",
            "chatDeliveredReceipt", "chatAcknowledge", "groupChatDeliveredReceipt", "chatReceipt", "presence",
            "uploadFile", "downloadFile", "sms", "document", "profileSync", "addGroupMembers", "groupInviteAccept",
            "removeGroupMembers", "groupName", "groupStatus", "leaveGroup", "clearChatHistory", "groupListRequest"));

    /** A group and the numbers of its members. */
    static final class Group {
        final String id;
        volatile String name;
        volatile String description;
        final Set<String> members = ConcurrentHashMap.newKeySet();

        Group(String id, String name, String description) {
            this.id = id;
            this.name = name;
            this.description = description;
        }
    }

    private final StandInServer server;
    private final Map<String, String> files = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    /** Relayed messages by chat id, each its textMessage request with the sender as "from". */
    private final Map<String, JsonObject> messages = new ConcurrentHashMap<>();
    private final Map<String, String> smsSenders = new ConcurrentHashMap<>();
    /** The users' own profiles (profileSync "contact"), by number: id, name, status, picture. */
    private final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();

    ChatRelay(StandInServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StandInServer.Session session, String op, JsonObject request) {
        if (!OPS.contains(op)) {
            return false;
        }
        String me = session.phone;
        if (op.equals("presence") && !text(request, "recipient").isEmpty() && !groups.containsKey(text(request, "recipient"))) {
            return false; // not a chat's typing state
        }
        if (me.isEmpty()) {
            return true; // not signed in: dropped
        }
        Group group = groups.get(text(request, op.equals("clearChatHistory") ? "destination" : "groupId"));
        switch (op) {
            case "textMessage":
                relay(session, request, true);
                break;
            case "forwardMessages":
                for (JsonElement entry : request.getAsJsonArray("recipients")) {
                    JsonObject recipient = JsonParser.parseString(entry.getAsString()).getAsJsonObject();
                    for (JsonElement id : recipient.getAsJsonArray("messages")) {
                        JsonObject kept = messages.get(id.getAsString());
                        if (kept != null && canSee(kept, me)) {
                            JsonObject copy = kept.deepCopy();
                            copy.addProperty("id", UUID.randomUUID().toString());
                            copy.addProperty("destination", text(recipient, "id"));
                            relay(session, copy, false);
                        }
                    }
                }
                break;
            case "chatDeliveredReceipt":
            case "groupChatDeliveredReceipt":
            case "chatAcknowledge":
            case "chatReceipt": {
                JsonObject kept = messages.get(text(request, "messageId"));
                if (kept != null) {
                    int status = op.endsWith("DeliveredReceipt") ? 4 : 5;
                    sendTo(kept.get("from").getAsString(), store("status", "chat_id", text(request, "messageId"), status));
                }
                break;
            }
            case "presence": {
                JsonObject extras = new JsonObject();
                extras.addProperty("number", me);
                extras.addProperty("groupid", text(request, "recipient"));
                extras.addProperty("composing", request.get("composing").getAsBoolean());
                JsonObject line = new JsonObject();
                line.addProperty("broadcast", PRESENCE_UPDATED);
                line.add("extras", extras);
                Group typingIn = groups.get(text(request, "recipient"));
                for (String member : typingIn != null ? typingIn.members : Set.of(number(text(request, "destination")))) {
                    if (!member.equals(me)) {
                        sendTo(member, line);
                    }
                }
                break;
            }
            case "uploadFile":
                files.put(text(request, "key"), text(request, "data"));
                break;
            case "downloadFile": {
                JsonObject file = new JsonObject();
                file.addProperty("chatId", text(request, "chatId"));
                int offset = request.get("offset").getAsInt();
                file.addProperty("offset", offset);
                String data = files.get(text(request, "key"));
                if (data != null) {
                    byte[] bytes = Base64.getDecoder().decode(data);
                    file.addProperty("data", Base64.getEncoder().encodeToString(Arrays.copyOfRange(bytes, Math.min(offset, bytes.length), bytes.length)));
                }
                JsonObject line = new JsonObject();
                line.add("file", file);
                session.send(line);
                break;
            }
            case "sms": {
                String to = number(text(request, "destination"));
                String did = text(request, "did");
                smsSenders.put(text(request, "smsId"), me);
                RestPayments.of(server).recordSms(me, to);
                Map<String, String> sms = payload("ssmsid", text(request, "smsId"), "smessageid", text(request, "smsId"),
                        "sdstmobNu", to, "ullsendtime", String.valueOf(System.currentTimeMillis()), "smessage", text(request, "message"),
                        "bIsreply", "0", "soldsmsId", "");
                pushTo(me, with(sms, "text", "371", "smobnu", to, "sfromnumber", did, "direction", "0"));
                pushTo(to, with(sms, "text", "365", "smobnu", me, "sfromnumber", did.isEmpty() ? me : did, "direction", "1"));
                break;
            }
            case "document": { // an SMS status report: medium 0 delivered, 1 read
                String sender = smsSenders.get(text(request, "id"));
                if (sender != null) {
                    sendTo(sender, store("status", "sms_id", text(request, "id"), request.get("medium").getAsInt() == 0 ? 4 : 5));
                }
                break;
            }
            case "profileSync":
                if (text(request, "kind").equals("creategroup")) {
                    Group created = new Group("g" + UUID.randomUUID(), text(request, "name"), text(request, "description"));
                    created.members.add(me);
                    groups.put(created.id, created);
                    JsonObject line = groupLine(created, false);
                    line.getAsJsonObject("extras").addProperty("created", true);
                    sendTo(me, line);
                    announce(created, me, 9, name(me) + " created the group '" + created.name + "'");
                } else if (text(request, "kind").equals("editgroup") && group != null && group.members.contains(me)) {
                    group.name = text(request, "name");
                    group.description = text(request, "description");
                    announce(group, me, 11, name(me) + " changed the group to '" + group.name + "'");
                } else if (text(request, "kind").equals("contact")) {
                    JsonObject profile = profile(me);
                    profile.addProperty("name", text(request, "name"));
                    profile.addProperty("status", text(request, "description"));
                    if (request.get("sync").getAsBoolean()) {
                        profile.addProperty("picture", text(request, "picture"));
                    }
                    JsonObject line = store("profile", null, null, 0);
                    line.add("profile", profile);
                    sendTo(me, line);
                }
                break;
            case "addGroupMembers":
            case "groupInviteAccept":
                if (group != null && (group.members.contains(me) || op.equals("groupInviteAccept"))) {
                    JsonArray added = op.equals("addGroupMembers") ? request.getAsJsonArray("members") : new JsonArray();
                    if (op.equals("groupInviteAccept")) {
                        added.add(me);
                    }
                    StringBuilder names = new StringBuilder();
                    for (JsonElement m : added) {
                        if (group.members.add(number(m.getAsString()))) {
                            names.append(names.length() > 0 ? ", " : "").append(name(number(m.getAsString())));
                        }
                    }
                    announce(group, me, 10, name(me) + " added " + names);
                }
                break;
            case "removeGroupMembers":
                if (group != null && group.members.contains(me)) {
                    for (JsonElement m : request.getAsJsonArray("members")) {
                        if (group.members.remove(number(m.getAsString()))) {
                            sendTo(number(m.getAsString()), groupLine(group, true));
                            announce(group, me, 10, name(me) + " removed " + name(number(m.getAsString())));
                        }
                    }
                }
                break;
            case "groupName":
            case "groupStatus":
                if (group != null && group.members.contains(me)) {
                    if (op.equals("groupName")) {
                        group.name = text(request, "name");
                    } else {
                        group.description = text(request, "description");
                    }
                    announce(group, me, 11, name(me) + (op.equals("groupName") ? " renamed the group to '" + group.name + "'"
                            : " set the group status to '" + group.description + "'"));
                }
                break;
            case "leaveGroup":
                if (group != null && group.members.remove(me)) {
                    sendTo(me, groupLine(group, true));
                    announce(group, me, 10, name(me) + " left");
                }
                break;
            case "clearChatHistory": {
                JsonObject line = store("clear", null, null, 0);
                line.addProperty("clear", text(request, "destination"));
                sendTo(me, line);
                break;
            }
            default: // groupListRequest
                for (Group g : groups.values()) {
                    if (g.members.contains(me)) {
                        session.send(groupLine(g, false));
                    }
                }
        }
        return true;
    }

    /**
     * Relays a chat message from the session's user: a group's (its members only) or a person's.
     * ownRowStored: the sending connection stored the row itself when it is a file or a location.
     */
    private void relay(StandInServer.Session from, JsonObject request, boolean ownRowStored) {
        String id = text(request, "id");
        int type = request.get("type").getAsInt();
        Group group = groups.get(text(request, "destination"));
        if (group != null && !group.members.contains(from.phone)) {
            return;
        }
        JsonObject kept = request.deepCopy();
        kept.addProperty("from", from.phone);
        messages.put(id, kept);
        String file = files.get(text(request, "body"));
        Map<String, String> message = payload("uchatid", id, "data", text(request, "body"),
                "usendtime", String.valueOf(System.currentTimeMillis()), "stchattype", String.valueOf(type),
                "sfilename", text(request, "attachment"), "scontenttype", text(request, "media"), "sthumbnailurl", "",
                "soldchatid", text(request, "quote"),
                "ufilesize", String.valueOf(file == null ? 0 : Base64.getDecoder().decode(file).length),
                "sgroupid", group == null ? "" : group.id);
        boolean stored = ownRowStored && (type == 3 || type == 4 || type == 5 || type == 7 || type == 8);
        String destination = number(text(request, "destination"));
        Map<String, String> own = with(message, "text", group == null ? "319" : "331", "smobnu", group == null ? destination : from.phone);
        for (StandInServer.Session s : server.sessionsOf(from.phone)) {
            if (stored && s == from) {
                s.send(store("status", "chat_id", id, 1));
            } else {
                s.push(json(own));
            }
        }
        for (String member : group == null ? Set.of(destination) : group.members) {
            if (!member.equals(from.phone)) {
                pushTo(member, with(message, "text", group == null ? "9" : "55", "smobnu", from.phone));
            }
        }
    }

    /** Tells every member the group as it is now, then a system message of chat type type. */
    private void announce(Group group, String actor, int type, String text) {
        for (String member : group.members) {
            sendTo(member, groupLine(group, false));
            pushTo(member, payload("text", "55", "smobnu", actor, "uchatid", UUID.randomUUID().toString(), "data", text,
                    "usendtime", String.valueOf(System.currentTimeMillis()), "stchattype", String.valueOf(type),
                    "ufilesize", "0", "sgroupid", group.id, "sfilename", "", "scontenttype", "", "sthumbnailurl", "",
                    "soldchatid", ""));
        }
    }

    private static JsonObject groupLine(Group group, boolean left) {
        JsonObject row = new JsonObject();
        row.addProperty("group_id", group.id);
        row.addProperty("group_name", group.name);
        row.addProperty("group_dec", group.description);
        row.addProperty("group_profile_pic", "");
        row.addProperty("left", left);
        JsonObject line = store("group", null, null, 0);
        line.add("group", row);
        line.getAsJsonObject("extras").addProperty("groupid", group.id);
        return line;
    }

    /** A line that stores what it carries under kind ({idKey: id, "status"/"sms_status": status}), then broadcasts. */
    private static JsonObject store(String kind, String idKey, String id, int status) {
        JsonObject line = new JsonObject();
        JsonObject extras = new JsonObject();
        if (idKey != null) {
            JsonObject value = new JsonObject();
            value.addProperty(idKey, id);
            value.addProperty(idKey.equals("sms_id") ? "sms_status" : "status", status);
            line.add(kind, value);
            extras.addProperty(idKey.equals("sms_id") ? "smsid" : "chatid", id);
            extras.addProperty("status", status);
        }
        line.addProperty("broadcast", CHAT_UPDATED);
        line.add("extras", extras);
        return line;
    }

    /** Whether phone sent or received message. */
    private boolean canSee(JsonObject message, String phone) {
        Group group = groups.get(text(message, "destination"));
        return group != null ? group.members.contains(phone)
                : phone.equals(message.get("from").getAsString()) || phone.equals(number(text(message, "destination")));
    }

    /** phone's own profile: the one kept from its edits, else its account's name with an empty status and picture. */
    JsonObject profile(String phone) {
        return profiles.computeIfAbsent(phone, k -> {
            JsonObject profile = new JsonObject();
            profile.addProperty("id", k);
            profile.addProperty("name", server.account(k).name);
            profile.addProperty("status", "");
            profile.addProperty("picture", "");
            return profile;
        });
    }

    private void sendTo(String phone, JsonObject line) {
        for (StandInServer.Session s : server.sessionsOf(phone)) {
            s.send(line);
        }
    }

    private void pushTo(String phone, Map<String, String> payload) {
        server.push(phone, payload);
    }

    private String name(String phone) {
        StandInServer.Account account = server.account(phone);
        return account == null || account.name.isEmpty() ? phone : account.name;
    }

    private static String number(String n) {
        return n.replace("+", "");
    }

    private static Map<String, String> payload(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> with(Map<String, String> base, String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>(base);
        map.putAll(payload(keysAndValues));
        return map;
    }

    private static JsonObject json(Map<String, String> payload) {
        JsonObject data = new JsonObject();
        payload.forEach(data::addProperty);
        return data;
    }

    private static String text(JsonObject request, String key) {
        return StandInServer.text(request, key);
    }
}

/*
 * Loads the accounts and their balances from the data file, then sets up the other parts in order:
 * CallRelay and ChatRelay, the signalling socket, the REST server with payments read from
 * payments.json next to the data file, Registration and the account endpoints. A daemon thread
 * that accepts connections is started last. Each accepted socket becomes a Session that runs on
 * its own daemon thread and reads one JSON request per line. init, the two sign-ins, push tokens
 * and contacts are handled here; any other op goes to the parts in list order until one of them
 * accepts it. A session leaves the copy-on-write list when its socket ends or a write fails. send
 * is synchronized so that lines written from different threads do not interleave.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN, not part of the app: a small replacement for the app's signalling server, which this
 * project cannot have. It speaks the app's protocol (app.messaging.transport.RequestQueue: one
 * JSON object a line over TCP, requests {"op": ...}; answers {"broadcast": action, "extras",
 * "settings"} and {"push": payload}) on 127.0.0.1 and keeps everything in memory: the accounts
 * (seeded from stubs/server/data.json) with their password and PIN, who is signed in on which
 * connection, push tokens and contact lists. Every answer comes from that state.
 *
 * Run: mvn -q test-compile exec:exec@stand-in   (signalling on port 5222 and the REST API on 8080, or the two arguments)
 * The app reaches it when its settings setings_server_host/setings_server_port point here.
 */
public class StandInServer implements Closeable {

    // the app's broadcast actions (app.common.ChatActions)
    static final String ACTION_INIT_RESULT = "app.chat.INIT_RESULT";
    static final String ACTION_LOGIN_RESULT = "app.chat.LOGIN_RESULT";

    /** One account, keyed by its phone number. */
    public static final class Account {
        public final String phone;
        public volatile String password;
        public volatile String pin;
        public final String randomId;
        public volatile String name;
        public volatile String pushToken = "";
        public volatile double balance;
        public final Set<String> contacts = ConcurrentHashMap.newKeySet();

        Account(String phone, String password, String pin, String randomId, String name) {
            this.phone = phone;
            this.password = password;
            this.pin = pin;
            this.randomId = randomId;
            this.name = name;
        }
    }

    /** A part of the protocol beyond accounts (calls, chats, ...): answers the ops it knows. */
    interface Part {
        boolean handle(Session session, String op, JsonObject request);
    }

    private final List<Part> parts = new CopyOnWriteArrayList<>();
    private final ChatRelay chat = new ChatRelay(this);
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final ServerSocket signalling;
    private final RestServer rest;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5222;
        int restPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        StandInServer server = new StandInServer(Paths.get("stubs/server/data.json"), port, restPort);
        System.out.println("stand-in signalling server on 127.0.0.1:" + server.signallingPort()
                + ", REST API on http://127.0.0.1:" + server.rest().port() + ", " + server.accounts.size() + " accounts");
        Thread.currentThread().join();
    }

    /**
     * Loads the accounts of the data file and listens on 127.0.0.1: signalling on port, the REST
     * API on restPort (0: any free port).
     */
    public StandInServer(Path data, int port, int restPort) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            addAccount(new Account(a.get("phone").getAsString(), a.get("password").getAsString(), a.get("pin").getAsString(),
                    a.get("randomId").getAsString(), a.get("name").getAsString()));
            account(a.get("phone").getAsString()).balance = a.get("balance").getAsDouble();
        }
        parts.add(new CallRelay(this));
        parts.add(chat);
        signalling = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        rest = new RestServer(this, restPort);
        RestPayments.register(this, rest, data.resolveSibling("payments.json"));
        parts.add(new Registration(this));
        RestAccount.register(this, rest);
        Thread acceptor = new Thread(this::accept, "stand-in-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int signallingPort() {
        return signalling.getLocalPort();
    }

    public RestServer rest() {
        return rest;
    }

    public Account account(String phone) {
        return accounts.get(phone);
    }

    void addAccount(Account account) {
        accounts.put(account.phone, account);
    }

    Iterable<Account> accounts() {
        return accounts.values();
    }

    /** The last one-time code issued to phone (sign-up or password reset); null if none. */
    public String otp(String phone) {
        return otps.get(phone);
    }

    /** A new one-time code for phone, which the stand-in prints in place of sending an SMS. */
    String issueOtp(String phone) {
        String code = String.format("%04d", new java.security.SecureRandom().nextInt(10000));
        otps.put(phone, code);
        System.out.println("stand-in: one-time code for " + phone + ": " + code);
        return code;
    }

    /** The connections signed in as phone. */
    List<Session> sessionsOf(String phone) {
        List<Session> signedIn = new java.util.ArrayList<>();
        for (Session s : sessions) {
            if (phone.equals(s.phone)) {
                signedIn.add(s);
            }
        }
        return signedIn;
    }

    /** Number of open connections. */
    public int connections() {
        return sessions.size();
    }

    /** Sends a push payload to every connection signed in as phone; false when there is none. */
    public boolean push(String phone, Map<String, String> payload) {
        JsonObject data = new JsonObject();
        payload.forEach(data::addProperty);
        List<Session> signedIn = sessionsOf(phone);
        for (Session s : signedIn) {
            s.push(data);
        }
        return !signedIn.isEmpty();
    }

    @Override
    public void close() {
        try {
            signalling.close();
        } catch (Exception ignored) {
        }
        rest.close();
        for (Session s : sessions) {
            s.close();
        }
    }

    private void accept() {
        while (!signalling.isClosed()) {
            try {
                Session session = new Session(signalling.accept());
                sessions.add(session);
                if (signalling.isClosed()) {
                    session.close(); // accepted while close() ran
                }
                Thread t = new Thread(session::run, "stand-in-session");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                if (!signalling.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** One app connection. */
    final class Session {
        private final Socket socket;
        private final Writer out;
        volatile String phone = "";

        Session(Socket socket) throws Exception {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    try {
                        handle(JsonParser.parseString(line).getAsJsonObject());
                    } catch (Exception e) {
                        System.err.println("stand-in: bad request " + line + ": " + e);
                    }
                }
            } catch (Exception ignored) {
            }
            close();
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }

        synchronized void send(JsonObject message) {
            try {
                out.write(message + "\n");
                out.flush();
            } catch (Exception e) {
                close();
            }
        }

        void broadcast(String action, JsonObject extras, JsonObject settings) {
            send(broadcastLine(action, extras, settings));
        }

        private JsonObject broadcastLine(String action, JsonObject extras, JsonObject settings) {
            JsonObject message = new JsonObject();
            message.addProperty("broadcast", action);
            message.add("extras", extras);
            if (settings != null) {
                message.add("settings", settings);
            }
            return message;
        }

        void push(JsonObject data) {
            JsonObject message = new JsonObject();
            message.addProperty("id", UUID.randomUUID().toString());
            message.add("push", data);
            send(message);
        }

        void handle(JsonObject request) {
            String op = request.get("op").getAsString();
            switch (op) {
                case "init": {
                    JsonObject message = new JsonObject();
                    message.addProperty("servertime", System.currentTimeMillis());
                    message.addProperty("broadcast", ACTION_INIT_RESULT);
                    message.add("extras", result("success", 0));
                    send(message);
                    break;
                }
                case "signIn":
                    signIn(text(request, "username"), text(request, "password"), false);
                    break;
                case "contactReport": // login with the PIN
                    signIn(text(request, "mobile"), text(request, "pin"), true);
                    break;
                case "pushToken": {
                    Account account = accounts.get(phone);
                    if (account != null) {
                        account.pushToken = text(request, "token");
                    }
                    break;
                }
                case "addContacts": {
                    Account account = accounts.get(phone);
                    if (account != null) {
                        for (JsonElement n : request.getAsJsonArray("numbers")) {
                            account.contacts.add(n.getAsString().replace("+", ""));
                        }
                    }
                    break;
                }
                default:
                    for (Part part : parts) {
                        if (part.handle(this, op, request)) {
                            return;
                        }
                    }
                    System.err.println("stand-in: no handler for " + op);
            }
        }

        /**
         * Checks the number's password (or PIN); on success this connection is the number's, and
         * an earlier connection of the same number is told that it was logged in elsewhere; the
         * answer carries the account's own profile.
         */
        private void signIn(String number, String secret, boolean byPin) {
            Account account = accounts.get(number.replace("+", ""));
            boolean ok = account != null && !secret.isEmpty() && secret.equals(byPin ? account.pin : account.password);
            if (!ok) {
                broadcast(ACTION_LOGIN_RESULT, result("failure", 401), null);
                return;
            }
            for (Session other : sessions) {
                if (other != this && account.phone.equals(other.phone)) {
                    JsonObject elsewhere = new JsonObject();
                    elsewhere.addProperty("text", "311");
                    other.push(elsewhere);
                    other.phone = "";
                }
            }
            phone = account.phone;
            JsonObject settings = new JsonObject();
            settings.addProperty("setings_loginstatus", "1");
            settings.addProperty("setings_username", account.phone);
            settings.addProperty("setings_password", account.password);
            settings.addProperty("setings_phoneNumber", account.phone);
            settings.addProperty("setings_randomid", account.randomId);
            JsonObject message = broadcastLine(ACTION_LOGIN_RESULT, result("success", 200), settings);
            message.add("profile", chat.profile(account.phone));
            send(message);
        }
    }

    static JsonObject result(String result, int code) {
        JsonObject extras = new JsonObject();
        extras.addProperty("RESULT", result);
        extras.addProperty("RESULTCODE", code);
        return extras;
    }

    static String text(JsonObject request, String key) {
        JsonElement e = request.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}

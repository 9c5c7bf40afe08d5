package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part, not part of the app: sign-up of a new account on the signalling connection, as
 * MessageGateway sends it. mobileNumberRegistration gives a number that has no account a random id
 * (stored in the app's settings) and a one-time code (StandInServer.issueOtp); codeVerification
 * checks the code's hash (SHA-256 of number + code, MessageGateway.verifyCode); sessionCredentials
 * then creates the account with the password (pinCode) and the code as its PIN, and tells every
 * account that has the number among its contacts that it joined (push 5). Each step answers
 * ChatActions.RESULT_ACTION with RESULT, RESULTCODE and "op", the step it answers.
 */
final class Registration implements StandInServer.Part {

    static final String RESULT_ACTION = "app.chat.RESULT";

    /** A registration in progress on one connection. */
    private static final class Pending {
        final String phone;
        final String randomId = UUID.randomUUID().toString();
        final String code;
        boolean verified;

        Pending(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }
    }

    private final StandInServer server;
    private final Map<StandInServer.Session, Pending> pending = new ConcurrentHashMap<>();

    Registration(StandInServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(StandInServer.Session session, String op, JsonObject request) {
        Pending registration = pending.get(session);
        switch (op) {
            case "mobileNumberRegistration": {
                String phone = StandInServer.text(request, "mobile").replace("+", "");
                if (phone.isEmpty() || server.account(phone) != null) {
                    answer(session, op, false, 409, null);
                    return true;
                }
                registration = new Pending(phone, server.issueOtp(phone));
                pending.put(session, registration);
                JsonObject settings = new JsonObject();
                settings.addProperty("setings_randomid", registration.randomId);
                settings.addProperty("setings_phoneNumber", phone);
                answer(session, op, true, 200, settings);
                return true;
            }
            case "codeVerification": {
                boolean ok = registration != null
                        && RestServer.token(registration.phone + registration.code).equals(StandInServer.text(request, "codeHash"));
                if (ok) {
                    registration.verified = true;
                }
                answer(session, op, ok, ok ? 200 : 401, null);
                return true;
            }
            case "sessionCredentials": {
                String password = StandInServer.text(request, "pinCode");
                if (registration == null || !registration.verified || password.isEmpty()) {
                    answer(session, op, false, 401, null);
                    return true;
                }
                pending.remove(session);
                server.addAccount(new StandInServer.Account(registration.phone, password, registration.code, registration.randomId, ""));
                for (StandInServer.Account other : server.accounts()) {
                    if (other.contacts.contains(registration.phone)) {
                        Map<String, String> joined = new HashMap<>();
                        joined.put("text", "5");
                        joined.put("sjoinedusermobnu", registration.phone);
                        server.push(other.phone, joined);
                    }
                }
                JsonObject settings = new JsonObject();
                settings.addProperty("setings_isalreadysignedup", "1");
                answer(session, op, true, 200, settings);
                return true;
            }
            default:
                return false;
        }
    }

    private static void answer(StandInServer.Session session, String op, boolean success, int code, JsonObject settings) {
        JsonObject extras = StandInServer.result(success ? "success" : "failure", code);
        extras.addProperty("op", op);
        session.broadcast(RESULT_ACTION, extras, settings);
    }
}

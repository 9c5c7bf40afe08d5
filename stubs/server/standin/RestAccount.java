package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN, not part of the app: the REST endpoints of the account screens (password reset,
 * profile balance and packages, call rates per country and the dialer's rate of a number, wallet
 * currencies, promotions, service settings), answering from the accounts of StandInServer and from
 * stubs/server/account.json (packages per number, currencies, rates per country ISO code,
 * promotions, service settings). A password reset changes the password the signalling stand-in
 * signs in with.
 */
final class RestAccount {

    private RestAccount() {
    }

    /** stubs/server/account.json */
    private static JsonObject seed;

    static void register(StandInServer server, RestServer rest) throws Exception {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/account.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();

        // {username} sends a code; {username, otp} checks it; {username, newpassword, otp} sets the password
        rest.endpoint("forgotmobilepassword", call -> {
            StandInServer.Account account = server.account(call.param("username").replace("+", "").trim());
            if (account == null) {
                throw new RestServer.Failure(404, "No account with this number");
            }
            if (call.param("otp").isEmpty()) {
                server.issueOtp(account.phone);
                return message("OTP sent");
            }
            if (!call.param("otp").equals(server.otp(account.phone))) {
                throw new RestServer.Failure(400, "Invalid OTP");
            }
            if (!call.param("newpassword").isEmpty()) {
                account.password = call.param("newpassword");
                return message("Password changed");
            }
            return message("OTP verified");
        });
        rest.endpoint("getbalance", call -> {
            JsonObject balance = new JsonObject();
            balance.addProperty("balance", String.format(Locale.US, "%.2f", rest.authenticate(call).balance));
            JsonArray list = new JsonArray();
            list.add(balance);
            return message(list);
        });
        rest.endpoint("getpackages", call -> {
            JsonElement packages = seed.getAsJsonObject("packages").get(rest.authenticate(call).phone);
            return data(packages == null ? new JsonArray() : packages);
        });
        rest.endpoint("getcountrycallsmsratesapp", call -> {
            rest.authenticate(call);
            JsonObject rates = seed.getAsJsonObject("rates").getAsJsonObject(call.param("countrycode").toUpperCase(Locale.US));
            if (rates == null) {
                rates = new JsonObject();
                for (String kind : new String[]{"outboundcallrates", "inboundcallrates", "outboundsmsrates", "inboundsmsrates"}) {
                    rates.add(kind, new JsonArray());
                }
            }
            return message(rates);
        });
        rest.endpoint("getcallrate", call -> {
            rest.authenticate(call);
            JsonObject best = rate("outboundcallrates", call.path.length > 0 ? call.path[0] : "");
            JsonArray list = new JsonArray();
            if (best != null) {
                list.add(best);
            }
            return message(list);
        });
        rest.endpoint("getcurrencyconversion", call -> {
            rest.authenticate(call);
            return message(seed.get("currencies"));
        });
        rest.endpoint("getpromotions", call -> {
            rest.authenticate(call);
            JsonArray promotions = new JsonArray();
            for (JsonElement p : seed.getAsJsonArray("promotions")) {
                if (p.getAsJsonObject().get("type").getAsString().equals(call.param("promotiontype"))) {
                    promotions.add(p);
                }
            }
            return message(promotions);
        });
    }

    /**
     * The rate row of kind (outboundcallrates, outboundsmsrates) of the longest dialling code the
     * number's digits start with, or null (getcallrate/<number>, the gateway's charge, the SMS costs).
     */
    static JsonObject rate(String kind, String number) {
        number = number.replaceAll("\\D", "");
        JsonObject best = null;
        for (Map.Entry<String, JsonElement> country : seed.getAsJsonObject("rates").entrySet()) {
            for (JsonElement rate : country.getValue().getAsJsonObject().getAsJsonArray(kind)) {
                String code = rate.getAsJsonObject().get("CountryCode").getAsString();
                if (number.startsWith(code) && (best == null || code.length() > best.get("CountryCode").getAsString().length())) {
                    best = rate.getAsJsonObject();
                }
            }
        }
        return best;
    }

    /** {"data": {"message": value}} */
    private static JsonObject message(JsonElement value) {
        JsonObject data = new JsonObject();
        data.add("message", value);
        return data(data);
    }

    private static JsonObject message(String text) {
        return message(new JsonPrimitive(text));
    }

    private static JsonObject data(JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.add("data", value);
        return answer;
    }
}

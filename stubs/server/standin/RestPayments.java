/*
 * Keeps payment state in memory for each server: the parsed payments file, the numbers catalogue,
 * who owns which number, caller IDs and each account's transactions. It is built once by register
 * and then changed only by the endpoint handlers. Most handlers are synchronized on the instance,
 * so a balance check, the deduction and the transaction record all happen together. Every handler
 * authenticates first. Replies are wrapped as {"data": ...} or {"data": {"message": ...}}, and
 * errors are thrown as RestServer.Failure, except in topUp, which reports its errors inside a 200
 * body. A card payment takes two calls: payment charges through card and returns an id, and
 * submitpayment then claims that id once and credits the balance. The crypto page charges, claims
 * and credits in one POST and always answers with a redirect.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN, not part of the app: the REST endpoints of virtual numbers, mobile top-up, adding
 * credit and the transaction lists. State is seeded from stubs/server/payments.json (the number
 * catalogue and who owns which, caller IDs, top-up countries/operators/products, service fees,
 * each account's transactions, call costs and SMS costs) and changed by the calls: a purchase
 * lowers Account.balance and lists the number, setclinumber changes the caller ID, delete returns
 * the number to the catalogue, a top-up lowers the balance and records a transaction, a paid card
 * or crypto payment (see Billing) raises it and records one, a charged PSTN call (CallRelay) lowers
 * it and is listed with the call costs, and an SMS that ChatRelay relays is recorded among the SMS
 * costs.
 */
public final class RestPayments {

    private static final Map<StandInServer, RestPayments> byServer = new ConcurrentHashMap<>();

    /** The card payment service ("PaymentMode" stripe) and the crypto payment page. */
    public final Billing card = new Billing("pi_");
    public final Billing crypto = new Billing("tx_");

    private final RestServer rest;
    private final JsonObject seed;
    private final Map<String, JsonObject> numbers = new LinkedHashMap<>();
    /** number -> owner's phone and purchase date */
    private final Map<String, String[]> owners = new ConcurrentHashMap<>();
    private final Map<String, String> callerIds = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> transactions = new ConcurrentHashMap<>();
    private int topUps;

    /** The payments part of this stand-in, for a test that makes a payment service answer paid. */
    public static RestPayments of(StandInServer server) {
        return byServer.get(server);
    }

    static void register(StandInServer server, RestServer rest, Path data) throws Exception {
        RestPayments p = new RestPayments(rest, JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject());
        byServer.put(server, p);
        rest.endpoint("listmynumbers", p::listMyNumbers);
        rest.endpoint("listcities", p::listCities);
        rest.endpoint("listnumbers", p::listNumbers);
        rest.endpoint("purchasenumber", p::purchaseNumber);
        rest.endpoint("setclinumber", p::setCliNumber);
        rest.endpoint("deletedidnumber", p::deleteNumber);
        rest.endpoint("topupcountries", call -> {
            p.auth(call);
            return data(p.seed.getAsJsonObject("topup").get("countries"));
        });
        rest.endpoint("topupoperators", call -> {
            p.auth(call);
            return data(p.catalogue("operators", call.param("countryid")));
        });
        rest.endpoint("topupproducts", call -> {
            p.auth(call);
            return data(p.catalogue("products", call.param("operatorid")));
        });
        rest.endpoint("topup", p::topUp);
        rest.endpoint("getservicefee", call -> {
            posted(call);
            p.auth(call);
            return data(p.seed.get("serviceFees"));
        });
        rest.endpoint("getpaymenthistory", call -> message(p.transactions(p.auth(call), null)));
        rest.endpoint("getrechargetransaction", call -> message(p.transactions(p.auth(call), "dtonesuccess")));
        rest.endpoint("didtransactioninfo", call -> data(p.transactions(p.auth(call), "did")));
        rest.endpoint("getcallcost", call -> data(p.seeded("calls", p.auth(call))));
        rest.endpoint("getusersmsdetails", call -> data(p.seeded("sms", p.auth(call))));
        rest.endpoint("payment", p::cardPayment);
        rest.endpoint("submitpayment", p::submitPayment);
        rest.endpoint("cryptotriplea", p::cryptoPage);
    }

    private RestPayments(RestServer rest, JsonObject seed) {
        this.rest = rest;
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("didNumbers")) {
            numbers.put(e.getAsJsonObject().get("number").getAsString(), e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("owned").entrySet()) {
            for (JsonElement number : e.getValue().getAsJsonArray()) {
                owners.put(number.getAsString(), new String[]{e.getKey(), "2024-03-06"});
            }
        }
        seed.getAsJsonObject("callerId").entrySet().forEach(e -> callerIds.put(e.getKey(), e.getValue().getAsString()));
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("transactions").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(t -> list.add(t.getAsJsonObject()));
            transactions.put(e.getKey(), list);
        }
    }

    /** The caller's account; getcallcost names its credentials loginusername/loginpassword. */
    private StandInServer.Account auth(RestServer.Call call) throws RestServer.Failure {
        call.params.putIfAbsent("password", call.param("loginpassword"));
        return rest.authenticate(call);
    }

    /** The service fee and the crypto page take their form, credentials too, as a POST body. */
    private static void posted(RestServer.Call call) throws RestServer.Failure {
        if (!"POST".equals(call.method)) {
            throw new RestServer.Failure(405, "Method not allowed: send the form as a POST");
        }
    }

    /** {"data": data}, an empty list for what the catalogue lacks */
    private static JsonObject data(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data == null ? new JsonArray() : data);
        return reply;
    }

    /** {"data": {"message": list}} */
    private static JsonObject message(JsonElement list) {
        JsonObject inner = new JsonObject();
        inner.add("message", list);
        JsonObject reply = new JsonObject();
        reply.add("data", inner);
        return reply;
    }

    private JsonElement catalogue(String kind, String key) {
        return seed.getAsJsonObject("topup").getAsJsonObject(kind).get(key);
    }

    /** Records an SMS from phone to the number to, at the SMS rate of to's country in account.json. */
    synchronized void recordSms(String phone, String to) {
        JsonObject rate = RestAccount.rate("outboundsmsrates", to);
        JsonObject sms = new JsonObject();
        sms.addProperty("creationdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        sms.addProperty("cost", money(rate == null ? 0 : rate.get("Rate").getAsDouble()));
        sms.addProperty("to_number", "+" + to);
        if (!seed.getAsJsonObject("sms").has(phone)) {
            seed.getAsJsonObject("sms").add(phone, new JsonArray());
        }
        seed.getAsJsonObject("sms").getAsJsonArray(phone).add(sms);
    }

    private synchronized JsonElement seeded(String kind, StandInServer.Account account) {
        JsonElement list = seed.getAsJsonObject(kind).get(account.phone);
        return list == null ? new JsonArray() : list;
    }

    /** The account's transactions, all or of one type, oldest first. */
    private synchronized JsonArray transactions(StandInServer.Account account, String type) {
        JsonArray list = new JsonArray();
        for (JsonObject t : transactions.getOrDefault(account.phone, new ArrayList<>())) {
            if (type == null || type.equals(t.get("type").getAsString())) {
                list.add(t);
            }
        }
        return list;
    }

    private synchronized JsonObject record(StandInServer.Account account, String type, double amount, double paid) {
        JsonObject t = new JsonObject();
        t.addProperty("type", type);
        t.addProperty("creationdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        t.addProperty("amount", Math.abs(amount));
        t.addProperty("cost", money(amount));
        t.addProperty("total_amount", money(paid));
        t.addProperty("username", "+" + account.phone);
        transactions.computeIfAbsent(account.phone, k -> new ArrayList<>()).add(t);
        return t;
    }

    /** A PSTN call's charge: the balance pays it, and getcallcost lists the call after the seeded ones. */
    synchronized void chargeCall(StandInServer.Account account, double cost, String number) {
        account.balance -= cost;
        JsonObject c = new JsonObject();
        c.addProperty("starttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        c.addProperty("callcost", cost);
        c.addProperty("to_number", number);
        JsonObject calls = seed.getAsJsonObject("calls");
        if (!calls.has(account.phone)) {
            calls.add(account.phone, new JsonArray());
        }
        calls.getAsJsonArray(account.phone).add(c);
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private synchronized JsonElement listMyNumbers(RestServer.Call call) throws Exception {
        StandInServer.Account account = auth(call);
        JsonArray mine = new JsonArray();
        for (Map.Entry<String, JsonObject> e : numbers.entrySet()) {
            String[] owner = owners.get(e.getKey());
            if (owner != null && owner[0].equals(account.phone)) {
                JsonObject n = e.getValue().deepCopy();
                n.addProperty("username", "+" + account.phone);
                n.addProperty("cli", callerIds.getOrDefault(account.phone, ""));
                n.addProperty("name", n.get("city").getAsString() + ", " + n.get("country").getAsString());
                n.addProperty("date", owner[1]);
                mine.add(n);
            }
        }
        return message(mine);
    }

    /** The numbers on offer in a country (ISO code), in one city when city is given. */
    private List<JsonObject> available(String country, String city) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : numbers.values()) {
            if (!owners.containsKey(n.get("number").getAsString()) && n.get("iso").getAsString().equalsIgnoreCase(country)
                    && (city.isEmpty() || n.get("city").getAsString().equals(city))) {
                list.add(n);
            }
        }
        return list;
    }

    private synchronized JsonElement listCities(RestServer.Call call) throws Exception {
        auth(call);
        JsonArray cities = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject n : available(call.param("country"), "")) {
            String city = n.get("city").getAsString();
            if (!seen.contains(city)) {
                seen.add(city);
                JsonObject c = new JsonObject();
                c.addProperty("city", city);
                cities.add(c);
            }
        }
        return message(cities);
    }

    private synchronized JsonElement listNumbers(RestServer.Call call) throws Exception {
        auth(call);
        JsonArray list = new JsonArray();
        available(call.param("country"), call.param("city")).forEach(list::add);
        return message(list);
    }

    /** Buys a number on offer: its setup and first month's price come off the balance. */
    private synchronized JsonElement purchaseNumber(RestServer.Call call) throws Exception {
        StandInServer.Account account = auth(call);
        JsonObject n = numbers.get(call.param("number"));
        if (n == null || owners.containsKey(call.param("number"))) {
            throw new RestServer.Failure(404, "This number is not available");
        }
        double price = n.get("monthly_price").getAsDouble() + n.get("setup_price").getAsDouble();
        if (account.balance < price) {
            throw new RestServer.Failure(402, "Insufficient balance to purchase this number");
        }
        account.balance -= price;
        owners.put(call.param("number"), new String[]{account.phone, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())});
        record(account, "did", -price, -price).addProperty("didnumber", call.param("number"));
        return message(new JsonArray());
    }

    private synchronized JsonElement setCliNumber(RestServer.Call call) throws Exception {
        StandInServer.Account account = owner(call);
        callerIds.put(account.phone, call.param("number"));
        return message(new JsonArray());
    }

    /** Gives an own number back to the catalogue; it stops being the caller ID. */
    private synchronized JsonElement deleteNumber(RestServer.Call call) throws Exception {
        StandInServer.Account account = owner(call);
        owners.remove(call.param("number"));
        callerIds.remove(account.phone, call.param("number"));
        return message(new JsonArray());
    }

    private StandInServer.Account owner(RestServer.Call call) throws Exception {
        StandInServer.Account account = auth(call);
        String[] owner = owners.get(call.param("number"));
        if (owner == null || !owner[0].equals(account.phone)) {
            throw new RestServer.Failure(404, "This number is not one of your numbers");
        }
        return account;
    }

    /**
     * Sends a product of the operator to destination_msisdn; price and service fee of the
     * catalogue come off the balance. The answer is 200 with {"code": 200, "data": ...} or
     * {"code": ..., "message": ...}.
     */
    private synchronized JsonElement topUp(RestServer.Call call) throws Exception {
        StandInServer.Account account = auth(call);
        JsonObject reply = new JsonObject();
        JsonObject product = null;
        JsonElement products = catalogue("products", call.param("operatorid"));
        for (JsonElement p : products == null ? new JsonArray() : products.getAsJsonArray()) {
            if (p.getAsJsonObject().get("id").getAsString().equals(call.param("product"))) {
                product = p.getAsJsonObject();
            }
        }
        if (product == null) {
            reply.addProperty("code", 404);
            reply.addProperty("message", "Unknown product");
            return reply;
        }
        double charge = product.get("price").getAsDouble() + product.get("serviceFee").getAsDouble();
        if (account.balance < charge) {
            reply.addProperty("code", 402);
            reply.addProperty("message", "Insufficient balance for this top-up");
            return reply;
        }
        account.balance -= charge;
        String id = "TP" + (2000 + ++topUps);
        JsonObject t = record(account, "dtonesuccess", -charge, -charge);
        t.addProperty("transactionid", id);
        t.addProperty("status", "Success");
        t.addProperty("topup_number", call.param("destination_msisdn"));
        JsonObject data = new JsonObject();
        data.addProperty("transactionid", id);
        data.addProperty("message", product.get("value").getAsString() + " sent to " + call.param("destination_msisdn"));
        reply.addProperty("code", 200);
        reply.add("data", data);
        return reply;
    }

    /** The card service (path "stripe"): a payment id when paid, else declined. */
    private JsonElement cardPayment(RestServer.Call call) throws Exception {
        if (call.path.length == 0 || !call.path[0].equals("stripe")) {
            throw new RestServer.Failure(404, "No such payment service");
        }
        String id = card.charge(call.param("username"), Double.parseDouble(call.param("originalamount")));
        if (id == null) {
            throw new RestServer.Failure(402, "Your card was declined");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("paymentid", id);
        reply.addProperty("status", "succeeded");
        return reply;
    }

    /** Credits the account with a paid card payment, once. */
    private synchronized JsonElement submitPayment(RestServer.Call call) throws Exception {
        StandInServer.Account account = auth(call);
        Double amount = card.claim(call.param("username"), call.param("paymentid"));
        if (amount == null) {
            throw new RestServer.Failure(402, "Payment not completed");
        }
        account.balance += amount;
        record(account, "stripe", amount, amount).addProperty("transactionid", call.param("paymentid"));
        return message(new JsonArray());
    }

    /**
     * The crypto payment page (path "dopayment", its form POSTed): redirects to the app's ?success= address after a
     * paid payment, which credits selected_amount, else to ?error=; unknown credentials go to login.
     */
    private synchronized JsonElement cryptoPage(RestServer.Call call) throws Exception {
        posted(call);
        StandInServer.Account account;
        try {
            account = auth(call);
        } catch (RestServer.Failure f) {
            throw new RestServer.Failure(302, "https://topup.example/login");
        }
        double amount = Double.parseDouble(call.param("selected_amount"));
        String id = crypto.charge(account.phone, amount);
        if (id == null) {
            throw new RestServer.Failure(302, "https://topup.example/?error=payment_not_completed");
        }
        crypto.claim(account.phone, id);
        account.balance += amount;
        record(account, "triplea", amount, amount + Double.parseDouble(call.param("service_fee"))).addProperty("transactionid", id);
        throw new RestServer.Failure(302, "https://topup.example/?success=" + id);
    }
}

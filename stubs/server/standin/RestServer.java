/*
 * Runs the JDK HttpServer on the loopback address with a single context for every path, and serve
 * sends each request to the Endpoint registered under its first path segment. The remaining
 * segments are URL-decoded into Call.path and the query goes into Call.params. A JSON body becomes
 * Call.json; any other body is parsed as a form into params. Call.param therefore checks params
 * before the JSON and gives "" when neither has the name. A thrown Failure becomes its own status
 * with an error body, plus a Location header for 3xx codes, and any other exception becomes a 500.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN, not part of the app: the HTTP side of stubs/server, answering the app's REST API
 * (ApiService, ApiUrls, HttpClient) on 127.0.0.1 for every API host the code names; the app sends
 * its requests here when its setting setings_api_server is "http://127.0.0.1:port". An endpoint
 * is the first path segment after /api/ ("/api/getbalance/%2B1555..." is "getbalance"); each is
 * registered with endpoint(name, handler). Requests carry the account as username ("+" and the
 * number) and password (SHA-256 hex of number + random id, the app's AppUtils.generateToken).
 * Errors answer {"error": {"message": ...}} with a non-200 code.
 */
public class RestServer {

    /** One request: its path segments after the endpoint, query, form or JSON parameters. */
    public static final class Call {
        public final String method;
        public final String[] path;
        public final Map<String, String> params = new HashMap<>();
        public JsonObject json = new JsonObject();

        Call(String method, String[] path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            if (value == null && json.has(name) && !json.get(name).isJsonNull()) {
                value = json.get(name).getAsString();
            }
            return value == null ? "" : value;
        }
    }

    /** An answer other than 200: {"error": {"message": message}}; a 3xx one redirects to message. */
    public static final class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Endpoint {
        JsonElement handle(Call call) throws Exception;
    }

    private final StandInServer server;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();

    RestServer(StandInServer server, int port) throws Exception {
        this.server = server;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void endpoint(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    void close() {
        http.stop(0);
    }

    /**
     * The account of the call's credentials (username and password, or the number in the path
     * and the password): a known number whose token matches, else a 401 failure.
     */
    public StandInServer.Account authenticate(Call call) throws Failure {
        String user = call.param("username");
        if (user.isEmpty() && call.path.length > 0) {
            user = call.path[0];
        }
        if (user.isEmpty()) {
            user = call.param("loginusername");
        }
        StandInServer.Account account = server.account(user.replace("+", "").trim());
        if (account == null || !token(account.phone + account.randomId).equals(call.param("password"))) {
            throw new Failure(401, "Invalid username or password");
        }
        return account;
    }

    static String token(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) {
        int code = 200;
        JsonElement body;
        try {
            String[] segments = exchange.getRequestURI().getRawPath().replaceFirst("^/+(api/+)?", "").split("/+");
            String[] rest = new String[Math.max(0, segments.length - 1)];
            for (int i = 0; i < rest.length; i++) {
                rest[i] = URLDecoder.decode(segments[i + 1], "UTF-8");
            }
            Call call = new Call(exchange.getRequestMethod(), rest);
            parse(exchange.getRequestURI().getRawQuery(), call.params);
            String content = read(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") && !content.isEmpty()) {
                call.json = JsonParser.parseString(content).getAsJsonObject();
            } else {
                parse(content, call.params);
            }
            Endpoint endpoint = endpoints.get(segments[0]);
            if (endpoint == null) {
                throw new Failure(404, "No such API: " + segments[0]);
            }
            body = endpoint.handle(call);
        } catch (Failure f) {
            code = f.code;
            body = error(f.getMessage());
            if (code / 100 == 3) {
                exchange.getResponseHeaders().set("Location", f.getMessage());
            }
        } catch (Exception e) {
            code = 500;
            body = error(String.valueOf(e));
        }
        try {
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static JsonObject error(String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("message", message);
        JsonObject error = new JsonObject();
        error.add("error", inner);
        return error;
    }

    private static void parse(String encoded, Map<String, String> into) throws Exception {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

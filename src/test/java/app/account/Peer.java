/*
 * Plays a second account over a plain socket, exchanging newline-separated JSON objects with the
 * signalling port. The constructor starts a daemon thread that appends every received line to
 * received. It then sends signIn and blocks until a line holding "settings" comes back, so a Peer
 * is only usable once it is signed in. send builds a request from alternating keys and values.
 * await polls received through waitUntil without removing anything, so asking twice for the same
 * condition returns the same earliest line. awaitPush and awaitStatus are await with predicates
 * over the "push" and "status" objects.
 */
package app.account;

import static com.app.hallocall.TestSupport.waitUntil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import org.json.JSONObject;

/** The other client of a chat: an account signed in on a raw socket speaking the protocol. */
final class Peer implements Closeable {
  private final Socket socket;
  private final Writer out;
  /**
   * A copy-on-write list lets the reader thread append while await iterates on the test thread.
   */
  final List<JSONObject> received = new CopyOnWriteArrayList<>();

  Peer(int port, String phone, String password) throws Exception {
    socket = new Socket("127.0.0.1", port);
    out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
    // The thread ends when the socket closes or a line fails to parse; the exception is swallowed,
    // so later awaits simply never match.
    Thread reader = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
        String line;
        while ((line = in.readLine()) != null) received.add(new JSONObject(line));
      } catch (Exception ignored) {
      }
    });
    // As a daemon thread, a reader blocked on a socket can't keep the test JVM alive.
    reader.setDaemon(true);
    reader.start();
    send("signIn", "username", phone, "password", password);
    await(line -> line.has("settings"));
  }

  /** Sends the request {"op": op, key: value, ...}. */
  void send(String op, Object... keysAndValues) throws Exception {
    JSONObject request = new JSONObject().put("op", op);
    // keysAndValues must alternate String keys with values, e.g. send("uploadFile", "key", "k",
    // "data", d) gives {"op":"uploadFile","key":"k","data":d}.
    for (int i = 0; i < keysAndValues.length; i += 2) request.put((String) keysAndValues[i], keysAndValues[i + 1]);
    out.write(request + "\n");
    out.flush();
  }

  /** The first line received that holds, waiting for it. */
  JSONObject await(Predicate<JSONObject> condition) {
    JSONObject[] found = new JSONObject[1];
    waitUntil(() -> {
      for (JSONObject line : received) {
        if (condition.test(line)) {
          found[0] = line;
          return true;
        }
      }
      return false;
    });
    return found[0];
  }

  /** The first push whose payload has these keys and values. */
  JSONObject awaitPush(String... keysAndValues) {
    // The result is the matching line's "push" object, not the whole line.
    return await(line -> pushWith(line, keysAndValues)).optJSONObject("push");
  }

  static boolean pushWith(JSONObject line, String... keysAndValues) {
    JSONObject push = line.optJSONObject("push");
    for (int i = 0; push != null && i < keysAndValues.length; i += 2) {
      // optString with a null default means a key that is missing from the push never equals an
      // expected value, so that line is rejected.
      if (!keysAndValues[i + 1].equals(push.optString(keysAndValues[i], null))) return false;
    }
    // A line without a push is rejected even when no pairs are given.
    return push != null;
  }

  /** The first status line of the chat row or SMS id with that status. */
  JSONObject awaitStatus(String idKey, String id, int status) {
    // For idKey "sms_id" the status is read from "sms_status"; for any other key it is read from
    // "status".
    return await(line -> line.optJSONObject("status") != null && id.equals(line.optJSONObject("status").optString(idKey))
        && line.optJSONObject("status").optInt(idKey.equals("sms_id") ? "sms_status" : "status") == status);
  }

  @Override
  public void close() {
    try {
      socket.close();
    } catch (Exception ignored) {
    }
  }
}

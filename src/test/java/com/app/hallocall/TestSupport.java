/*
 * Shared helpers for the Robolectric tests. They start the StandInServer and point the CacheDb
 * settings at it, poll the main looper until a condition holds, record local broadcasts, sign in
 * through settings, provide a WebView shadow that records posts, and lay out RecyclerView rows.
 * The app reads the settings written here when its screens and requests start, so tests call these
 * helpers before building activities.
 */
package com.app.hallocall;

import static org.junit.Assert.fail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.calbelia.db.CacheDb;
import com.calbelia.services.CACommonService;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import standin.StandInServer;

/** Test helpers: the stand-in servers on this machine, waiting, recording local broadcasts. */
public final class TestSupport {
  private TestSupport() {}

  /** Points the app's signalling and API settings at 127.0.0.1 (signalling on port). */
  public static void pointSignallingAt(int port) {
    CacheDb.putSetting("setings_server_host", "127.0.0.1");
    CacheDb.putSetting("setings_server_port", String.valueOf(port));
    // The API first goes to a port nothing listens on, so API requests fail at once unless a
    // caller points it elsewhere, as startStandIn does.
    CacheDb.putSetting("setings_api_server", "http://127.0.0.1:" + closedPort());
  }

  /** A port on this machine that nothing listens on. */
  public static int closedPort() {
    // Binding port 0 lets the system pick a free port. The socket closes when the block ends,
    // leaving that number with no listener.
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** Starts the stand-in with its seed data and points the app's signalling and API at it. */
  public static StandInServer startStandIn() throws Exception {
    // Order matters here: pointSignallingAt sets the API to a closed port, and the next line
    // replaces it with the REST port.
    StandInServer server = new StandInServer(Paths.get("stubs/server/data.json"), 0, 0);
    pointSignallingAt(server.signallingPort());
    CacheDb.putSetting("setings_api_server", "http://127.0.0.1:" + server.rest().port());
    return server;
  }

  /** Runs the main looper until the condition holds; fails after 10 s. */
  public static void waitUntil(BooleanSupplier condition) {
    // Each round idles the main looper before testing the condition, so work posted from
    // background threads reaches the views. This is why a condition that always holds just drains
    // the looper once. It polls every 20 ms and fails after 10 seconds of wall time.
    long end = System.currentTimeMillis() + 10_000;
    while (true) {
      ShadowLooper.idleMainLooper();
      if (condition.getAsBoolean()) return;
      if (System.currentTimeMillis() > end) fail("condition not met in time");
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /** Records the local broadcasts of the given actions from now on. */
  public static List<Intent> localBroadcasts(String... actions) {
    // The list is returned live and fills as broadcasts arrive. A copy-on-write list lets the test
    // read it while the receiver appends.
    List<Intent> received = new CopyOnWriteArrayList<>();
    IntentFilter filter = new IntentFilter();
    for (String action : actions) filter.addAction(action);
    LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        received.add(intent);
      }
    }, filter);
    return received;
  }

  /** Signs in as the stand-in's account the way the login result does (its two settings). */
  public static void signedInAs(String phone, String randomId) {
    CacheDb.putSetting("setings_phoneNumber", phone);
    CacheDb.putSetting("setings_randomid", randomId);
  }

  /** A WebView that keeps the address and form of postUrl, which Robolectric's drops. */
  @Implements(WebView.class)
  public static class PostingWebView extends ShadowWebView {
    /**
     * These hold only the last postUrl call; each call overwrites them.
     */
    public String postedUrl;
    public byte[] postedForm;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
      postedUrl = url;
      postedForm = postData;
    }
  }

  /** Lays the list out on a phone-sized area where it stands and returns the row at position. */
  public static View row(RecyclerView list, int position) {
    // Exact specs of 1080 by 6000 make the RecyclerView bind every row that fits. A position
    // outside those gives a null holder, and the next line then throws a NullPointerException.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
    list.layout(list.getLeft(), list.getTop(), list.getLeft() + 1080, list.getTop() + 6000);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }
}

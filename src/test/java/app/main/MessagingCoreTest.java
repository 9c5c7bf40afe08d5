/*
 * Exercises the messaging core the way the running app uses it, against a StandInServer from
 * TestSupport. It covers the signalling connection that follows foreground state, SDK start-up
 * through AccountController.startTask, sign-in with a forced logout when the account signs in
 * elsewhere, and pushes handed to MessagingService. Outcomes are read from local broadcasts that
 * localBroadcasts collects into live lists, and waitUntil polls them because the work finishes off
 * the test thread. setUp resets MainApplication's static counters and AppState.forceLogout so no
 * test inherits another's state, and tearDown ends the client connection before closing the
 * server.
 */
package app.main;

import static com.app.hallocall.TestSupport.localBroadcasts;
import static com.app.hallocall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import app.account.AccountController;
import app.common.ChatActions;
import app.messaging.MessageGateway;
import app.messaging.state.AppState;
import app.messaging.transport.RequestQueue;
import app.model2.StringPair;
import com.app.hallocall.TestSupport;
import com.app.hallocall.activity.PrivacyPolicyActivity;
import com.calbelia.db.CacheDb;
import com.calbelia.services.MessagingService;
import com.google.firebase.messaging.RemoteMessage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import standin.StandInServer;

/** The messaging core as the app starts it: MainApplication, SDK start-up, sign-in, pushes. */
@RunWith(RobolectricTestRunner.class)
public class MessagingCoreTest {
  /**
   * A new server per test; its connections() count and push() results are what the tests observe.
   */
  private StandInServer server;
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = TestSupport.startStandIn();
    // MainApplication's foreground counters are static: start from a cold app in every test
    for (String name : new String[] {"activityCount", "wasInBackground"}) {
      Field f = MainApplication.class.getDeclaredField(name);
      f.setAccessible(true);
      f.set(null, name.equals("wasInBackground") ? (Object) true : (Object) 0);
    }
    // The forced-logout tests leave this static flag true, and a leftover true would make later
    // waitUntil(() -> AppState.forceLogout) checks pass at once.
    AppState.forceLogout = false;
  }

  @After
  public void tearDown() {
    // The client side disconnects before the server closes, so neither end outlives the test.
    new RequestQueue().disconnect();
    server.close();
  }

  @Test
  public void appConnectsInForegroundDisconnectsInBackgroundAndSyncsContactsOnlyWithPermission() {
    assertTrue(app instanceof MainApplication);
    // The list is registered before the activity starts, so the permission request sent during
    // start-up is caught.
    List<Intent> asks = localBroadcasts(ChatActions.ACTION_PERMISSION_NEEDED);
    ActivityController<PrivacyPolicyActivity> screen =
        Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
    // Starting one activity brings the app to the foreground, which must open exactly one
    // connection.
    waitUntil(() -> server.connections() == 1);
    assertEquals("1", CacheDb.getSetting("setings_appforgroundstatus"));
    assertEquals("READ_CONTACTS", asks.get(0).getStringExtra("neededpermission"));
    // Without READ_CONTACTS the app broadcasts a request for it and registers no observer on the
    // contacts URI.
    assertTrue(shadowOf(app.getContentResolver())
        .getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());

    // Pausing and stopping the only activity sends the app to the background, which must close the
    // connection and store "0".
    screen.pause().stop();
    waitUntil(() -> server.connections() == 0);
    assertEquals("0", CacheDb.getSetting("setings_appforgroundstatus"));

    // back in the foreground, a signed-in user's new connection is signed in again
    CacheDb.putSetting("setings_loginstatus", "1");
    CacheDb.putSetting("setings_username", "15550100001");
    CacheDb.putSetting("setings_password", "alice1234");
    // With the permission granted before the second start, no new request is broadcast (the count
    // stays 1) and exactly one contacts observer is registered.
    shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
    assertEquals(1, asks.size());
    assertEquals(1, shadowOf(app.getContentResolver())
        .getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
    // Push is retried until the server accepts one for this user, which the test takes as proof
    // that the reopened connection signed in.
    waitUntil(() -> server.push("15550100001", Collections.singletonMap("text", "0")));
  }

  @Test
  public void sdkStartUpAnswersSuccessWithTheServerAndNoInternetWithout() {
    List<Intent> results = localBroadcasts(ChatActions.ACTION_INIT_RESULT, ChatActions.ACTION_TASK_FINISHED);
    // With the server reachable, start-up sends a single broadcast, the init result, so the list
    // reaches size 1.
    new AccountController().startTask("appId", 1, new StringPair("user", "password"));
    waitUntil(() -> results.size() == 1);
    assertEquals("success", results.get(0).getStringExtra("RESULT"));

    // With the connection ended and the server closed, the second start-up sends two more
    // broadcasts: a failure result with RESULTCODE 13, then ACTION_TASK_FINISHED.
    new RequestQueue().disconnect();
    server.close();
    new AccountController().startTask("appId", 1, new StringPair("user", "password"));
    waitUntil(() -> results.size() == 3);
    assertEquals("failure", results.get(1).getStringExtra("RESULT"));
    assertEquals(13, results.get(1).getIntExtra("RESULTCODE", 0));
    assertEquals(ChatActions.ACTION_TASK_FINISHED, results.get(2).getAction());
  }

  @Test
  public void signInChecksThePasswordAndTheEarlierDeviceIsLoggedOut() throws Exception {
    List<Intent> results = localBroadcasts(ChatActions.ACTION_LOGIN_RESULT);
    AccountController account = new AccountController();
    // A wrong password must give a failure broadcast and leave the account signed out.
    account.signIn("15550100001", "wrong");
    waitUntil(() -> results.size() == 1);
    assertEquals("failure", results.get(0).getStringExtra("RESULT"));
    assertFalse(AccountController.isLoggedIn());

    account.signIn("15550100001", "alice1234");
    waitUntil(() -> results.size() == 2);
    assertEquals("success", results.get(1).getStringExtra("RESULT"));
    assertTrue(AccountController.isLoggedIn());
    // After a successful sign-in, the random id the server returns is kept under setings_randomid.
    assertEquals("r-alice", CacheDb.getSetting("setings_randomid"));

    // the same account signs in on another device: this one is told and logs out
    try (Socket other = new Socket("127.0.0.1", server.signallingPort())) {
      Writer out = new OutputStreamWriter(other.getOutputStream(), "UTF-8");
      out.write("{\"op\":\"signIn\",\"username\":\"15550100001\",\"password\":\"alice1234\"}\n");
      out.flush();
      new BufferedReader(new InputStreamReader(other.getInputStream(), "UTF-8")).readLine();
      waitUntil(() -> AppState.forceLogout);
    }
    // The forced logout clears the stored login state as well as isLoggedIn.
    assertFalse(AccountController.isLoggedIn());
    assertEquals("0", CacheDb.getSetting("setings_loginstatus"));
  }

  @Test
  public void pushesDeliveredToTheMessagingServiceLandWhereTheyName() throws Exception {
    // The service is created directly with no intent, and onMessageReceived is called without
    // going through Firebase.
    MessagingService service = ServiceController.of(new MessagingService(), null).create().get();
    // The "text" value selects how the push is handled; for "253", the promotional fields must end
    // up as a row in the promotions table, which promotions() polls.
    service.onMessageReceived(new RemoteMessage.Builder("fcm").setMessageId("p1")
        .addData("text", "253").addData("promotionaltype", "sale").addData("promotionalmessage", "10% off").build());
    waitUntil(() -> promotions().equals("10% off"));

    List<Intent> presence = localBroadcasts(ChatActions.presenceUpdateAction);
    // A join push names a number, and the presence broadcast carries it under "number".
    RemoteMessage joined = new RemoteMessage.Builder("fcm").addData("text", "5")
        .addData("sjoinedusermobnu", "15550100002").build();
    service.onMessageReceived(joined);
    waitUntil(() -> presence.size() == 1);
    assertEquals("15550100002", presence.get(0).getStringExtra("number"));
    // The same join is delivered again; the sleep and a trivially true waitUntil give a second
    // broadcast time to appear, so a count of one shows the repeat was suppressed.
    service.onMessageReceived(joined);
    Thread.sleep(300);
    waitUntil(() -> true);
    assertEquals("a joined number is announced once", 1, presence.size());

    // a push that comes through the signalling connection takes the same path
    List<Intent> login = localBroadcasts(ChatActions.ACTION_LOGIN_RESULT);
    // A second user signs in over the signalling connection so the server has a signed-in target
    // for push().
    new MessageGateway().signIn("bob12345", "15550100002", "");
    waitUntil(() -> login.size() == 1);
    // push returns true here only because the sign-in above completed; a "311" push through this
    // path must end in the same forced logout.
    assertTrue(server.push("15550100002", Collections.singletonMap("text", "311")));
    waitUntil(() -> AppState.forceLogout);
  }

  /**
   * Reads the first stored promotional message straight from the cachedb file, read-only. It
   * returns "" while the table is empty, so waitUntil can poll it before the row exists; the
   * cursor closes first and the database in finally.
   */
  private String promotions() {
    SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("cachedb").getPath(), null, SQLiteDatabase.OPEN_READONLY);
    try (Cursor c = db.rawQuery("SELECT promotionalmessagemessage FROM promotions", null)) {
      return c.moveToFirst() ? c.getString(0) : "";
    } finally {
      db.close();
    }
  }
}

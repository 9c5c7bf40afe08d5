/*
 * Runs the app under Robolectric as the account ALICE against a local server from
 * TestSupport.startStandIn, with a Peer client signed in as BOB. setUp must finish in order: the
 * server is started, storage permission is granted, ALICE signs in and the login result is
 * awaited, and only then does Bob connect. Each test drives real activities, managers and CacheDb
 * rows. Because that work finishes on other threads, every check polls with waitUntil or with the
 * Peer's await methods. The helpers chat, sms and group read single rows back from the database
 * and return "" when no row matches.
 */
package app.account;

import static com.app.hallocall.TestSupport.localBroadcasts;
import static com.app.hallocall.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.adapters.ChatAdapter;
import app.adapters.GroupChatAdapter;
import app.common.ChatActions;
import app.messaging.state.AppState;
import app.messaging.transport.RequestQueue;
import app.model2.ContactCard;
import app.model2.LocationInfo;
import com.app.hallocall.R;
import com.app.hallocall.TestSupport;
import com.app.hallocall.activity.ContactViewActivity;
import com.app.hallocall.activity.GroupChatAdvancedActivity;
import com.app.hallocall.activity.HomeScreenActivity;
import com.app.hallocall.activity.ShowAppContactsMultiSelectActivity;
import com.app.hallocall.activity.ShowCORGMultiSelectActivity;
import com.app.hallocall.activity.SmsAdvancedActivity;
import com.app.hallocall.activity.TransactionHistoryActivity;
import com.app.hallocall.fragment.SmsListFragment;
import com.calbelia.db.CacheDb;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.StandInServer;

/** The messaging jobs between the app (Alice) and another client (Bob) through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
  /**
   * The number of the account that setUp signs in.
   */
  static final String ALICE = "15550100001";
  /**
   * The number the Peer signs in with; the tests use it as the other side of every conversation.
   */
  static final String BOB = "15550100002";
  /**
   * A new server and Peer are made for each test and closed in tearDown.
   */
  private StandInServer server;
  private Peer bob;

  @Before
  public void setUp() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    server = TestSupport.startStandIn();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // The listener is registered before signIn, so that a fast login result cannot be missed.
    List<Intent> login = localBroadcasts(ChatActions.ACTION_LOGIN_RESULT);
    new AccountController().signIn(ALICE, "alice1234");
    // Waits for exactly one login result broadcast.
    waitUntil(() -> login.size() == 1);
    // Bob connects to the same server's signalling port only after ALICE is logged in.
    bob = new Peer(server.signallingPort(), BOB, "bob12345");
  }

  @After
  public void tearDown() {
    // The app's connection is closed first, then Bob, and last the server they both use.
    new RequestQueue().disconnect();
    bob.close();
    server.close();
  }

  @Test
  public void textGoesBothWaysWithDeliveryAndReadReceipts() throws Exception {
    GroupChatAdvancedActivity chat = chatWith(BOB);
    type(chat, R.id.message_input, "hello bob");
    chat.findViewById(R.id.send_button).performClick();
    // awaitPush matches a push by key/value pairs: here a push with text "9" whose smobnu is
    // ALICE.
    JSONObject push = bob.awaitPush("text", "9", "smobnu", ALICE);
    assertEquals("hello bob", push.getString("data"));
    String id = push.getString("uchatid");
    // The stored status rises from 1 after sending, to 4 after Bob's delivered receipt, to 5 after
    // his acknowledge.
    waitUntil(() -> chat(id, "status").equals("1"));
    bob.send("chatDeliveredReceipt", "destination", ALICE, "messageId", id);
    waitUntil(() -> chat(id, "status").equals("4"));
    bob.send("chatAcknowledge", "destination", ALICE, "messageId", id);
    waitUntil(() -> chat(id, "status").equals("5"));

    // Bob answers: the chat shows it and reports it delivered and read
    bob.send("textMessage", "id", "b1", "destination", ALICE, "body", "hi alice", "type", 1);
    RecyclerView list = chat.findViewById(R.id.chat_list);
    // Two rows: ALICE's message and Bob's answer.
    waitUntil(() -> list.getAdapter().getItemCount() == 2);
    // ALICE's app reports b1 back to Bob with status 4, then 5.
    bob.awaitStatus("chat_id", "b1", 4);
    bob.awaitStatus("chat_id", "b1", 5);
    assertEquals("5", chat("b1", "status"));
  }

  @Test
  public void imageAndDocumentTravelAndAreDownloadedOnTheOtherSide() throws Exception {
    // Seven bytes, which is why the push must carry ufilesize "7".
    byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
    Files.write(image.toPath(), picture);
    assertTrue(new ChatMessenger().sendImage(BOB, image.getPath(), false, ""));
    // stchattype "4" selects the image push among Bob's pushes.
    JSONObject push = bob.awaitPush("text", "9", "stchattype", "4");
    assertEquals("photo.png", push.getString("sfilename"));
    assertEquals("7", push.getString("ufilesize"));
    // Bob downloads with the key that the push carried as data, from offset 0.
    bob.send("downloadFile", "key", push.getString("data"), "chatId", "mine", "offset", 0);
    JSONObject file = bob.await(line -> line.has("file")).getJSONObject("file");
    // The server returns the file Base64-encoded, and it must match the original bytes exactly.
    assertArrayEquals(picture, Base64.getDecoder().decode(file.getString("data")));
    String sent = push.getString("uchatid");
    // The sent row must reach both status 1 and a transfer of 100.
    waitUntil(() -> chat(sent, "status").equals("1") && chat(sent, "transfer_percentage").equals("100"));

    // Bob sends a document; Alice downloads it from the chat into the documents folder
    byte[] report = "quarterly report".getBytes("UTF-8");
    // The document is uploaded under key k1_report.pdf, and the message body then names that key.
    bob.send("uploadFile", "key", "k1_report.pdf", "data", Base64.getEncoder().encodeToString(report));
    bob.send("textMessage", "id", "d1", "destination", ALICE, "body", "k1_report.pdf", "type", 7,
        "media", "application/pdf", "attachment", "report.pdf");
    GroupChatAdvancedActivity chat = chatWith(BOB);
    RecyclerView list = chat.findViewById(R.id.chat_list);
    // Also waits until the second row's view holder is bound, so the click finds its download
    // button.
    waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
    list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.uploaddownloadimage).performClick();
    waitUntil(() -> chat("d1", "transfer_percentage").equals("100"));
    // The file is stored under the key name k1_report.pdf, not under the attachment name
    // report.pdf.
    File document = new File(Environment.getExternalStorageDirectory(), AppState.DOCUMENT_FOLDER + "/k1_report.pdf");
    assertEquals(document.getPath(), chat("d1", "download_file_path"));
    assertArrayEquals(report, Files.readAllBytes(document.toPath()));
  }

  @Test
  public void locationAndContactCardAreShared() throws Exception {
    ChatMessenger messenger = new ChatMessenger();
    assertTrue(messenger.sendLocation(BOB, new LocationInfo(52.52, 13.40, "Alexanderplatz"), false, ""));
    // stchattype "3" picks the location push, whose data is a JSON text holding lat, lon and
    // address.
    JSONObject location = new JSONObject(bob.awaitPush("text", "9", "stchattype", "3").getString("data"));
    assertEquals(52.52, location.getDouble("lat"), 0);
    assertEquals(13.40, location.getDouble("lon"), 0);
    assertEquals("Alexanderplatz", location.getString("address"));

    // The number is given with surrounding spaces; the card that arrives must carry it trimmed.
    assertTrue(messenger.sendContact(BOB, new ContactCard("Carol", Arrays.asList(" +15550100003 "),
        Arrays.asList("mobile")), false, ""));
    // stchattype "6" picks the contact card push.
    JSONObject card = new JSONObject(bob.awaitPush("text", "9", "stchattype", "6").getString("data"));
    assertEquals("Carol", card.getString("name"));
    assertEquals("+15550100003", card.getJSONArray("numbers").getString(0));

    // Bob shares both back: the location reads as latitude/longitude, the card opens in its view
    bob.send("textMessage", "id", "l1", "destination", ALICE, "body", location.toString(), "type", 3);
    bob.send("textMessage", "id", "c1", "destination", ALICE, "body", card.toString(), "type", 6);
    // c1 was sent after l1, and the wait covers only c1's message column.
    waitUntil(() -> !chat("c1", "message").isEmpty());
    // getLocationInfo reads the stored l1 row back into latitude and longitude.
    LocationInfo shared = messenger.getLocationInfo("l1");
    assertEquals(52.52, shared.getLatitude(), 0);
    assertEquals(13.40, shared.getLongitude(), 0);
    ContactViewActivity view = Robolectric.buildActivity(ContactViewActivity.class,
        new Intent().putExtra("chatId", "c1")).setup().get();
    assertEquals("Carol", ((TextView) view.findViewById(R.id.contact_name)).getText().toString());
    // Each number is listed as the number, two spaces, then its label in parentheses.
    assertEquals("+15550100003  (mobile)", ((ListView) view.findViewById(R.id.contact_numbers)).getAdapter().getItem(0));

    // a search for the name keeps both cards as name and number; no cursor shows no rows
    RecyclerView list = chatWith(BOB).findViewById(R.id.chat_list);
    ((GroupChatAdapter) list.getAdapter()).swapCursor(DbFacade.queryDirectChats(BOB), true, "Carol");
    // The third swapCursor argument is the search text. Both ALICE's sent card and Bob's returned
    // card start with "Carol\n+15550100003", so the count is 2.
    int cards = 0;
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      View row = TestSupport.row(list, i);
      // Sent and received rows use different text view ids, so the id is chosen by which one the
      // row holds.
      TextView text = row.findViewById(row.findViewById(R.id.chat_send_text) != null ? R.id.chat_send_text : R.id.chat_receive_text);
      cards += text != null && text.getText().toString().startsWith("Carol\n+15550100003") ? 1 : 0;
    }
    assertEquals(2, cards);
    // Animations must settle first, or children still being animated out would be counted.
    waitUntil(() -> !list.isAnimating());
    ((GroupChatAdapter) list.getAdapter()).swapCursor(null, false, "");
    // With a null cursor, the list ends with no children at all.
    waitUntil(() -> list.getChildCount() == 0);
  }

  @Test
  public void smsThreadFromTheListWithItsReceipts() throws Exception {
    // Bob sends an SMS with an empty did.
    bob.send("sms", "destination", ALICE, "did", "", "message", "hi from bob", "smsId", "s1");
    HomeScreenActivity home = smsTab();
    RecyclerView conversations = home.findViewById(R.id.sms_conversations);
    waitUntil(() -> conversations.getAdapter().getItemCount() == 1);
    // The fragment's static handler opens the first conversation and starts the thread activity
    // with Bob's number.
    SmsListFragment.onItemClick(0);
    Intent opened = shadowOf(home).getNextStartedActivity();
    assertEquals(BOB, opened.getStringExtra("number"));

    // the thread shows Bob's SMS, which reports it delivered and read
    SmsAdvancedActivity thread = Robolectric.buildActivity(SmsAdvancedActivity.class, opened).setup().get();
    // Opening the thread makes ALICE's app report s1 to Bob with status 4, then 5.
    bob.awaitStatus("sms_id", "s1", 4);
    bob.awaitStatus("sms_id", "s1", 5);
    type(thread, R.id.sms_input, "hi bob");
    thread.findViewById(R.id.sms_send).performClick();
    // An SMS push is matched by text "365"; its body is in smessage and its id in ssmsid.
    JSONObject sms = bob.awaitPush("text", "365", "smobnu", ALICE);
    assertEquals("hi bob", sms.getString("smessage"));
    String id = sms.getString("ssmsid");
    waitUntil(() -> sms(id).equals("1"));
    // Bob's "document" message with medium 1 moves the SMS from status 1 to 5.
    bob.send("document", "id", id, "medium", 1, "destination", ALICE);
    waitUntil(() -> sms(id).equals("5"));
    // Two rows: Bob's SMS and ALICE's reply.
    waitUntil(() -> ((RecyclerView) thread.findViewById(R.id.sms_thread)).getAdapter().getItemCount() == 2);

    // Transaction history -> SMS lists it after the seeded one, at the US SMS rate
    TransactionHistoryActivity history = Robolectric.setupActivity(TransactionHistoryActivity.class);
    RecyclerView costs = history.findViewById(R.id.recyclerviewsms);
    // The SMS tab click is repeated inside the wait until the seeded row and the new one are both
    // listed.
    waitUntil(() -> {
      history.findViewById(R.id.smsTransactions).performClick();
      return costs.getAdapter().getItemCount() == 2;
    });
    TestSupport.row(costs, 1).performClick();
    // The details dialog opened by the row click is the latest alert dialog.
    String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    assertTrue(details, details.endsWith("Receiver Number : +" + BOB + "\nAmount : $0.02"));
  }

  @Test
  public void theSmsThreadShowsAFailedSendAndTheSelectionOfEachRow() {
    // f1 has status 7 and the earlier time 1000; f2 has status 1 and time 2000.
    CacheDb.insertSms("f1", "not sent", BOB, 1000L, 7, 1, 0, "", "", "", 0, 0, 0, 0, "f1");
    CacheDb.insertSms("f2", "sent", BOB, 2000L, 1, 1, 0, "", "", "", 0, 0, 0, 0, "f2");
    SmsAdvancedActivity thread = Robolectric.buildActivity(SmsAdvancedActivity.class,
        new Intent().putExtra("number", BOB)).setup().get();
    RecyclerView list = thread.findViewById(R.id.sms_thread);
    // Row 0 holds f1, and its time field reads "failed" in place of a time.
    assertEquals("failed", ((TextView) TestSupport.row(list, 0).findViewById(R.id.chat_send_time)).getText().toString());

    // the failed SMS is selected and deleted: the one that takes its row is not shown selected
    TestSupport.row(list, 0).performLongClick();
    thread.findViewById(R.id.selection_delete).performClick();
    // After the delete, row 0 holds f2, and its background must be exactly #f4f4f4.
    assertEquals(Color.parseColor("#f4f4f4"), ((ColorDrawable) TestSupport.row(list, 0).getBackground()).getColor());

    // no cursor: the list, once settled, is told and shows no rows
    waitUntil(() -> !list.isAnimating());
    ((ChatAdapter) list.getAdapter()).swapCursor(null, false, "");
    waitUntil(() -> list.getChildCount() == 0);
  }

  @Test
  public void groupIsCreatedGainsAMemberTakesAMessageIsRenamedAndLeft() throws Exception {
    GroupManager groups = new GroupManager();
    // The group id only appears once the server has answered the create.
    groups.createGroup("Team", "", "");
    waitUntil(() -> !group("group_id").isEmpty());
    String id = group("group_id");
    groups.addMembers(id, Collections.singletonList(BOB));
    // Bob first receives the group record named Team, then the stchattype "10" system message
    // naming the addition.
    bob.await(line -> line.has("group") && line.optJSONObject("group").optString("group_name").equals("Team"));
    assertEquals("Alice added Bob", bob.awaitPush("sgroupid", id, "stchattype", "10").getString("data"));

    assertTrue(new ChatMessenger().sendText(id, "hi team", true, "", ""));
    // Group messages reach Bob as text "55" pushes, with ALICE as smobnu.
    JSONObject message = bob.awaitPush("text", "55", "stchattype", "1");
    assertEquals(ALICE, message.getString("smobnu"));
    assertEquals("hi team", message.getString("data"));

    groups.renameGroup(id, "Crew");
    waitUntil(() -> group("group_name").equals("Crew"));
    bob.await(line -> line.has("group") && line.optJSONObject("group").optString("group_name").equals("Crew"));

    // The chat screen is opened before leaving, so that it can hide its input bar when the group
    // goes away.
    GroupChatAdvancedActivity chat = Robolectric.buildActivity(GroupChatAdvancedActivity.class,
        new Intent().putExtra("groupid", id)).setup().get();
    groups.exitGroup(id);
    // Leaving removes the group row, so group returns "".
    waitUntil(() -> group("group_id").isEmpty());
    bob.awaitPush("sgroupid", id, "stchattype", "10", "data", "Alice left");
    waitUntil(() -> chat.findViewById(R.id.input_bar).getVisibility() == View.GONE);
    // Sending to a group that has been left returns false.
    assertFalse(new ChatMessenger().sendText(id, "still there?", true, "", ""));
  }

  @Test
  public void anEmptyMessageIsNotSent() throws Exception {
    GroupChatAdvancedActivity chat = chatWith(BOB);
    // Whitespace-only chat text, followed by an SMS send with an empty input.
    type(chat, R.id.message_input, "   ");
    chat.findViewById(R.id.send_button).performClick();
    SmsAdvancedActivity thread = Robolectric.buildActivity(SmsAdvancedActivity.class,
        new Intent().putExtra("number", BOB)).setup().get();
    thread.findViewById(R.id.sms_send).performClick();

    type(chat, R.id.message_input, "ok");
    chat.findViewById(R.id.send_button).performClick();
    bob.awaitPush("text", "9", "data", "ok");
    // Counts every chat ("9") and SMS ("365") push Bob has received once "ok" has arrived; the
    // count must be exactly one.
    long messages = bob.received.stream().filter(line -> Peer.pushWith(line, "text", "9")
        || Peer.pushWith(line, "text", "365")).count();
    assertEquals("only the message with text went out", 1, messages);
  }

  @Test
  public void theSmsHeaderCreatesAGroupAndOpensTheChatOfTheFirstContactOrGroupPicked() throws Exception {
    // Saving Bob as a contact puts him in both pickers.
    CacheDb.saveContact("2", "Bob", BOB);
    HomeScreenActivity home = smsTab();
    home.findViewById(R.id.sms_new_group).performClick();
    ShowAppContactsMultiSelectActivity members = Robolectric.buildActivity(ShowAppContactsMultiSelectActivity.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    type(members, R.id.group_subject, "Team");
    shadowOf((ListView) members.findViewById(R.id.contacts_list)).performItemClick(1); // under the "B" header
    // Done creates the group named in group_subject with the ticked contacts and finishes the
    // picker.
    members.findViewById(R.id.contacts_done).performClick();
    waitUntil(() -> members.isFinishing());
    String id = group("group_id");
    // The picker then opens the new group's chat by its id.
    assertEquals(id, shadowOf(members).getNextStartedActivity().getStringExtra("groupid"));
    assertEquals("Alice added Bob", bob.awaitPush("sgroupid", id, "stchattype", "10").getString("data"));

    // the picker lists Bob and Team; the first one ticked opens its chat
    for (int[] ticks : new int[][] {{1, 0}, {0}}) {
      home.findViewById(R.id.sms_new_chat).performClick();
      Intent pick = shadowOf(home).getNextStartedActivity();
      ShowCORGMultiSelectActivity picker = Robolectric.buildActivity(ShowCORGMultiSelectActivity.class, pick).setup().get();
      for (int tick : ticks) {
        shadowOf((ListView) picker.findViewById(R.id.corg_list)).performItemClick(tick);
      }
      picker.findViewById(R.id.corg_done).performClick();
      // The picker's result is handed to home by hand, and home then starts the chat.
      shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
      Intent chat = shadowOf(home).getNextStartedActivity();
      assertEquals(GroupChatAdvancedActivity.class.getName(), chat.getComponent().getClassName());
      assertEquals(ticks.length == 2 ? id : null, chat.getStringExtra("groupid"));
      assertEquals(ticks.length == 2 ? null : BOB, chat.getStringExtra("number"));
    }
  }

  /** Home as the app starts it, on its SMS tab. */
  private static HomeScreenActivity smsTab() {
    // setupActivity takes home through create, start and resume.
    HomeScreenActivity home = Robolectric.setupActivity(HomeScreenActivity.class);
    ((TabLayout) home.findViewById(R.id.homeTabs)).getTabAt(2).select();
    waitUntil(() -> true);
    return home;
  }

  private GroupChatAdvancedActivity chatWith(String number) {
    return Robolectric.buildActivity(GroupChatAdvancedActivity.class, new Intent().putExtra("number", number)).setup().get();
  }

  private static void type(android.app.Activity screen, int input, String text) {
    ((EditText) screen.findViewById(input)).setText(text);
  }

  /** A column of the chat row chatId as text, "" when there is no such row. */
  static String chat(String chatId, String column) {
    // The cursor is closed by try-with-resources, and the column is looked up by name, failing if
    // it is absent.
    try (Cursor c = CacheDb.queryChats("chat_id", chatId)) {
      return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : "";
    }
  }

  private static String sms(String smsId) {
    // Reads sms_status for the given id, or "" when there is no such row.
    try (Cursor c = CacheDb.querySms("sms_id", smsId)) {
      return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("sms_status")) : "";
    }
  }

  /** A column of the only group row, "" when there is none. */
  static String group(String column) {
    // Scans the combined contacts-and-groups query and returns from the first row marked "Group".
    // group_id maps to congroupid, and any other column name maps to contactorgroup_name.
    try (Cursor c = DbFacade.queryContactsAndGroups()) {
      while (c.moveToNext()) {
        if (c.getString(c.getColumnIndexOrThrow("iscontactorgroup")).equals("Group")) {
          return c.getString(c.getColumnIndexOrThrow(column.equals("group_id") ? "congroupid" : "contactorgroup_name"));
        }
      }
      return "";
    }
  }
}

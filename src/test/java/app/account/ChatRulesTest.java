package app.account;

import static app.account.ChatJobsTest.ALICE;
import static app.account.ChatJobsTest.BOB;
import static app.account.ChatJobsTest.chat;
import static app.account.ChatJobsTest.group;
import static com.app.hallocall.TestSupport.localBroadcasts;
import static com.app.hallocall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.common.ChatActions;
import app.common.MessageState;
import app.messaging.CallUtils;
import app.messaging.state.AppState;
import app.messaging.transport.RequestQueue;
import com.app.hallocall.R;
import com.app.hallocall.TestSupport;
import com.app.hallocall.activity.GetMultipleContactsActivity;
import com.app.hallocall.activity.GroupChatAdvancedActivity;
import com.app.hallocall.activity.ShowAppContactsMultiSelectActivity;
import com.app.hallocall.activity.SmsAdvancedActivity;
import com.app.hallocall.fragment.SmsListFragment;
import com.calbelia.db.CacheDb;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import standin.StandInServer;

/**
 * The rules the chat jobs rest on: transfers, where downloads may go, who gets receipts, how
 * numbers match contacts, whose typing a chat shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
  /**
   * One messenger serves every step of a test, so a transfer started by downloadFile can be
   * cancelled and resumed on the same object.
   */
  private final ChatMessenger messenger = new ChatMessenger();
  private Application app;
  private StandInServer server;
  private Peer bob;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    server = TestSupport.startStandIn();
    // The listener is registered before signIn so the login broadcast can't be missed; Bob
    // connects only once Alice's login result has arrived.
    List<Intent> login = localBroadcasts(ChatActions.ACTION_LOGIN_RESULT);
    new AccountController().signIn(ALICE, "alice1234");
    waitUntil(() -> login.size() == 1);
    bob = new Peer(server.signallingPort(), BOB, "bob12345");
    // Static state outlives a test, and downloadsNeedStorage... sets this flag to true.
    AppState.downloadBlocked = false;
  }

  @After
  public void tearDown() {
    // Teardown order is app connection first, then Bob's socket, then the server both of them talk
    // to.
    new RequestQueue().disconnect();
    bob.close();
    server.close();
    AppState.downloadBlocked = false;
  }

  @Test
  public void aDownloadFailsIsCancelledAndResumesIntoItsFolder() throws Exception {
    // Storage is granted first, so this test only reaches the failure that comes from the server
    // having no file.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    received("a1", "a1_voice.ogg", 8);
    // Both actions feed one list in arrival order: index 0 is the failure, 1 is the cancel, 2 is
    // the resume and 3 is the late cancel.
    List<Intent> events = localBroadcasts(ChatActions.TRANSFER_STATE, "CSCHAT_DOWNLOADFILEFAILED");
    messenger.downloadFile("a1"); // the server holds no such file yet
    waitUntil(() -> events.size() == 1);
    assertEquals("a1", events.get(0).getStringExtra("chatid"));

    // A failed download still counts as a transfer that can be cancelled; the cancel event carries
    // RESULTCODE 1 and the CANCEL state ordinal.
    assertTrue(messenger.cancelTransfer("a1"));
    waitUntil(() -> events.size() == 2);
    assertEquals(1, events.get(1).getIntExtra("RESULTCODE", 0));
    assertEquals(MessageState.CANCEL.ordinal(), events.get(1).getIntExtra("state", -1));
    String voice = Base64.getEncoder().encodeToString("voice".getBytes("UTF-8"));
    // Data arriving for a cancelled chat must leave transfer_percentage at "0".
    CallUtils.receiveFile("a1", 0, voice); // an answer after the cancel is dropped
    assertEquals("0", chat("a1", "transfer_percentage"));

    // Only now does the server hold the file under the message's key, so the resume can complete
    // to "100".
    bob.send("uploadFile", "key", "a1_voice.ogg", "data", voice);
    assertTrue(messenger.resumeTransfer("a1"));
    waitUntil(() -> chat("a1", "transfer_percentage").equals("100"));
    assertEquals(MessageState.RESUME.ordinal(), events.get(2).getIntExtra("state", -1));
    // The message was stored with type 8, and the finished file is expected in AUDIO_FOLDER on
    // external storage under its key.
    assertEquals(new File(Environment.getExternalStorageDirectory(), AppState.AUDIO_FOLDER + "/a1_voice.ogg").getPath(), chat("a1", "download_file_path"));

    // cancelTransfer returns false for a finished transfer but still broadcasts a fourth event,
    // this one with RESULTCODE 4.
    assertFalse("a finished transfer is not cancelled", messenger.cancelTransfer("a1"));
    waitUntil(() -> events.size() == 4);
    assertEquals(4, events.get(3).getIntExtra("RESULTCODE", 0));
  }

  @Test
  public void downloadsNeedStorageANameInsideTheFolderAndNoBlock() throws Exception {
    // The key "../escape.jpg" climbs out of the download folder; "b1" has a plain name.
    received("e1", "../escape.jpg", 4);
    received("b1", "b1_photo.jpg", 4);
    List<Intent> events = localBroadcasts(ChatActions.ACTION_PERMISSION_NEEDED, "CSCHAT_DOWNLOADFILEFAILED");
    // Without storage permission, this download yields a permission request (event 0) followed by
    // a failure. A resume in that state returns false.
    messenger.downloadFile("b1");
    assertFalse(messenger.resumeTransfer("b1"));
    waitUntil(() -> events.size() == 2);
    assertEquals("WRITE_EXTERNAL_STORAGE", events.get(0).getStringExtra("neededpermission"));

    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    CacheDb.updateChatText("e1", "download_file_path", "stale");
    // With permission granted, the key that climbs out of the folder clears the stored path
    // ("stale" becomes "") and sets chatfileautosendorrecv to "0". No broadcast is sent, so the
    // event count stays at 2.
    messenger.downloadFile("e1");
    assertEquals("", chat("e1", "download_file_path"));
    assertEquals("0", chat("e1", "chatfileautosendorrecv"));

    // With downloads blocked, the third event is a failure that still reports the key and the path
    // the file would have had: type 4 maps to IMAGE_FOLDER.
    AppState.downloadBlocked = true;
    messenger.downloadFile("b1");
    waitUntil(() -> events.size() == 3);
    assertEquals("b1_photo.jpg", events.get(2).getStringExtra("filekey"));
    assertEquals(new File(Environment.getExternalStorageDirectory(), AppState.IMAGE_FOLDER + "/b1_photo.jpg").getPath(), events.get(2).getStringExtra("filepath"));
  }

  @Test
  public void receiptsGoOnlyForIncomingMessagesOfKnownChats() throws Exception {
    // The three rows that must not get receipts are an own message ("own", fifth argument 1), a
    // message in a group the app has no record of ("g1"), and an own SMS. A chat id with no row at
    // all ("missing") is refused too.
    CacheDb.insertChatMessage("own", "mine", 1L, 1, 1, 0, BOB, "", 1, "", "", "", "", 0, false, "");
    CacheDb.insertChatMessage("g1", "in a group", 1L, 2, 0, 1, BOB, "unknown-group", 1, "", "", "", "", 0, false, "");
    CacheDb.insertSms("s-own", "mine", BOB, 1L, 1, 1, 0, "", "", "", 0L, 0L, 0, 0, "s-own");
    assertFalse(messenger.sendDeliveryReceipt("own"));
    assertFalse(messenger.sendDeliveryReceipt("g1"));
    assertFalse(messenger.sendDeliveryReceipt("missing"));
    assertFalse(messenger.sendSMSReadReceipt("s-own"));
    // A refused receipt leaves the stored status as it was.
    assertEquals("1", chat("own", "status"));
    assertEquals("2", chat("g1", "status"));
    // Sending to a group id with no group record is refused as well.
    assertFalse(messenger.sendText("unknown-group", "hello", true, "", ""));

    // an incoming message of a person is reported and then counts as read
    CacheDb.insertChatMessage("in", "yours", 1L, 2, 0, 0, BOB, "", 1, "", "", "", "", 0, false, "");
    // "in" differs from "own" only in the fifth argument (0), and its receipt succeeds and moves
    // its status to "5".
    assertTrue(messenger.sendDeliveryReceipt("in"));
    assertEquals("5", chat("in", "status"));
  }

  @Test
  public void contactsKeptWithAPlusMatchTheServersDigits() throws Exception {
    // Contacts are stored with a leading "+", while the server sends bare digits such as
    // 15550100002. Every lookup below must still resolve to "Bob Smith".
    CacheDb.saveContact("2", "Bob Smith", "+15550100002"); // as ContactsListener reads the phone's contacts
    CacheDb.saveContact("1", "Me", "+15550100001");
    bob.send("sms", "destination", ALICE, "did", "", "message", "hi alice", "smsId", "s1");
    FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SmsListFragment()).commitNow();
    RecyclerView conversations = home.findViewById(R.id.sms_conversations);
    // The conversation row only appears once Bob's SMS has been stored, so the list is polled
    // until it holds one item.
    waitUntil(() -> conversations.getAdapter().getItemCount() == 1);
    assertEquals("Bob Smith", ((TextView) TestSupport.row(conversations, 0).findViewById(R.id.text1)).getText().toString());

    // New message to the contact: the thread holds Bob's SMS
    home.findViewById(R.id.sms_compose).performClick();
    Intent pick = shadowOf(home).getNextStartedActivity();
    GetMultipleContactsActivity picker = Robolectric.buildActivity(GetMultipleContactsActivity.class, pick).setup().get();
    TestSupport.row(picker.findViewById(R.id.contactRecyclerView), 0).performClick();
    picker.findViewById(R.id.button_done).performClick();
    // The picker's result is fed back by hand to the activity that started it; that result is what
    // opens the SMS thread.
    shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    SmsAdvancedActivity thread = Robolectric.buildActivity(SmsAdvancedActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    assertEquals(1, ((RecyclerView) thread.findViewById(R.id.sms_thread)).getAdapter().getItemCount());

    // A direct chat opened with Bob's bare digits must show his contact name in the toolbar, and
    // so must the sender name stored for a group message from him.
    GroupChatAdvancedActivity chat = Robolectric.buildActivity(GroupChatAdvancedActivity.class, new Intent().putExtra("number", BOB)).setup().get();
    assertEquals("Bob Smith", ((Toolbar) chat.findViewById(R.id.toolbar)).getTitle().toString());
    CacheDb.insertChatMessage("g1", "in a group", 1L, 2, 0, 1, BOB, "group", 1, "", "", "", "", 0, false, "");
    assertEquals("Bob Smith", chat("g1", "groupchatsendername"));

    // the user's own number, the second contact under its letter header, can't be ticked
    ListView contacts = Robolectric.setupActivity(ShowAppContactsMultiSelectActivity.class).findViewById(R.id.contacts_list);
    // Adapter positions go header B at 0, Bob Smith at 1, header M at 2 and Me at 3, so position 3
    // is the user's own number.
    View own = contacts.getAdapter().getView(3, null, contacts);
    assertEquals(View.GONE, own.findViewById(R.id.checkBox).getVisibility());
    // Clicking the own row must not add it to the static selection set.
    contacts.performItemClick(own, 3, 0);
    assertTrue(ShowAppContactsMultiSelectActivity.selectedNumbers.isEmpty());

    // Bob's row is recycled for the user's own after or before Bob's picture is in: it shows none of Bob's
    CacheDb.insertMobileNumber("t1", "15550100002", "", "", "Bob", "");
    List<Runnable> loads = new ArrayList<>();
    // AsyncTask work is collected into loads instead of being run, so the test decides whether
    // Bob's avatar load finishes before or after his row view is reused.
    ShadowPausedAsyncTask.overrideExecutor(loads::add);
    View row = null;
    // First pass (late=false): Bob's load runs, then the view is rebound to the own row and the
    // load runs again. Second pass (late=true): the view is rebound before the load runs. Either
    // way the view must end with the default avatar.
    for (boolean late : new boolean[] {false, true}) {
      row = contacts.getAdapter().getView(1, row, contacts);
      // The last collected task is the one getView started for Bob's row.
      Runnable load = loads.get(loads.size() - 1);
      if (!late) {
        load.run();
        waitUntil(() -> true);
      }
      contacts.getAdapter().getView(3, row, contacts);
      load.run();
      waitUntil(() -> true);
      assertEquals(R.drawable.ic_contact_avatar, shadowOf(((ImageView) row.findViewById(R.id.imageview)).getDrawable()).getCreatedFromResId());
    }
  }

  @Test
  public void aDirectChatShowsThePersonsTypingButNotTheirTypingInAGroup() throws Exception {
    // The group id only exists after the server answers, so it is read from the stored group once
    // it is non-empty.
    new GroupManager().createGroup("Team", "", "");
    waitUntil(() -> !group("group_id").isEmpty());
    String id = group("group_id");
    new GroupManager().addMembers(id, Collections.singletonList(BOB));
    // Waiting for Bob's push makes sure he is a member before he sends presence into the group.
    bob.awaitPush("sgroupid", id, "stchattype", "10");
    Toolbar toolbar = Robolectric.buildActivity(GroupChatAdvancedActivity.class, new Intent().putExtra("number", BOB))
        .setup().get().findViewById(R.id.toolbar);
    List<Intent> typing = localBroadcasts(ChatActions.presenceUpdateAction);
    // Typing addressed to the group still produces a presence broadcast, but the direct chat's
    // subtitle must stay null.
    bob.send("presence", "destination", id, "recipient", id, "composing", true);
    waitUntil(() -> typing.size() == 1);
    assertNull(toolbar.getSubtitle());
    // Typing addressed to Alice with an empty recipient is direct typing, and it sets the subtitle
    // to msg_typing.
    bob.send("presence", "destination", ALICE, "recipient", "", "composing", true);
    waitUntil(() -> typing.size() == 2);
    assertEquals(app.getString(R.string.msg_typing), toolbar.getSubtitle().toString());
  }

  /** A file message from Bob as the push handler stores it: key in message, not downloaded. */
  private static void received(String chatId, String key, int type) {
    // The key is stored both as the message text and in the later key column. The remaining flags
    // leave the file not yet downloaded, so downloadFile has work to do.
    CacheDb.insertChatMessage(chatId, key, 1L, 2, 0, 0, BOB, "", type, "", "", "", key, 5, false, "");
  }
}

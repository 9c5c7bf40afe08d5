/*
 * Robolectric tests of the static CacheDb store: string and int settings, push markers and the SDP
 * they carry, call-log rows, chat messages and SMS rows. Every test writes through CacheDb and
 * reads back through its own query methods, so each write is checked with its matching lookup.
 * setUp hands CACommonService the Robolectric application before any call. The first assertions of
 * each test expect an empty store.
 */
package com.calbelia.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import com.calbelia.services.CACommonService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's rules that the account, push, call and chat jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CacheDbTest {

  @Before
  public void setUp() {
    CACommonService.appContext = RuntimeEnvironment.getApplication();
  }

  /**
   * Reads one column of the first row, or null when the cursor is empty, and always closes the
   * cursor, so callers must not reuse it.
   */
  private static String first(Cursor c, String column) {
    String value = c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
    c.close();
    return value;
  }

  @Test
  public void settingsRoundTripWithEmptyForMissingAndIntSettings() {
    // A missing setting reads as an empty string, not null.
    assertEquals("", CacheDb.getSetting("setings_loginstatus"));
    CacheDb.putSetting("setings_loginstatus", "1");
    CacheDb.putSetting("setings_loginstatus", "0");
    // The second put replaces the first.
    assertEquals("0", CacheDb.getSetting("setings_loginstatus"));
    assertEquals(0, CacheDb.getIntSetting("setings_enable_pstn_calls"));
    CacheDb.putIntSetting("setings_enable_pstn_calls", 1);
    assertEquals(1, CacheDb.getIntSetting("setings_enable_pstn_calls"));
    // An int setting also reads back as "1" through getSetting, so both kinds share one store; a
    // missing int reads as 0.
    assertEquals("1", CacheDb.getSetting("setings_enable_pstn_calls"));
    CacheDb.removeKey("setings_loginstatus");
    // Removal brings back the empty-string default.
    assertEquals("", CacheDb.getSetting("setings_loginstatus"));
  }

  @Test
  public void pushMarkersDeduplicateAndTellTheSdpWait() {
    Cursor before = CacheDb.queryByUniqueId("uniqueid1", "7781");
    assertEquals(0, before.getCount());
    before.close();
    CacheDb.insertRecord("avcalls", "7781", "", "", 0);
    Cursor after = CacheDb.queryByUniqueId("uniqueid1", "7781");
    // The marker from insertRecord is found through the uniqueid1 column with the same id.
    assertEquals(1, after.getCount());
    after.close();

    assertEquals("", CacheDb.getSdp("7781"));
    CacheDb.insertRecord("avcalls", "7781", "v=0 offer", "", 0);
    // getSdp is empty while the marker holds no SDP; a second insert with the same id makes its
    // SDP readable.
    assertEquals("v=0 offer", CacheDb.getSdp("7781"));
    CacheDb.insertRecord("avcalls", "77811", "", "", 0);
    // A record under the id with "1" appended turns getSdp of the original id into "CallEnded".
    assertEquals("CallEnded", CacheDb.getSdp("7781"));
  }

  @Test
  public void callLogUpdatesByCallIdAndByStartTimeThenDeletes() {
    CacheDb.insertCallLog("Ann", "+15550001", "OUTGOING AUDIO CALL", 1000L, "0", "", "c1");
    CacheDb.insertCallLog("Bob", "+15550002", "INCOMING AUDIO CALL", 2000L, "0", "", "c2");
    CacheDb.updateCallLogField("c1", "callog_caller_location", "Oslo");
    // The duration is matched by start time. 1000 is c1's, so c2 keeps its "0", as checked below.
    CacheDb.updateCallDuration(1000L, "calllog_duration", "42");
    CacheDb.updateCallLogFlag("c1", "calllog_missedcall_notified", 1);
    Cursor c1 = CacheDb.queryCallLog("calllog_callid", "c1");
    c1.moveToFirst();
    assertEquals("Oslo", c1.getString(c1.getColumnIndexOrThrow("callog_caller_location")));
    assertEquals("42", c1.getString(c1.getColumnIndexOrThrow("calllog_duration")));
    assertEquals(1, c1.getInt(c1.getColumnIndexOrThrow("calllog_missedcall_notified")));
    c1.close();
    assertEquals("0", first(CacheDb.queryCallLog("calllog_callid", "c2"), "calllog_duration"));
    // With no filter c2 comes first; it has both the later start time and the later insert.
    assertEquals("c2", first(CacheDb.queryCallLog(), "calllog_callid"));

    CacheDb.updateCallLogStatus("c2", 3000L, "FAILED_INCOMING AUDIO CALL", 0);
    // updateCallLogStatus rewrites calllog_dir to the value given.
    assertEquals("FAILED_INCOMING AUDIO CALL", first(CacheDb.queryCallLog("calllog_callid", "c2"), "calllog_dir"));
    CacheDb.deleteCallLog("c2");
    Cursor gone = CacheDb.queryCallLog("calllog_callid", "c2");
    assertEquals(0, gone.getCount());
    gone.close();
  }

  @Test
  public void chatInsertStatusUpdateAndGroupScreenQuery() {
    CacheDb.insertChatMessage("m2", "later", 200L, 2, 0, 1, "+15550003", "g1", 1, "", "", "", "", 0L, false, "");
    CacheDb.insertChatMessage("m1", "first", 100L, 2, 0, 1, "+15550003", "g1", 1, "", "", "", "", 0L, false, "");
    CacheDb.insertChatMessage("d1", "direct", 150L, 0, 1, 0, "+15550004", "", 1, "", "", "", "", 0L, false, "");
    CacheDb.updateChatStatus("m1", 5);

    Cursor group = CacheDb.queryChats("destination_groupid", "g1");
    assertEquals(2, group.getCount());
    group.moveToFirst();
    // m1 comes first though it was inserted after m2, so the group query orders by the time
    // argument (100 before 200), not by insert order.
    assertEquals("m1", group.getString(group.getColumnIndexOrThrow("chat_id")));
    assertEquals(5, group.getInt(group.getColumnIndexOrThrow("status")));
    // groupchatsender holds the seventh insert argument, and an empty path stays "", not null.
    assertEquals("+15550003", group.getString(group.getColumnIndexOrThrow("groupchatsender")));
    assertEquals("", group.getString(group.getColumnIndexOrThrow("download_file_path")));
    group.close();

    Cursor pending = CacheDb.queryChats("status", 0);
    // Only d1 matches status 0: m1 is now 5, and m2 was inserted with 2 where d1 has 0.
    assertEquals(1, pending.getCount());
    pending.close();
    // deleteChat reports true when the message id and number match a row.
    assertEquals(true, CacheDb.deleteChat("d1", "+15550004"));
  }

  @Test
  public void smsInsertQueryAndUnreadUntilReceipt() {
    CacheDb.insertSms("s1", "hi", "+15550005", 500L, 2, 0, 0, "", "+15559999", "", 600L, 0L, 0, 0, "r1");
    CacheDb.insertSms("s2", "hello", "+15550005", 400L, 1, 1, 0, "", "+15559999", "", 0L, 0L, 0, 1, "r2");

    // s2 comes first with its earlier time of 400, though it was inserted second.
    assertEquals("s2", first(CacheDb.querySms("sms_destination_number", "+15550005"), "sms_id"));
    assertEquals("+15559999", first(CacheDb.querySms("sms_id", "s1"), "sms_did_number"));
    Cursor unread = CacheDb.queryUnread("+15550005");
    assertEquals(1, unread.getCount());
    unread.close();
    CacheDb.updateSmsValue("s1", "sms_status", 5);
    unread = CacheDb.queryUnread("+15550005");
    // s1 was the unread row: once its sms_status is 5, none remain.
    assertEquals(0, unread.getCount());
    unread.close();
  }
}

/*
 * Keeps the app's calls, chats, SMS, contacts, groups, pictures, settings and push markers in one
 * SQLite file of fixed tables, behind static methods. Every method reaches the database through
 * db(), which builds the helper lazily from CACommonService.appContext, so that context must be
 * set before the first call. Reads hand back Cursors or single strings through rows() and
 * firstString(), and single-column updates go through set(), keyed on one column. Inserts add rows
 * without a uniqueness check, except in the save methods, which first delete the row they replace.
 */
package com.calbelia.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbelia.services.CACommonService;

import java.util.List;

/**
 * The app's local store: one SQLite database, opened on first use with
 * CACommonService.appContext. String getters return "" for a missing value and every Cursor
 * returned is non-null and belongs to the caller, which closes it.
 */
public class CacheDb {

    /**
     * Each entry is a table name followed by a space and its column list. onCreate puts "CREATE
     * TABLE " in front, and clearDatabase takes the text before the first space as the name, so
     * every entry must keep that shape. Columns default to '' or 0, so a column an insert leaves
     * out reads back as that default rather than null.
     */
    private static final String[] TABLES = {
            "settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, setting_name TEXT UNIQUE,"
                    + " setting_value TEXT DEFAULT '')",
            "calllog (_id INTEGER PRIMARY KEY AUTOINCREMENT, calllog_name TEXT DEFAULT '',"
                    + " calllog_number TEXT DEFAULT '', calllog_dir TEXT DEFAULT '',"
                    + " calllog_time INTEGER DEFAULT 0, calllog_duration TEXT DEFAULT '0',"
                    + " calllog_extra TEXT DEFAULT '', calllog_callid TEXT DEFAULT '',"
                    + " calllog_missedcall_notified INTEGER DEFAULT 0,"
                    + " callog_from_did_number TEXT DEFAULT '',"
                    + " callog_caller_context_message TEXT DEFAULT '',"
                    + " callog_caller_location TEXT DEFAULT '',"
                    + " callog_calle_context_message TEXT DEFAULT '',"
                    + " callog_calle_location TEXT DEFAULT '')",
            "contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT DEFAULT '',"
                    + " contact_name TEXT DEFAULT '', contact_number TEXT DEFAULT '')",
            "alls (_id INTEGER PRIMARY KEY AUTOINCREMENT, allstrxnid TEXT DEFAULT '',"
                    + " allsmobilenumber TEXT DEFAULT '', allsProfilePicId TEXT DEFAULT '',"
                    + " allsPresenceStatusMsg TEXT DEFAULT '', allsUserName TEXT DEFAULT '',"
                    + " allsPresence TEXT DEFAULT '')",
            "chats (_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_id TEXT DEFAULT '',"
                    + " message TEXT DEFAULT '', time INTEGER DEFAULT 0, status INTEGER DEFAULT 0,"
                    + " isSender INTEGER DEFAULT 0, isGroupMessage INTEGER DEFAULT 0,"
                    + " destination_number TEXT DEFAULT '', destination_groupid TEXT DEFAULT '',"
                    + " message_type INTEGER DEFAULT 0, upload_file_path TEXT DEFAULT '',"
                    + " download_file_path TEXT DEFAULT '', thumbainalkey TEXT DEFAULT '',"
                    + " thumbainalstatus INTEGER DEFAULT 0, thumbfilepath TEXT DEFAULT '',"
                    + " content_type TEXT DEFAULT '', chatfilename TEXT DEFAULT '',"
                    + " file_size INTEGER DEFAULT 0, transfer_percentage INTEGER DEFAULT 0,"
                    + " chatfileautosendorrecv INTEGER DEFAULT 0, chatfiletransferid INTEGER DEFAULT 0,"
                    + " ismultidevicemessage INTEGER DEFAULT 0, replychatid TEXT DEFAULT '',"
                    + " groupchatsender TEXT DEFAULT '', groupchatsendername TEXT DEFAULT '',"
                    + " chat_isedit INTEGER DEFAULT 0)",
            "sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, sms_id TEXT DEFAULT '',"
                    + " sms_message TEXT DEFAULT '', sms_destination_number TEXT DEFAULT '',"
                    + " sms_time INTEGER DEFAULT 0, sms_status INTEGER DEFAULT 0,"
                    + " sms_issender INTEGER DEFAULT 0, sms_isreply INTEGER DEFAULT 0,"
                    + " sms_replysmsid TEXT DEFAULT '', sms_did_number TEXT DEFAULT '',"
                    + " sms_destination_name TEXT DEFAULT '', sms_delivered_time INTEGER DEFAULT 0,"
                    + " sms_read_time INTEGER DEFAULT 0, sms_isedit INTEGER DEFAULT 0,"
                    + " sms_ismultidevicemessage INTEGER DEFAULT 0, sms_messageid TEXT DEFAULT '')",
            "chatgroups (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id TEXT DEFAULT '',"
                    + " group_name TEXT DEFAULT '', group_dec TEXT DEFAULT '',"
                    + " group_profile_pic TEXT DEFAULT '')",
            "images (_id INTEGER PRIMARY KEY AUTOINCREMENT, imageid TEXT DEFAULT '',"
                    + " imagefilepath TEXT DEFAULT '', imagefilethumbnailpath TEXT DEFAULT '',"
                    + " imagedata BLOB)",
            "profile (_id INTEGER PRIMARY KEY AUTOINCREMENT, sProfilePicId TEXT DEFAULT '',"
                    + " sUserName TEXT DEFAULT '', sPresenceStatusMsg TEXT DEFAULT '')",
            "streamviewers (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " streamviewers_number TEXT DEFAULT '',"
                    + " streamviewers_streamstatus TEXT DEFAULT '',"
                    + " streamviewers_stoptime TEXT DEFAULT '')",
            "pushrecords (_id INTEGER PRIMARY KEY AUTOINCREMENT, recordtype TEXT DEFAULT '',"
                    + " uniqueid1 TEXT DEFAULT '', uniqueid2 TEXT DEFAULT '',"
                    + " uniqueid3 TEXT DEFAULT '', recordstatus INTEGER DEFAULT 0)",
            "promotions (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " promotionalmessageid TEXT DEFAULT '', promotionalmessageapi TEXT DEFAULT '',"
                    + " promotionalmessagetype TEXT DEFAULT '',"
                    + " promotionalmessagemessage TEXT DEFAULT '',"
                    + " promotionalmessageread TEXT DEFAULT '0')",
            "records (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT DEFAULT '',"
                    + " serviceroute TEXT DEFAULT '', url TEXT DEFAULT '')",
    };

    /**
     * onCreate runs only when the database file is first created, and the version stays 1, so
     * edits to TABLES take effect only in a new database file.
     */
    private static class Store extends SQLiteOpenHelper {
        Store(Context context) {
            // The database file is named cachedb, uses the default cursor factory (null) and is at
            // schema version 1.
            super(context, "cachedb", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : TABLES) {
                db.execSQL("CREATE TABLE " + table);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The helper and the context it was built from; db() compares the two by reference.
     */
    private static Store store;
    private static Context storeContext;

    /** Opens the store on first use, and again when CACommonService.appContext is another one. */
    private static synchronized SQLiteDatabase db() {
        // Synchronized, so two threads on first use build only one helper. A different appContext
        // object, even one for the same app, makes a new helper.
        if (store == null || storeContext != CACommonService.appContext) {
            storeContext = CACommonService.appContext;
            store = new Store(storeContext);
        }
        // The helper opens or creates the file on its first call and returns the same open
        // database after that.
        return store.getWritableDatabase();
    }

    /** Rows of table where column equals value, in the given order (null: insertion order). */
    private static Cursor rows(String table, String column, String value, String orderBy) {
        // The column name is pasted into the SQL text while the value is a bound argument, so
        // column must be a real column of table. The value is passed as text, for example
        // rows("chats", "status", "2", "time").
        return db().query(table, null, column + " = ?", new String[]{value}, null, null, orderBy);
    }

    /** The first column of the first row, or "" when there is none or it is null. */
    private static String firstString(String sql, String... args) {
        // The arguments are bound, and the finally block closes the cursor even if reading fails,
        // so only the string leaves this method.
        Cursor c = db().rawQuery(sql, args);
        try {
            // A stored SQL NULL reads as "" just like a missing row, so callers cannot tell the
            // two apart.
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    /**
     * Updates one column of every row whose keyColumn equals key. A byte[] is stored as a BLOB and
     * anything else as its toString text, with null stored as "". An int 1 is therefore written as
     * "1", which SQLite stores back as the integer 1 in an INTEGER column.
     */
    private static void set(String table, String keyColumn, String key, String column, Object value) {
        ContentValues values = new ContentValues();
        if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, value == null ? "" : value.toString());
        }
        // When no row has that key, the update changes nothing and inserts nothing.
        db().update(table, values, keyColumn + " = ?", new String[]{key});
    }

    // ---- settings: one key/value table; int settings are stored as their text ----

    public static String getSetting(String key) {
        // Returns "" for a missing key, through firstString.
        return firstString("SELECT setting_value FROM settings WHERE setting_name = ?", key);
    }

    /**
     * setting_name is UNIQUE. On a repeated key, CONFLICT_REPLACE deletes the old row and inserts
     * a new one, so the key gets a new _id on each put.
     */
    public static void putSetting(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("setting_name", key);
        values.put("setting_value", value);
        db().insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 0 when the setting is missing or not a number. */
    public static int getIntSetting(String key) {
        try {
            // Example: "42" gives 42, while "" or "4.2" throws NumberFormatException and gives 0.
            return Integer.parseInt(getSetting(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void putIntSetting(String key, int value) {
        // The int is stored as its decimal text, so getSetting on the same key returns, for
        // example, "7".
        putSetting(key, String.valueOf(value));
    }

    public static void removeKey(String key) {
        // Removing a key that is absent is a no-op.
        db().delete("settings", "setting_name = ?", new String[]{key});
    }

    public static Cursor getSettingsCursor() {
        // Every setting row, in table order; the caller closes the cursor.
        return db().query("settings", null, null, null, null, null, null);
    }

    // ---- call log ----

    public static void insertCallLog(String name, String number, String direction, long time,
                                     String duration, String extra, String callId) {
        // Always adds a new row, even for a callId already logged; the update methods below then
        // change every row that has that callId.
        ContentValues values = new ContentValues();
        values.put("calllog_name", name);
        values.put("calllog_number", number);
        values.put("calllog_dir", direction);
        values.put("calllog_time", time);
        values.put("calllog_duration", duration);
        values.put("calllog_extra", extra);
        values.put("calllog_callid", callId);
        db().insert("calllog", null, values);
    }

    public static Cursor queryCallLog(String column, String value) {
        // column goes into the SQL text, so it must be a calllog column name.
        return rows("calllog", column, value, null);
    }

    /** The whole call log, newest first. */
    public static Cursor queryCallLog() {
        // Ordered on calllog_time, so rows with equal times come out in no guaranteed order.
        return db().query("calllog", null, null, null, null, null, "calllog_time DESC");
    }

    /** Sets a column of the log rows of callId. */
    public static void updateCallLogField(String callId, String column, String value) {
        set("calllog", "calllog_callid", callId, column, value);
    }

    /** Sets an int column (such as calllog_missedcall_notified) of the log rows of callId. */
    public static void updateCallLogFlag(String callId, String column, int value) {
        set("calllog", "calllog_callid", callId, column, value);
    }

    /** Sets a column of the log rows that started at startTime (the sessions' duration key). */
    public static void updateCallDuration(long startTime, String column, String value) {
        set("calllog", "calllog_time", String.valueOf(startTime), column, value);
    }

    /** Records a call's outcome (such as "FAILED_OUTGOING VIDEO CALL") on its log row. */
    public static void updateCallLogStatus(String callId, long time, String direction, int duration) {
        // Overwrites time, direction and duration on every row of callId in one update; the
        // duration is stored as text, for example 65 becomes "65".
        ContentValues values = new ContentValues();
        values.put("calllog_time", time);
        values.put("calllog_dir", direction);
        values.put("calllog_duration", String.valueOf(duration));
        db().update("calllog", values, "calllog_callid = ?", new String[]{callId});
    }

    public static void deleteCallLog(String callId) {
        // Deletes every log row that carries the callId.
        db().delete("calllog", "calllog_callid = ?", new String[]{callId});
    }

    // ---- call set-up markers and push de-duplication ----

    /**
     * Adds a marker row. The push handler records each call id, joined number and the call id
     * with "1" appended (call ended) here; a row whose uniqueid2 is not empty carries the SDP
     * of the call uniqueid1 for getSdp.
     */
    public static void insertRecord(String type, String uniqueId1, String uniqueId2,
                                    String uniqueId3, int status) {
        // Adds a row even when an identical marker already exists; queryByUniqueId returns every
        // copy.
        ContentValues values = new ContentValues();
        values.put("recordtype", type);
        values.put("uniqueid1", uniqueId1);
        values.put("uniqueid2", uniqueId2);
        values.put("uniqueid3", uniqueId3);
        values.put("recordstatus", status);
        db().insert("pushrecords", null, values);
    }

    public static Cursor queryByUniqueId(String column, String value) {
        // Rows of pushrecords where column equals value; the caller closes the cursor.
        return rows("pushrecords", column, value, null);
    }

    /** "CallEnded" once the call's end marker is stored, else its SDP, or "" while waiting. */
    public static String getSdp(String callId) {
        // The end marker is the call id with "1" appended, so call "abc" ends with uniqueid1
        // "abc1". This check runs first, so an ended call reports CallEnded even when its SDP row
        // is stored.
        Cursor ended = queryByUniqueId("uniqueid1", callId + "1");
        boolean callEnded = ended.getCount() > 0;
        // The cursor is closed before returning, since only its count was needed.
        ended.close();
        if (callEnded) {
            return "CallEnded";
        }
        // Takes the first row of the call with a non-empty uniqueid2; while none has arrived,
        // firstString yields "".
        return firstString("SELECT uniqueid2 FROM pushrecords WHERE uniqueid1 = ? AND uniqueid2 <> ''",
                callId);
    }

    // ---- contacts and contact-or-group ----

    public static Cursor getContactCursor(String number) {
        // Non-digits are stripped, for example "+1 (555) 123" becomes "1555123", to match how
        // saveContact stores numbers.
        return rows("contacts", "contact_number", number.replaceAll("\\D", ""), null);
    }

    /**
     * Stores a phone contact's number as its digits (the form the server gives numbers in),
     * replacing the row kept for that contact and number.
     */
    public static void saveContact(String contactId, String name, String number) {
        // Stripping here and in the lookups lets "+1 555" and "1-555" find the same row.
        number = number.replaceAll("\\D", "");
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("contact_name", name);
        values.put("contact_number", number);
        // Deleting before inserting leaves one row per contact and number; a contact with several
        // numbers keeps one row for each.
        db().delete("contacts", "contact_id = ? AND contact_number = ?", new String[]{contactId, number});
        db().insert("contacts", null, values);
    }

    public static Cursor queryContacts(String column, String value) {
        // column goes into the SQL text; the value is bound.
        return rows("contacts", column, value, null);
    }

    public static Cursor queryContacts() {
        // Every contact, sorted by name.
        return db().query("contacts", null, null, null, null, null, "contact_name");
    }

    /** The contact name stored for number (matched on its digits), or "" when it is not a contact. */
    public static String getContactName(String number) {
        // The same digit-stripping as saveContact, so any formatting of the number finds the
        // contact.
        return firstString("SELECT contact_name FROM contacts WHERE contact_number = ?", number.replaceAll("\\D", ""));
    }

    /** The region contact numbers are read in (setings_region). */
    public static String getContactRegion(String number) {
        return getSetting("setings_region");
    }

    /** Groups and contacts in one list, as the contact-or-group picker reads them. */
    public static Cursor queryContactsAndGroups() {
        // UNION ALL keeps both kinds, and the second SELECT takes its column names from the first,
        // so a contact's number appears as contactorgroup_desc and its picture id is always ''.
        // ORDER BY sorts the combined rows by name.
        return db().rawQuery("SELECT _id, group_id AS congroupid, group_name AS contactorgroup_name,"
                + " 'Group' AS iscontactorgroup, group_dec AS contactorgroup_desc,"
                + " group_profile_pic AS contactorgroup_picid FROM chatgroups"
                + " UNION ALL SELECT _id, contact_id, contact_name, 'Contact', contact_number, ''"
                + " FROM contacts ORDER BY contactorgroup_name", null);
    }

    // ---- app users ("alls") ----

    public static Cursor queryMobileNumbers(String column, String value) {
        // Rows of alls where column equals value; the caller closes the cursor.
        return rows("alls", column, value, null);
    }

    public static void insertMobileNumber(String transactionId, String number, String profilePicId,
                                          String presenceStatusMsg, String userName, String presence) {
        // Adds a row without checking for an existing row with the same number.
        ContentValues values = new ContentValues();
        values.put("allstrxnid", transactionId);
        values.put("allsmobilenumber", number);
        values.put("allsProfilePicId", profilePicId);
        values.put("allsPresenceStatusMsg", presenceStatusMsg);
        values.put("allsUserName", userName);
        values.put("allsPresence", presence);
        db().insert("alls", null, values);
    }

    /**
     * Changes every alls row with that number; a number that has no row is not added.
     */
    public static void updateMobileNumber(String number, String column, String value) {
        set("alls", "allsmobilenumber", number, column, value);
    }

    // ---- chats ----

    /** Chat rows where column equals value, oldest first. */
    public static Cursor queryChats(String column, String value) {
        // Sorted by time ascending, so the newest message is last.
        return rows("chats", column, value, "time");
    }

    public static Cursor queryChats(String column, int value) {
        // The int is bound as text; against an INTEGER column, SQLite compares "2" and 2 as equal.
        return rows("chats", column, String.valueOf(value), "time");
    }

    /** Chat rows of the given message types, oldest first. */
    public static Cursor queryMediaAttachments(int image, int video, int document, int audio) {
        // The four type codes are bound as text and compared numerically against message_type.
        return db().query("chats", null, "message_type IN (?, ?, ?, ?)",
                new String[]{String.valueOf(image), String.valueOf(video), String.valueOf(document),
                        String.valueOf(audio)}, null, null, "time");
    }

    /** For a group message the sender (destinationNumber) is also its author. */
    public static void insertChatMessage(String chatId, String message, long time, int status,
                                         int isSender, int isGroupMessage, String destinationNumber,
                                         String groupId, int messageType, String uploadFilePath,
                                         String thumbnailKey, String contentType, String fileName,
                                         long fileSize, boolean isMultiDevice, String replyChatId) {
        ContentValues values = new ContentValues();
        values.put("chat_id", chatId);
        values.put("message", message);
        values.put("time", time);
        values.put("status", status);
        values.put("isSender", isSender);
        values.put("isGroupMessage", isGroupMessage);
        values.put("destination_number", destinationNumber);
        values.put("destination_groupid", groupId);
        values.put("message_type", messageType);
        values.put("upload_file_path", uploadFilePath);
        values.put("thumbainalkey", thumbnailKey);
        values.put("content_type", contentType);
        values.put("chatfilename", fileName);
        values.put("file_size", fileSize);
        // The boolean is stored as 1 or 0 so it can be compared with the other integer flags.
        values.put("ismultidevicemessage", isMultiDevice ? 1 : 0);
        values.put("replychatid", replyChatId);
        // For group messages, the sender's number and its contact name are stored at insert time.
        // A non-contact gets "" as its name, and renaming the contact later does not change rows
        // already stored.
        if (isGroupMessage == 1) {
            values.put("groupchatsender", destinationNumber);
            values.put("groupchatsendername", getContactName(destinationNumber));
        }
        db().insert("chats", null, values);
    }

    /**
     * Updates every row of chatId; the int is written as text and SQLite stores it back as an
     * integer.
     */
    public static void updateChatFlag(String chatId, String column, int value) {
        set("chats", "chat_id", chatId, column, value);
    }

    /**
     * column goes into the SQL text; a chatId with no row changes nothing.
     */
    public static void updateChatText(String chatId, String column, String value) {
        set("chats", "chat_id", chatId, column, value);
    }

    public static void updateChatBody(String chatId, String body) {
        set("chats", "chat_id", chatId, "message", body);
    }

    /**
     * Sets the status of every row with that chat_id.
     */
    public static void updateChatStatus(String chatId, int status) {
        set("chats", "chat_id", chatId, "status", status);
    }

    /** The rows of the chat with the person number (not of their group messages), oldest first. */
    public static Cursor queryDirectChats(String number) {
        // Group messages are left out even when their destination_number is this person.
        return db().query("chats", null, "destination_number = ? AND isGroupMessage = 0", new String[]{number},
                null, null, "time");
    }

    /** Deletes every message of the chat chatId: a group id, or the number of a person. */
    public static void clearChat(String chatId) {
        // One delete covers both meanings of chatId: group rows are matched on
        // destination_groupid, and a person's direct rows on destination_number with
        // isGroupMessage = 0, so that person's messages inside groups stay.
        db().delete("chats", "destination_groupid = ? OR (destination_number = ? AND isGroupMessage = 0)",
                new String[]{chatId, chatId});
    }

    /** Deletes message messageId of the chat chatId (a number or a group id). */
    public static boolean deleteChat(String messageId, String chatId) {
        // True when at least one row was removed. The message id must also belong to chatId,
        // either as its number or its group id.
        return db().delete("chats", "chat_id = ? AND (destination_number = ? OR destination_groupid = ?)",
                new String[]{messageId, chatId, chatId}) > 0;
    }

    // ---- SMS ----

    /** SMS rows where column equals value, oldest first. */
    public static Cursor querySms(String column, String value) {
        // column goes into the SQL text; rows are sorted oldest first.
        return rows("sms", column, value, "sms_time");
    }

    /** Received SMS from number still waiting for their read receipt (status 2 or 3). */
    public static Cursor queryUnread(String number) {
        // Only received SMS (sms_issender = 0) are returned, oldest first.
        return db().query("sms", null,
                "sms_destination_number = ? AND sms_issender = 0 AND sms_status IN (2, 3)",
                new String[]{number}, null, null, "sms_time");
    }

    /** The latest SMS of each number, newest first. */
    public static Cursor queryLatestSms() {
        // With a single MAX aggregate, SQLite fills the other columns from the row that holds the
        // maximum, so each number yields its newest SMS; an extra MAX(sms_time) column is added at
        // the end of each row.
        return db().rawQuery("SELECT *, MAX(sms_time) FROM sms GROUP BY sms_destination_number"
                + " ORDER BY sms_time DESC", null);
    }

    public static void insertSms(String smsId, String message, String destinationNumber,
                                     long time, int status, int isSender, int isReply,
                                     String replySmsId, String didNumber, String destinationName,
                                     long deliveredTime, long readTime, int isEdit,
                                     int isMultiDevice, String messageId) {
        // Always adds a new row; there is no check on smsId.
        ContentValues values = new ContentValues();
        values.put("sms_id", smsId);
        values.put("sms_message", message);
        values.put("sms_destination_number", destinationNumber);
        values.put("sms_time", time);
        values.put("sms_status", status);
        values.put("sms_issender", isSender);
        values.put("sms_isreply", isReply);
        values.put("sms_replysmsid", replySmsId);
        values.put("sms_did_number", didNumber);
        values.put("sms_destination_name", destinationName);
        values.put("sms_delivered_time", deliveredTime);
        values.put("sms_read_time", readTime);
        values.put("sms_isedit", isEdit);
        values.put("sms_ismultidevicemessage", isMultiDevice);
        values.put("sms_messageid", messageId);
        db().insert("sms", null, values);
    }

    /**
     * The int is written through set as text and stored back as an integer in INTEGER columns.
     */
    public static void updateSmsValue(String smsId, String column, int value) {
        set("sms", "sms_id", smsId, column, value);
    }

    public static void deleteSms(String column, String value) {
        // column goes into the SQL text; every row where it equals value is deleted.
        db().delete("sms", column + " = ?", new String[]{value});
    }

    /** Like queryLatestSms, only over the SMS whose name, number or text contains text. */
    public static Cursor searchSms(String text) {
        // text goes into the pattern unchanged, so % or _ inside it act as wildcards; SQLite's
        // LIKE ignores case for ASCII letters.
        String like = "%" + text + "%";
        return db().rawQuery("SELECT *, MAX(sms_time) FROM sms WHERE sms_destination_name LIKE ?"
                + " OR sms_destination_number LIKE ? OR sms_message LIKE ? GROUP BY sms_destination_number"
                + " ORDER BY sms_time DESC", new String[]{like, like, like});
    }

    // ---- groups ----

    public static Cursor queryGroups(String column, String value) {
        // Rows of chatgroups where column equals value; the caller closes the cursor.
        return rows("chatgroups", column, value, null);
    }

    /**
     * Changes every group row with that id; an unknown id adds nothing.
     */
    public static void updateGroupField(String groupId, String column, String value) {
        set("chatgroups", "group_id", groupId, column, value);
    }

    /** Stores a group the server reports, replacing the row kept for it. */
    public static void saveGroup(String groupId, String name, String description, String picture) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("group_name", name);
        values.put("group_dec", description);
        values.put("group_profile_pic", picture);
        // Deleting before inserting keeps one row per group id; the row gets a new _id each time
        // it is saved.
        deleteGroup(groupId);
        db().insert("chatgroups", null, values);
    }

    public static void deleteGroup(String groupId) {
        // Removes the group's rows only; its messages in chats stay.
        db().delete("chatgroups", "group_id = ?", new String[]{groupId});
    }

    // ---- images and own profile ----

    public static Cursor getProfileCursor() {
        // The profile table holds at most one row after saveProfile; the caller closes the cursor.
        return db().query("profile", null, null, null, null, null, null);
    }

    /** Stores the user's own profile the server reports, with its picture, in place of the one kept. */
    public static void saveProfile(String pictureId, String name, String status, String picturePath, byte[] picture) {
        ContentValues values = new ContentValues();
        values.put("sProfilePicId", pictureId);
        values.put("sUserName", name);
        values.put("sPresenceStatusMsg", status);
        // Every earlier profile row is removed, so the table always has a single profile.
        db().delete("profile", null, null);
        db().insert("profile", null, values);
        ContentValues image = new ContentValues();
        image.put("imageid", pictureId);
        image.put("imagefilepath", picturePath);
        // A null picture is stored as a NULL BLOB, which getImageBitmap turns into null.
        image.put("imagedata", picture);
        // Any earlier image with the same id is replaced, so a lookup by id finds one row.
        db().delete("images", "imageid = ?", new String[]{pictureId});
        db().insert("images", null, image);
    }

    public static String getStoredImagePath(String imageId) {
        // "" when the image id is unknown or its path is null.
        return firstString("SELECT imagefilepath FROM images WHERE imageid = ?", imageId);
    }

    public static String getThumbnailPath(String imageId) {
        // "" when the image id is unknown or no thumbnail path is stored.
        return firstString("SELECT imagefilethumbnailpath FROM images WHERE imageid = ?", imageId);
    }

    /** The stored picture of imageId, or null when it has none. */
    public static Bitmap getImageBitmap(String imageId) {
        Cursor c = db().rawQuery("SELECT imagedata FROM images WHERE imageid = ?", new String[]{imageId});
        try {
            // A missing row, a NULL BLOB or an empty BLOB all give null.
            byte[] data = c.moveToFirst() ? c.getBlob(0) : null;
            // decodeByteArray itself returns null when the bytes are not a decodable image.
            return data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        } finally {
            c.close();
        }
    }

    /**
     * Writes text into one column of every image row with that id.
     */
    public static void updateImageField(String imageId, String column, String value) {
        set("images", "imageid", imageId, column, value);
    }

    /**
     * The byte[] takes the BLOB branch of set; a null array is stored as "".
     */
    public static void updateImageData(String imageId, String column, byte[] data) {
        set("images", "imageid", imageId, column, data);
    }

    // ---- stream viewers, promotions ----

    public static void updateStreamViewer(String number, String column, String value) {
        set("streamviewers", "streamviewers_number", number, column, value);
    }

    /**
     * read is text, matching the column's default of '0'.
     */
    public static void savePromotionalMessage(String messageId, String api, String type,
                                              String message, String read) {
        ContentValues values = new ContentValues();
        values.put("promotionalmessageid", messageId);
        values.put("promotionalmessageapi", api);
        values.put("promotionalmessagetype", type);
        values.put("promotionalmessagemessage", message);
        values.put("promotionalmessageread", read);
        db().insert("promotions", null, values);
    }

    /** The promotional messages received, newest first. */
    public static Cursor queryPromotions() {
        // Newest first by _id, that is, by insertion order.
        return db().rawQuery("SELECT * FROM promotions ORDER BY _id DESC", null);
    }

    // ---- DbHelper's records ----

    public static void insertRecord(String userName, String serviceRoute, String url) {
        // This insertRecord takes three strings and writes to records; the five-argument overload
        // writes to pushrecords.
        ContentValues values = new ContentValues();
        values.put("username", userName);
        values.put("serviceroute", serviceRoute);
        values.put("url", url);
        db().insert("records", null, values);
    }

    public static void deleteRow(int id) {
        // The id is bound as text and matches the INTEGER _id.
        db().delete("records", "_id = ?", new String[]{String.valueOf(id)});
    }

    public static Cursor getAllCursor() {
        // Every records row; the caller closes the cursor.
        return db().query("records", null, null, null, null, null, null);
    }

    public static void clearAllRecords() {
        // Deletes rows only; the table itself stays.
        db().delete("records", null, null);
    }

    // ---- whole store, network, receivers ----

    /** Empties every table. */
    public static void clearDatabase() {
        for (String table : TABLES) {
            // Example: "settings (_id ..." gives "settings". Only rows are removed; tables stay,
            // and AUTOINCREMENT keeps counting up from earlier ids.
            db().delete(table.substring(0, table.indexOf(' ')), null, null);
        }
    }

    public static boolean isOnline() {
        // Uses CACommonService.appContext, so it gives an answer only once that context is set.
        ConnectivityManager manager = (ConnectivityManager) CACommonService.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** The app's receiver class declared for action (ActivityRoutes), or "" when there is none. */
    public static String resolveClassName(String action) {
        Context context = CACommonService.appContext;
        // Setting the package limits the query to this app's own receivers; the first match's
        // class name is returned, for example "com.example.Receiver".
        List<ResolveInfo> receivers = context.getPackageManager()
                .queryBroadcastReceivers(new Intent(action).setPackage(context.getPackageName()), 0);
        return receivers.isEmpty() ? "" : receivers.get(0).activityInfo.name;
    }
}

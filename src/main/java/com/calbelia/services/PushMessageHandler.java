/*
 * Turns each Firebase data message into local effects: rows in CacheDb, broadcasts to app
 * components, and for incoming calls a broadcast that carries the call details. handleMessage
 * stores the application context in CACommonService and passes the message to
 * processPushMessageAsync, which does all the work on a new background thread for each message.
 * That thread first refreshes shared state (a RequestQueue, the sign-up flag and phone number in
 * AppState, and Hashing). It then picks one branch by the decimal value of the "text" data field.
 * Call pushes work together through marker rows: a ring stores the call id, an end stores the call
 * id with "1" appended, and each branch checks these rows to drop duplicates and late rings.
 */
package com.calbelia.services;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calbelia.db.CacheDb;
import com.google.firebase.messaging.RemoteMessage;

import app.core.actions.ActivityRoutes;
import app.common.ChatActions;
import app.messaging.CallUtils;
import app.messaging.protocol.CallTypes;
import app.messaging.state.AppState;
import app.messaging.common.CallActions;
import app.messaging.util.Hashing;
import app.messaging.transport.RequestQueue;

import org.json.JSONObject;

/**
 * Declares no fields. All the shared state it touches is static in CACommonService, AppState or
 * CacheDb, so every instance behaves the same.
 */
public class PushMessageHandler {

    /**
     * Entry point for each received message. It sets the static application context before
     * starting the worker, because every branch later builds broadcasts and gets the telephony
     * service through CACommonService.appContext. The application context outlives any single
     * activity or service. An exception here, such as one from a null context, is swallowed, so
     * the message is dropped without a log entry.
     */
    public void handleMessage(Context context, RemoteMessage remoteMessage) {
        try {
            CACommonService.appContext = context.getApplicationContext();
            processPushMessageAsync(remoteMessage);
        } catch (Exception e) {
        }
    }

    /**
     * Returns at once and handles the message on a fresh thread. Two pushes can therefore be
     * processed at the same time, and they are not guaranteed to finish in the order they arrived.
     */
    public void processPushMessageAsync(final RemoteMessage remoteMessage) {
        Thread bg = new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this worker thread a Looper, so code called from here that creates a
                // Handler on the current thread does not throw. Looper.loop is not called in this
                // method.
                Looper.prepare();
                try {
            AppState.logger.info("From: " + remoteMessage.getFrom());
            // Every push, whatever its type, first runs load and sync on a new RequestQueue. If
            // either throws, the outer catch ends handling before the message itself is looked at.
            RequestQueue queue = new RequestQueue();
            queue.load();
            queue.sync();
            // AppState.isSignedUp and AppState.phoneNumber are refreshed only when the settings
            // cursor has rows. With an empty table, both keep whatever values they already held in
            // this process. isSignedUp becomes true only for the exact string "1".
            Cursor c = CacheDb.getSettingsCursor();
            if (c.getCount() > 0) {
                if (CacheDb.getSetting("setings_isalreadysignedup").equals("1")) {
                    AppState.isSignedUp = true;
                } else {
                    AppState.isSignedUp = false;
                }
                AppState.phoneNumber = CacheDb.getSetting("setings_phoneNumber");
            }
            c.close();
            // Hashing is initialized on every push, before any branch runs.
            Hashing.initialize();
            String uMessageId = remoteMessage.getMessageId();
            // The branch key is the "text" field, compared as text against String.valueOf of an
            // int. So "253" matches, but "0253" or " 253" match no branch and the message is
            // ignored. A missing "text" also skips every branch, although the setup above has
            // already run.
            String typeString = remoteMessage.getData().get("text");
            String ptype = remoteMessage.getData().get("promotionaltype");
            String pmessage = remoteMessage.getData().get("promotionalmessage");

            AppState.logger.info("MESSAGE SIZE:" + remoteMessage.getData().size());
            AppState.logger.info("MESSAGE TYPE:" + typeString);
            if (typeString != null) {

                if (typeString.equals(String.valueOf(253))) {
                    // Every missing field becomes an empty string before savePromotionalMessage,
                    // so the stored row holds no null values. The last argument is the literal
                    // "0", the same value that is logged as promotionalmessageusernotified.
                    if (uMessageId == null) {
                        uMessageId = "";
                    }
                    if (typeString == null) {
                        typeString = "";
                    }
                    if (ptype == null) {
                        ptype = "";
                    }
                    if (pmessage == null) {
                        pmessage = "";
                    }

                    AppState.logger.info("promotionalmessageid" + (uMessageId));
                    AppState.logger.info("promotionalmessageapi" + (typeString));
                    AppState.logger.info("promotionalmessagetype" + (ptype));
                    AppState.logger.info("promotionalmessagemessage" + (pmessage));
                    AppState.logger.info("promotionalmessageusernotified" + (0));

                    CacheDb.savePromotionalMessage(uMessageId, typeString, ptype, pmessage, "0");

                } else if (typeString.equals(String.valueOf(55)) || typeString.equals(String.valueOf(331))) {
                    // Both type values read the same keys here. They differ only in the fixed
                    // arguments passed to insertChatMessage below.
                    String destinationnumber = remoteMessage.getData().get("smobnu");
                    String uChatId = remoteMessage.getData().get("uchatid");
                    String filename = remoteMessage.getData().get("sfilename");
                    String thumbnailUrl = remoteMessage.getData().get("sthumbnailurl");
                    String oldChatId = remoteMessage.getData().get("soldchatid");
                    AppState.logger.info("replychatid:" + oldChatId);
                    // chatType stays 1 when "stchattype" is absent or not an integer:
                    // Integer.parseInt throws on null or bad text, and the empty catch keeps the
                    // default.
                    int chatType = 1;
                    try {
                        chatType = Integer.parseInt(remoteMessage.getData().get("stchattype"));
                    } catch (Exception e) {
                    }
                    String message = remoteMessage.getData().get("data");
                    // Unlike "stchattype", the "usendtime" and "ufilesize" fields are parsed
                    // without a local catch. A missing or non-numeric value throws
                    // NumberFormatException to the outer catch, and the message is neither stored
                    // nor broadcast.
                    long sendTime = Long.parseLong(remoteMessage.getData().get("usendtime"));
                    String contenttype = remoteMessage.getData().get("scontenttype");
                    String groupid = remoteMessage.getData().get("sgroupid");
                    long filesize = Long.parseLong(remoteMessage.getData().get("ufilesize"));
                    AppState.logger.info("destinationnumber:" + destinationnumber);
                    AppState.logger.info("uchatid:" + uChatId);
                    AppState.logger.info("message:" + message);
                    AppState.logger.info("filename:" + filename);
                    AppState.logger.info("filelength:" + filesize);
                    AppState.logger.info("destinationnumber:" + destinationnumber);
                    AppState.logger.info("uchatid:" + uChatId);
                    AppState.logger.info("message:" + message);

                    // short text messages are padded with spaces
                    if (message.length() < 24) {
                        // Padding applies only when chatType is at most 2. The loop runs from the
                        // current length up to and including 24, so the result is 25 characters
                        // long. For example, a 10-character message gets 15 spaces. A null "data"
                        // field makes message.length() throw, which ends handling.
                        if (chatType <= 2) {
                            for (int i = message.length(); i <= 24; i++) {
                                message += " ";

                            }
                        }

                    }

                    // For type 55 the row is stored with the fixed arguments 2, 0 and false; for
                    // 331 it uses 1, 1 and true. Both pass the group id from "sgroupid" and 1 as
                    // the sixth argument.
                    if (typeString != null && typeString.equals(String.valueOf(55))) {
                        CacheDb.insertChatMessage(uChatId, message, sendTime, 2, 0, 1, destinationnumber, groupid, chatType, "", thumbnailUrl, contenttype, filename, filesize, false, oldChatId);

                    } else {
                        CacheDb.insertChatMessage(uChatId, message, sendTime, 1, 1, 1, destinationnumber, groupid, chatType, "", thumbnailUrl, contenttype, filename, filesize, true, oldChatId);

                    }
                    // the chat screens show the stored message
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(new Intent(ChatActions.chatUpdateAction).putExtra("chatid", uChatId));

                } else if (typeString.equals(String.valueOf(9)) || typeString.equals(String.valueOf(319))) {

                    // Same flow as the chat branch above, except that "sgroupid" is not read. An
                    // empty group id and 0 as the sixth insertChatMessage argument are passed
                    // instead.
                    String destinationnumber = remoteMessage.getData().get("smobnu");
                    String uChatId = remoteMessage.getData().get("uchatid");
                    String filename = remoteMessage.getData().get("sfilename");
                    String thumbnailUrl = remoteMessage.getData().get("sthumbnailurl");
                    String contenttype = remoteMessage.getData().get("scontenttype");

                    String oldChatId = remoteMessage.getData().get("soldchatid");
                    int chatType = 1;
                    try {
                        chatType = Integer.parseInt(remoteMessage.getData().get("stchattype"));
                    } catch (Exception e) {
                    }
                    String message = remoteMessage.getData().get("data");
                    // As in the branch above, a missing or bad "usendtime" or "ufilesize" throws
                    // to the outer catch before anything is stored.
                    long sendTime = Long.parseLong(remoteMessage.getData().get("usendtime"));
                    AppState.logger.info("replychatid:" + oldChatId);
                    long filesize = Long.parseLong(remoteMessage.getData().get("ufilesize"));
                    AppState.logger.info("destinationnumber:" + destinationnumber);
                    AppState.logger.info("uchatid:" + uChatId);
                    AppState.logger.info("filename:" + filename);
                    AppState.logger.info("filelength:" + filesize);
                    AppState.logger.info("message:" + message);
                    AppState.logger.info("destinationnumber:" + destinationnumber);
                    AppState.logger.info("uchatid:" + uChatId);
                    AppState.logger.info("message:" + message);

                    // short text messages are padded with spaces
                    if (message.length() < 24) {

                        if (chatType <= 2) {

                            for (int i = message.length(); i <= 24; i++) {
                                message += " ";

                            }
                        }

                    }

                    // Type 9 stores the fixed arguments 2, 0 and false; type 319 stores 1, 1 and
                    // true, matching the pairing in the branch above.
                    if (typeString != null && typeString.equals(String.valueOf(9))) {
                        CacheDb.insertChatMessage(uChatId, message, sendTime, 2, 0, 0, destinationnumber, "", chatType, "", thumbnailUrl, contenttype, filename, filesize, false, oldChatId);

                    } else {
                        CacheDb.insertChatMessage(uChatId, message, sendTime, 1, 1, 0, destinationnumber, "", chatType, "", thumbnailUrl, contenttype, filename, filesize, true, oldChatId);

                    }
                    // Sent through LocalBroadcastManager, so only receivers registered in this
                    // process for ChatActions.chatUpdateAction get it. The "chatid" extra tells
                    // them which chat changed.
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(new Intent(ChatActions.chatUpdateAction).putExtra("chatid", uChatId));

                } else if (typeString.equals(String.valueOf(5))) {
                    AppState.logger.info("TEST USER JOINED PUSH");
                    // A joined-user push is acted on once per number. The number is looked up as a
                    // unique id, and only when no row exists is a "userjoined" record inserted and
                    // the broadcast sent. A repeated push for the same number does nothing.
                    Cursor c1 = CacheDb.queryByUniqueId("uniqueid1", remoteMessage.getData().get("sjoinedusermobnu"));
                    Intent pushNotification;
                    if (c1.getCount() <= 0) {
                        CacheDb.insertRecord("userjoined", remoteMessage.getData().get("sjoinedusermobnu"), "", "", 0);

                        // The target class name comes from CacheDb.resolveClassName for the route.
                        // If Class.forName cannot load it, the outer catch ends handling after the
                        // record above has already been inserted, so a repeat of this push would
                        // then be ignored.
                        pushNotification = new Intent(CACommonService.appContext, Class.forName(CacheDb.resolveClassName(ActivityRoutes.USER_JOINED))).setAction(ActivityRoutes.USER_JOINED);
                        pushNotification.putExtra("number", remoteMessage.getData().get("sjoinedusermobnu"));
                        String name = "";
                        // The name is the contact_name of the first matching contact, or an empty
                        // string when the number is not in the contacts table.
                        Cursor c2 = CacheDb.getContactCursor(remoteMessage.getData().get("sjoinedusermobnu"));
                        if (c2.getCount() > 0) {
                            c2.moveToNext();
                            name = c2.getString(c2.getColumnIndexOrThrow("contact_name"));
                        }
                        c2.close();

                        pushNotification.putExtra("name", name);
                        // Unlike the chat updates, this uses Context.sendBroadcast with an
                        // explicit class. It therefore goes through the system to that named
                        // receiver, not to LocalBroadcastManager listeners.
                        CACommonService.appContext.sendBroadcast(pushNotification);
                    }
                    c1.close();
                } else if (typeString.equals(String.valueOf(311))) {
                    AppState.logger.info("TEST E_LOGIN_ELSE_WHERE_NOTIFICATION_RQT_VALUE FROM PUSH");
                    Intent pushNotification;

                    // Carries only the action, with no extras. There is no dedup check here, so
                    // every such push is delivered.
                    pushNotification = new Intent(CACommonService.appContext, Class.forName(CacheDb.resolveClassName(ActivityRoutes.LOGIN_ELSEWHERE))).setAction(ActivityRoutes.LOGIN_ELSEWHERE);
                    CACommonService.appContext.sendBroadcast(pushNotification);
                } else if (typeString.equals(String.valueOf(365)) || typeString.equals(String.valueOf(371))) {
                    // "sdstmobNu" is read with a capital N and is only logged. The stored
                    // destination is "smobnu", and its contact name is resolved through
                    // getContactName.
                    String sDstMobNu = remoteMessage.getData().get("sdstmobNu");
                    String sSmsId = remoteMessage.getData().get("ssmsid");
                    // A missing or non-numeric "ullsendtime" throws to the outer catch, so nothing
                    // is stored and no broadcast is sent.
                    long ullSentTime = Long.parseLong(remoteMessage.getData().get("ullsendtime"));
                    String sMessage = remoteMessage.getData().get("smessage");
                    String sFromNumber = remoteMessage.getData().get("sfromnumber");
                    int bIsReply = 0;
                    String isReplyText = remoteMessage.getData().get("bIsreply");
                    String sOldSmsId = remoteMessage.getData().get("soldsmsId");
                    String eDirection = remoteMessage.getData().get("direction");
                    String destinationAddress = remoteMessage.getData().get("smobnu");
                    String destinationName = CacheDb.getContactName(destinationAddress);
                    String messageid = remoteMessage.getData().get("smessageid");

                    AppState.logger.info("sDstMobNu:" + sDstMobNu);
                    AppState.logger.info("sOldSmsId:" + sOldSmsId);
                    AppState.logger.info("bIsReply:" + isReplyText);
                    AppState.logger.info("sSmsId:" + sSmsId);
                    AppState.logger.info("ullSentTime:" + ullSentTime);
                    AppState.logger.info("sMessage:" + sMessage);
                    AppState.logger.info("sFromNumber:" + sFromNumber);
                    AppState.logger.info("bIsReply:" + isReplyText);
                    AppState.logger.info("eDirection:" + eDirection);
                    try {
                        // bIsReply stays 0 when "bIsreply" is absent or not an integer. The stack
                        // trace is printed and handling continues.
                        bIsReply = Integer.parseInt(isReplyText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppState.logger.info("intbIsReply:" + bIsReply);
                    // The two types pass different fixed arguments. Type 365 passes 2, 0, the
                    // current clock time and a final 0; type 371 passes 1, 1, 0L and a final 1.
                    // Both pass the parsed reply flag, old SMS id, sender and resolved name.
                    if (typeString.equals(String.valueOf(365))) {
                        CacheDb.insertSms(sSmsId, sMessage, destinationAddress, ullSentTime, 2, 0, bIsReply, sOldSmsId, sFromNumber, destinationName, AppState.clock.now(), 0L, 0, 0, messageid);
                    } else {
                        CacheDb.insertSms(sSmsId, sMessage, destinationAddress, ullSentTime, 1, 1, bIsReply, sOldSmsId, sFromNumber, destinationName, 0L, 0L, 0, 1, messageid);
                    }
                    // The extra here is "smsid", not the "chatid" used by the chat branches, so
                    // receivers of chatUpdateAction can tell the two apart by which extra is
                    // present.
                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(new Intent(ChatActions.chatUpdateAction).putExtra("smsid", sSmsId));


                } else if (typeString.equals(String.valueOf(195))) {
                    // The wait below checks twice for the end marker, which is the call id with
                    // "1" appended. It sleeps one second after each check, so a ring is held for
                    // about two seconds. If an end push stores its marker in that time, handling
                    // returns at once.
                    AppState.logger.info("TEST CALL FROM PUSH call active:" + remoteMessage.getData().get("scallactive"));
                    // give an end-of-call push a moment to arrive before notifying
                    for (int i = 0; i < 2; i++) {
                        AppState.logger.info("notify call in:" + (2 - i) + " sec");
                        // String plus int concatenates, so a call id "abc" is checked as "abc1",
                        // the same key the end branches insert.
                        Cursor c1 = CacheDb.queryByUniqueId("uniqueid1", remoteMessage.getData().get("scallid") + 1);
                        if (c1.getCount() > 0) {
                            AppState.logger.info("TEST CALL FROM PUSH skipping call notification");
                            c1.close();
                            // This return leaves run before CallUtils.flush at the end of the
                            // thread, so flush is not called on this path.
                            return;
                        }
                        c1.close();
                        // Thread.sleep can throw InterruptedException, which the outer catch
                        // handles by abandoning the message.
                        java.lang.Thread.sleep(1000);
                    }
                    // Deduplicates rings by call id. Only the first push for an id inserts records
                    // and then notifies or logs; later pushes go straight to closing the cursor.
                    Cursor c1 = CacheDb.queryByUniqueId("uniqueid1", remoteMessage.getData().get("scallid"));
                    if (c1.getCount() <= 0) {
                        // Two "avcalls" records are written under the same call id: this one with
                        // empty fields, and the next one with the pushed SDP.
                        CacheDb.insertRecord("avcalls", remoteMessage.getData().get("scallid"), "", "", 0);
                        // the caller's offer comes with the ring: kept for the call's SDP wait (CacheDb.getSdp)
                        CacheDb.insertRecord("avcalls", remoteMessage.getData().get("scallid"), remoteMessage.getData().get("ssdp"), "", 0);
                        // A missing or bad "sstarttime" throws here, after both records are
                        // written, so nothing is shown or logged for this call.
                        AppState.logger.info("TEST CALL FROM PUSH present time - call start time:" + ((AppState.clock.now() - Long.parseLong(remoteMessage.getData().get("sstarttime"))) / 1000));

                        // callactive comes from "scallactive" but is forced to 0 whenever the
                        // telephony call state is not idle. A ring that arrives during a cellular
                        // call therefore becomes a missed-call entry. If the telephony lookup
                        // throws, callactive keeps the parsed value. If parsing throws, callactive
                        // stays 0.
                        int callactive = 0;
                        try {
                            callactive = Integer.parseInt(remoteMessage.getData().get("scallactive"));
                            TelephonyManager t = (TelephonyManager) CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                            if (t.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                                callactive = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The notification goes out only when callactive is 1 and at most 180
                        // seconds have passed since "sstarttime". For example, a difference of
                        // 95000 gives 95 and notifies, while 200000 gives 200 and logs a missed
                        // call. Integer division truncates, so 180999 still counts as 180.
                        if ((callactive == 1) && (((AppState.clock.now() - Long.parseLong(remoteMessage.getData().get("sstarttime"))) / 1000) <= (3 * 60))) {
                            AppState.logger.info("TEST CALL FROM PUSH1");
                            Intent pushNotification = new Intent(CACommonService.appContext, Class.forName(CacheDb.resolveClassName(ActivityRoutes.INCOMING_CALL))).setAction(ActivityRoutes.INCOMING_CALL);
                            pushNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // "callType" is "video" only when "stcalltype" equals the ordinal of
                            // E_VIDEOCALL; any other integer gives "audio". A missing value throws
                            // to the outer catch before the broadcast is sent.
                            pushNotification.putExtra("callType", Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_VIDEOCALL.ordinal() ? "video" : "audio");
                            // Always 1 on this path, because the path is entered only when
                            // callactive is 1, which requires "scallactive" to parse as 1.
                            pushNotification.putExtra("callactive", Integer.parseInt(remoteMessage.getData().get("scallactive")) == 1 ?  1 : 0);
                            pushNotification.putExtra("callid", remoteMessage.getData().get("scallid"));
                            pushNotification.putExtra("sDstMobNu", remoteMessage.getData().get("sdstmobnu"));
                            pushNotification.putExtra("srcnumber", remoteMessage.getData().get("smobnu"));
                            pushNotification.putExtra("callstarttime", Long.parseLong(remoteMessage.getData().get("sstarttime")));
                            AppState.logger.info("TEST CALL FROM PUSH2");
                            try {
                                // Context and location are optional. A missing "scallcontext"
                                // becomes "", and a missing or empty "slocation" gives 0.0
                                // coordinates and an empty address.
                                String context = remoteMessage.getData().get("scallcontext");
                                pushNotification.putExtra("callcontext", context == null ? "" : context);


                                String location = remoteMessage.getData().get("slocation");
                                if (location == null || location.equals("")) {
                                    Double lat = 0.0D;
                                    Double lng = 0.0D;
                                    pushNotification.putExtra("location_lat", lat);
                                    pushNotification.putExtra("location_lng", lng);
                                    pushNotification.putExtra("location_address", "");
                                } else {
                                    // "slocation" is parsed as a JSON object whose "address",
                                    // "lat" and "lon" are read as strings, with the coordinates
                                    // converted by Double.valueOf. For example, lat "12.5" and lon
                                    // "3.25" give 12.5 and 3.25. If the JSON is malformed, a key
                                    // is missing or a number does not parse, the catch leaves the
                                    // intent without location extras. "callcontext" is already
                                    // set, and the broadcast still goes out.
                                    JSONObject locationJSONOBject = new JSONObject(location);
                                    String address = locationJSONOBject.getString("address");
                                    String lStrlat = locationJSONOBject.getString("lat");
                                    String lStrlng = locationJSONOBject.getString("lon");
                                    Double lat = Double.valueOf(lStrlat);
                                    Double lng = Double.valueOf(lStrlng);
                                    pushNotification.putExtra("location_lat", lat);
                                    pushNotification.putExtra("location_lng", lng);
                                    pushNotification.putExtra("location_address", address);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The AppState maps below are filled only after this send, so a
                            // receiver of this broadcast cannot count on finding this call's entry
                            // in them at the moment it arrives.
                            CACommonService.appContext.sendBroadcast(pushNotification);
                            AppState.logger.info("Call context:" + remoteMessage.getData().get("scallcontext"));
                            AppState.logger.info("Call location:" + remoteMessage.getData().get("slocation"));
                            String context = remoteMessage.getData().get("scallcontext");
                            String location = remoteMessage.getData().get("slocation");
                            if (context == null) {
                                context = "";
                            }
                            if (location == null) {
                                location = "";
                            }
                            // The raw context and location strings, with null turned into "", are
                            // stored in AppState keyed by call id, whether or not the JSON parse
                            // above succeeded. Only this notify path stores them.
                            AppState.callerContextMessages.put(remoteMessage.getData().get("scallid"), context);
                            AppState.callerLocations.put(remoteMessage.getData().get("scallid"), location);
                        } else {
                            AppState.logger.info("No call is not active");
                            String callerName = "";
                            // Missed-call path. The caller's name is the contact_name of the first
                            // contact match, or "Unknown" when there is none or it is empty.
                            Cursor pcursor = CacheDb.getContactCursor(remoteMessage.getData().get("smobnu"));
                            if (pcursor.getCount() > 0) {
                                pcursor.moveToNext();
                                callerName = pcursor.getString(pcursor.getColumnIndexOrThrow("contact_name"));

                            }
                            pcursor.close();
                            if (callerName.equals("")) {
                                callerName = "Unknown";
                            }
                            long now = AppState.clock.now();
                            // The entry is written with the current clock time, not with
                            // "sstarttime". Whatever the call type, the number is "smobnu" and the
                            // id is "scallid"; only the label switches between "MISSED VIDEO CALL"
                            // and "MISSED AUDIO CALL".
                            CacheDb.insertCallLog(callerName, (Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_VIDEOCALL.ordinal() ? (remoteMessage.getData().get("smobnu")) : (remoteMessage.getData().get("smobnu"))), (Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_VIDEOCALL.ordinal() ? "MISSED VIDEO CALL" : "MISSED AUDIO CALL"), now, "0", "", (Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_VIDEOCALL.ordinal() ? (remoteMessage.getData().get("scallid")) : (remoteMessage.getData().get("scallid"))));
                            // Carries no extras; listeners learn only that the call log changed.
                            Intent pushNotificationBroadcast = new Intent(ChatActions.CALL_LOG_UPDATED);
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(pushNotificationBroadcast);

                        }
                    }
                    // Closed on both paths: the new call and the call id already seen.
                    c1.close();
                } else if (typeString.equals(String.valueOf(199))) {
                    // Inserts the end marker into "avcalls" before broadcasting. A ring still in
                    // its two-second wait, or one that arrives later, then finds the marker and is
                    // dropped.
                    AppState.logger.info("END CALL FROM PUSH");
                    // Runs once per call id. A repeated end push finds the marker and does
                    // nothing.
                    Cursor c1 = CacheDb.queryByUniqueId("uniqueid1", remoteMessage.getData().get("scallid") + 1);
                    if (c1.getCount() <= 0) {
                        CacheDb.insertRecord("avcalls", remoteMessage.getData().get("scallid") + 1, "", "", 0);
                        // Two local broadcasts go out with the same extras:
                        // "directAudioVideoCallEndReq" first, then ChatActions.CALL_ENDED.
                        // "dstmumber" holds AppState.phoneNumber, which is only as current as the
                        // settings read at the start of this thread.
                        Intent broadcastAVCallServiceEvent = new Intent("directAudioVideoCallEndReq");
                        broadcastAVCallServiceEvent.putExtra("dstmumber", AppState.phoneNumber);
                        broadcastAVCallServiceEvent.putExtra("srcnumber", remoteMessage.getData().get("smobnu"));
                        broadcastAVCallServiceEvent.putExtra("callid", remoteMessage.getData().get("scallid"));
                        // "uendstatus" is parsed without a local catch. A missing value throws
                        // after the marker is stored, so no broadcast or log entry follows for
                        // this call, and later pushes for it are ignored.
                        broadcastAVCallServiceEvent.putExtra("endStatus", Integer.parseInt(remoteMessage.getData().get("uendstatus")));
                        broadcastAVCallServiceEvent.putExtra("endReason", remoteMessage.getData().get("sendreason"));
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(broadcastAVCallServiceEvent);
                        AppState.logger.info("END CALL FROM PUSH1");
                        broadcastAVCallServiceEvent = new Intent(ChatActions.CALL_ENDED);
                        broadcastAVCallServiceEvent.putExtra("dstmumber", AppState.phoneNumber);
                        broadcastAVCallServiceEvent.putExtra("srcnumber", remoteMessage.getData().get("smobnu"));
                        broadcastAVCallServiceEvent.putExtra("callid", remoteMessage.getData().get("scallid"));
                        broadcastAVCallServiceEvent.putExtra("endStatus", Integer.parseInt(remoteMessage.getData().get("uendstatus")));
                        broadcastAVCallServiceEvent.putExtra("endReason", remoteMessage.getData().get("sendreason"));
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(broadcastAVCallServiceEvent);
                        AppState.logger.info("END CALL FROM PUSH2");
                        // A missed-call entry is added only when queryCallLog finds no row for
                        // this call id, so one call id yields at most one entry from this path.
                        Cursor c3 = CacheDb.queryCallLog("calllog_callid", remoteMessage.getData().get("scallid"));
                        if (c3.getCount() <= 0) {
                            long now = AppState.clock.now();


                            String cName = "";
                            Cursor cursor = CacheDb.getContactCursor(remoteMessage.getData().get("smobnu"));
                            if (cursor.getCount() > 0) {
                                cursor.moveToNext();
                                cName = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                            }

                            cursor.close();
                            if (cName.equals("")) {
                                cName = "Unknown";
                            }
                            AppState.logger.info("END CALL FROM PUSH3");
                            // Same label and field choice as the ring branch's missed entry,
                            // stamped with the current clock time.
                            CacheDb.insertCallLog(cName, (Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_VIDEOCALL.ordinal() ? (remoteMessage.getData().get("smobnu")) : (remoteMessage.getData().get("smobnu"))), (Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_VIDEOCALL.ordinal() ? "MISSED VIDEO CALL" : "MISSED AUDIO CALL"), now, "0", "", (Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_VIDEOCALL.ordinal() ? (remoteMessage.getData().get("scallid")) : (remoteMessage.getData().get("scallid"))));


                            Intent pushNotificationBroadcast = new Intent(ChatActions.CALL_LOG_UPDATED);
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(pushNotificationBroadcast);

                            AppState.logger.info("END CALL FROM PUSH4");
                        }
                        c3.close();
                    }
                    c1.close();
                } else if (typeString.equals(String.valueOf(241))) {
                    // This ring branch also recognizes E_PSTNCALL. It uses the same two-second
                    // wait, call id dedup and 180-second window as the earlier ring branch, but
                    // writes its records into "incomingpstncalls".
                    AppState.logger.info("TEST CALL FROM PUSH call active:" + remoteMessage.getData().get("scallactive"));
                    // give an end-of-call push a moment to arrive before notifying
                    for (int i = 0; i < 2; i++) {
                        AppState.logger.info("notify call in:" + (2 - i) + " sec");
                        Cursor c1 = CacheDb.queryByUniqueId("uniqueid1", remoteMessage.getData().get("scallid") + 1);
                        if (c1.getCount() > 0) {
                            AppState.logger.info("TEST CALL FROM PUSH skipping call notification");
                            c1.close();
                            return;
                        }
                        c1.close();
                        java.lang.Thread.sleep(1000);
                    }
                    Cursor c1 = CacheDb.queryByUniqueId("uniqueid1", remoteMessage.getData().get("scallid"));
                    if (c1.getCount() <= 0) {
                        // The first record has empty fields and the next carries "ssdp", as in the
                        // "avcalls" ring branch.
                        CacheDb.insertRecord("incomingpstncalls", remoteMessage.getData().get("scallid"), "", "", 0);
                        // the caller's offer comes with the ring: kept for the call's SDP wait (CacheDb.getSdp)
                        CacheDb.insertRecord("incomingpstncalls", remoteMessage.getData().get("scallid"), remoteMessage.getData().get("ssdp"), "", 0);
                        AppState.logger.info("TEST CALL FROM PUSH present time - call start time:" + ((AppState.clock.now() - Long.parseLong(remoteMessage.getData().get("sstarttime"))) / 1000));

                        int callactive = 0;
                        try {
                            // As in the other ring branch, a non-idle telephony call state turns
                            // the ring into a missed-call entry.
                            callactive = Integer.parseInt(remoteMessage.getData().get("scallactive"));
                            TelephonyManager t = (TelephonyManager) CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                            if (t.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                                callactive = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if ((callactive == 1) && (((AppState.clock.now() - Long.parseLong(remoteMessage.getData().get("sstarttime"))) / 1000) <= (3 * 60))) {
                            AppState.logger.info("TEST CALL FROM PUSH1");
                            Intent pushNotification = new Intent(CACommonService.appContext, Class.forName(CacheDb.resolveClassName(ActivityRoutes.INCOMING_CALL))).setAction(ActivityRoutes.INCOMING_CALL);
                            pushNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Three-way choice: "video" for the E_VIDEOCALL ordinal, "pstn" for
                            // E_PSTNCALL, and "audio" for any other integer.
                            pushNotification.putExtra("callType", Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_VIDEOCALL.ordinal() ? "video" : Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_PSTNCALL.ordinal() ? "pstn" : "audio");
                            pushNotification.putExtra("callactive", Integer.parseInt(remoteMessage.getData().get("scallactive")) == 1 ? 1 : 0);
                            pushNotification.putExtra("callid", remoteMessage.getData().get("scallid"));
                            pushNotification.putExtra("sDstMobNu", remoteMessage.getData().get("sdstmobnu"));
                            pushNotification.putExtra("srcnumber", remoteMessage.getData().get("smobnu"));
                            pushNotification.putExtra("callstarttime", Long.parseLong(remoteMessage.getData().get("sstarttime")));
                            // Location and context extras here are always zero coordinates and
                            // empty strings, even when the push carries them. The pushed values
                            // reach only the AppState maps below.
                            Double lat = 0.0D;
                            Double lng = 0.0D;
                            pushNotification.putExtra("location_lat", lat);
                            pushNotification.putExtra("location_lng", lng);
                            pushNotification.putExtra("location_address", "");
                            pushNotification.putExtra("callcontext", "");
                            AppState.logger.info("TEST CALL FROM PUSH2");
                            CACommonService.appContext.sendBroadcast(pushNotification);
                            AppState.logger.info("Call context:" + remoteMessage.getData().get("scallcontext"));
                            AppState.logger.info("Call location:" + remoteMessage.getData().get("slocation"));
                            String context = remoteMessage.getData().get("scallcontext");
                            String location = remoteMessage.getData().get("slocation");
                            if (context == null) {
                                context = "";
                            }
                            if (location == null) {
                                location = "";
                            }
                            AppState.callerContextMessages.put(remoteMessage.getData().get("scallid"), context);
                            AppState.callerLocations.put(remoteMessage.getData().get("scallid"), location);
                        } else {
                            AppState.logger.info("No call is not active");
                            String callerName = "";
                            Cursor pcursor = CacheDb.getContactCursor(remoteMessage.getData().get("smobnu"));
                            if (pcursor.getCount() > 0) {
                                pcursor.moveToNext();
                                callerName = pcursor.getString(pcursor.getColumnIndexOrThrow("contact_name"));

                            }
                            pcursor.close();
                            if (callerName.equals("")) {
                                callerName = "Unknown";
                            }
                            long now = AppState.clock.now();
                            // Same entry shape as the other missed-call writes, with "MISSED PSTN
                            // CALL" added as a label. The number and id are "smobnu" and "scallid"
                            // for every type.
                            CacheDb.insertCallLog(callerName, (Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_VIDEOCALL.ordinal() ? (remoteMessage.getData().get("smobnu")) : Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_PSTNCALL.ordinal() ? (remoteMessage.getData().get("smobnu")) : (remoteMessage.getData().get("smobnu"))), (Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_VIDEOCALL.ordinal() ? "MISSED VIDEO CALL" : Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_PSTNCALL.ordinal() ? "MISSED PSTN CALL" : "MISSED AUDIO CALL"), now, "0", "", (Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_VIDEOCALL.ordinal() ? (remoteMessage.getData().get("scallid")) : ( (remoteMessage.getData().get("scallid")))));
                            Intent pushNotificationBroadcast = new Intent(ChatActions.CALL_LOG_UPDATED);
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(pushNotificationBroadcast);

                        }
                    }
                    c1.close();
                } else if (typeString.equals(String.valueOf(205))) {
                    AppState.logger.info("TEST END OUT PSTN CALL FROM PUSH:" + remoteMessage.getData().get("scallid"));
                    AppState.logger.info("scallid:" + remoteMessage.getData().get("scallid"));
                    AppState.logger.info("sdstmobnu:" + remoteMessage.getData().get("sdstmobnu"));
                    AppState.logger.info("scallid:" + remoteMessage.getData().get("scallid"));
                    AppState.logger.info("ssendstatus:" + remoteMessage.getData().get("ssendstatus"));
                    AppState.logger.info("ssendreason:" + remoteMessage.getData().get("ssendreason"));


                    // Dedups outgoing-call ends with the call id plus "1" as the key, writing the
                    // marker into "outgoingpstncalls". A repeated end push for the same id sends
                    // nothing.
                    Cursor c1 = CacheDb.queryByUniqueId("uniqueid1", remoteMessage.getData().get("scallid") + 1);
                    if (c1.getCount() <= 0) {
                        CacheDb.insertRecord("outgoingpstncalls", remoteMessage.getData().get("scallid") + 1, "", "", 0);
                        // CallActions.PSTN_CALL_ENDED carries the status and reason under
                        // "returncode" and "message". CALL_ENDED then repeats them under the names
                        // the other end branches use.
                        Intent broadcastAVCallServiceEvent = new Intent(CallActions.PSTN_CALL_ENDED);
                        broadcastAVCallServiceEvent.putExtra("returncode", remoteMessage.getData().get("ssendstatus"));
                        broadcastAVCallServiceEvent.putExtra("message", remoteMessage.getData().get("ssendreason"));
                        broadcastAVCallServiceEvent.putExtra("callid", remoteMessage.getData().get("scallid"));
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(broadcastAVCallServiceEvent);
                        broadcastAVCallServiceEvent = new Intent(ChatActions.CALL_ENDED);
                        // Here "dstmumber" is the pushed "sdstmobnu", not AppState.phoneNumber as
                        // in the other end branches.
                        broadcastAVCallServiceEvent.putExtra("dstmumber", remoteMessage.getData().get("sdstmobnu"));
                        broadcastAVCallServiceEvent.putExtra("srcnumber", remoteMessage.getData().get("smobnu"));
                        broadcastAVCallServiceEvent.putExtra("callid", remoteMessage.getData().get("scallid"));
                        // "endStatus" is a String extra here, taken unparsed from "ssendstatus",
                        // while the other end branches put an int. No call-log entry is written on
                        // this path.
                        broadcastAVCallServiceEvent.putExtra("endStatus", remoteMessage.getData().get("ssendstatus"));
                        broadcastAVCallServiceEvent.putExtra("endReason", remoteMessage.getData().get("ssendreason"));
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(broadcastAVCallServiceEvent);
                    }

                    c1.close();

                } else if (typeString.equals(String.valueOf(249))) {
                    AppState.logger.info("END CALL FROM PUSH");
                    // Writes the end marker into "incomingpstncalls", the table the second ring
                    // branch uses. A ring for this call id that is still waiting or arrives later
                    // is then skipped.
                    Cursor c1 = CacheDb.queryByUniqueId("uniqueid1", remoteMessage.getData().get("scallid") + 1);
                    if (c1.getCount() <= 0) {
                        CacheDb.insertRecord("incomingpstncalls", remoteMessage.getData().get("scallid") + 1, "", "", 0);
                        // The first broadcast is CallActions.callHangupRequested, in place of
                        // "directAudioVideoCallEndReq" in the other call-end branch.
                        Intent broadcastAVCallServiceEvent = new Intent(CallActions.callHangupRequested);
                        broadcastAVCallServiceEvent.putExtra("dstmumber", AppState.phoneNumber);
                        broadcastAVCallServiceEvent.putExtra("srcnumber", remoteMessage.getData().get("smobnu"));
                        broadcastAVCallServiceEvent.putExtra("callid", remoteMessage.getData().get("scallid"));
                        try {
                            // If "sendstatus" is missing or not an integer, the catch prints the
                            // trace and the intent goes out without "endStatus". Both broadcasts
                            // are still sent.
                            broadcastAVCallServiceEvent.putExtra("endStatus", Integer.parseInt(remoteMessage.getData().get("sendstatus")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        broadcastAVCallServiceEvent.putExtra("endReason", remoteMessage.getData().get("sendreason"));
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(broadcastAVCallServiceEvent);
                        AppState.logger.info("END CALL FROM PUSH1");
                        broadcastAVCallServiceEvent = new Intent(ChatActions.CALL_ENDED);
                        broadcastAVCallServiceEvent.putExtra("dstmumber", AppState.phoneNumber);
                        broadcastAVCallServiceEvent.putExtra("srcnumber", remoteMessage.getData().get("smobnu"));
                        broadcastAVCallServiceEvent.putExtra("callid", remoteMessage.getData().get("scallid"));
                        try {
                            broadcastAVCallServiceEvent.putExtra("endStatus", Integer.parseInt(remoteMessage.getData().get("sendstatus")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        broadcastAVCallServiceEvent.putExtra("endReason", remoteMessage.getData().get("sendreason"));
                        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(broadcastAVCallServiceEvent);
                        AppState.logger.info("END CALL FROM PUSH2");
                        // As in the other end branch, a missed-call entry is written only when no
                        // call-log row matches this call id.
                        Cursor c3 = CacheDb.queryCallLog("calllog_callid", remoteMessage.getData().get("scallid"));
                        if (c3.getCount() <= 0) {
                            long now = AppState.clock.now();


                            String cName = "";
                            Cursor cursor = CacheDb.getContactCursor(remoteMessage.getData().get("smobnu"));
                            if (cursor.getCount() > 0) {
                                cursor.moveToNext();
                                cName = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                            }

                            cursor.close();
                            if (cName.equals("")) {
                                cName = "Unknown";
                            }
                            AppState.logger.info("END CALL FROM PUSH3");
                            // Label and field choice match the second ring branch's missed entry,
                            // including "MISSED PSTN CALL", stamped with the current clock time.
                            CacheDb.insertCallLog(cName, (Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_VIDEOCALL.ordinal() ? (remoteMessage.getData().get("smobnu")) : Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_PSTNCALL.ordinal() ? (remoteMessage.getData().get("smobnu")) : (remoteMessage.getData().get("smobnu"))), (Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_VIDEOCALL.ordinal() ? "MISSED VIDEO CALL" : Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_PSTNCALL.ordinal() ? "MISSED PSTN CALL" : "MISSED AUDIO CALL"), now, "0", "", (Integer.parseInt(remoteMessage.getData().get("stcalltype")) == CallTypes.CallType.E_VIDEOCALL.ordinal() ? (remoteMessage.getData().get("scallid")) : ((remoteMessage.getData().get("scallid")))));


                            Intent pushNotificationBroadcast = new Intent(ChatActions.CALL_LOG_UPDATED);
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(pushNotificationBroadcast);

                            AppState.logger.info("END CALL FROM PUSH4");
                        }
                        c3.close();
                    }
                    c1.close();
                }
            }

        } catch (Exception e) {
            // Any exception not caught by an inner handler ends this message's work here. Records
            // and broadcasts already made stay in place, and the failure is passed to
            // CallUtils.logException.
            CallUtils.logException(e);
        }
                // Runs after the try block finishes or its exception is logged. The early returns
                // in the ring branches leave run before this point.
                CallUtils.flush();
            }


        });
        // No reference to the thread is kept, so nothing can join or cancel it.
        // processPushMessageAsync returns as soon as the thread starts.
        bg.start();

    }

}

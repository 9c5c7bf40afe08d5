/*
 * Turns app actions into outgoing server requests. Each public method may read or write the local
 * CacheDb cache or the shared static AppState and SessionState, then builds a request with
 * RequestFactory and hands it to RequestQueue.send. The boolean from send becomes the method's
 * result, and any exception caught inside a method turns into false. Some methods log the
 * exception through CallUtils.logException, some print it, and some drop it silently.
 * saveAccountSettings and registerDevice store settings such as setings_randomid and
 * setings_phoneNumber, and verifyCode later reads them, so one of those must run first.
 */
package app.messaging;

import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calbelia.db.CacheDb;
import com.calbelia.services.CACommonService;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import app.common.ChatActions;
import app.messaging.protocol.CallMediaTypes;
import app.messaging.protocol.CallTypes;
import app.messaging.protocol.DirectionTypes;
import app.messaging.protocol.MediaTypes;
import app.messaging.protocol.RequestFactory;
import app.messaging.transport.RequestQueue;
import app.messaging.state.AppState;
import app.messaging.util.Hashing;

import java.util.List;
import java.util.UUID;

public class MessageGateway {


    /**
     * Shared by every instance method: each request built below goes through this queue's send,
     * and its boolean is returned to the caller. The static registerPushToken cannot reach this
     * field, so it creates its own queue.
     */
    RequestQueue dispatcher = new RequestQueue();
    /**
     * Builds the request object for each call. The methods below pass their arguments to it mostly
     * unchanged, apart from the integer-to-enum mappings, the code hash in verifyCode and the
     * transaction id in registerMobileNumber.
     */
    RequestFactory requestBuilder = new RequestFactory();


    /**
     * Asks Firebase for the instance id asynchronously and returns at once. The token request is
     * sent later from the success callback, so a caller never learns here whether it went out.
     * Because the method is static, the callbacks create a fresh RequestQueue and RequestFactory
     * instead of using the instance fields.
     */
    public static void registerPushToken(String randomId, String phoneNumber, String brandPin) {

        try {
            // getInstanceId returns a Task that completes later. The success listener runs when a
            // token result arrives and the failure listener runs when the task fails.
            Task<InstanceIdResult> pushIdTask = FirebaseInstanceId.getInstance().getInstanceId();
            pushIdTask.addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult result) {
                    String refreshedToken = result.getToken();


                    AppState.logger.info("PushDevToken onSuccess:" + refreshedToken);
                    // A null token is sent as an empty string rather than skipping the send, so
                    // every successful task produces a push token request.
                    String token = refreshedToken == null ? "" : refreshedToken;
                    // Runs inside the callback, which Task calls on the main thread when no
                    // executor is given. The send result is discarded.
                    new RequestQueue().send(new RequestFactory().buildPushToken(randomId, phoneNumber, token, brandPin));
                }
            });
            pushIdTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                    AppState.logger.info("PushDevToken onFailure");

                    // The failure is reported only by a local broadcast on
                    // ChatActions.RESULT_ACTION, carrying RESULTCODE 12 and RESULT "failure".
                    // Receivers registered with LocalBroadcastManager for that action get it, and
                    // no request goes to the server.
                    Intent intent = new Intent(ChatActions.RESULT_ACTION);

                    intent.putExtra("RESULTCODE", 12);
                    intent.putExtra("RESULT", "failure");

                    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                    e.printStackTrace();


                }
            });


        } catch (Exception e) {
            // Covers only exceptions thrown while getting the task or attaching the listeners.
            // Anything thrown inside the callbacks happens later and is not caught by this block.
            e.printStackTrace();
        }
    }


    /**
     * Creates a new transaction id, records it against the number in the local cache, then sends
     * the registration with that same id. The cache row and the request therefore always carry
     * matching ids.
     */
    public boolean registerMobileNumber(String mobileNumber, boolean setsession) {
        try {

            long transactionId = CallUtils.newTransactionId();
            // With setsession false, SessionState keeps its previous transaction id, while the
            // cache and the request still get the new one.
            if (setsession) {
                SessionState.transactionId = transactionId;
            }
            // An existing row for the number is updated in place, so a repeat registration never
            // adds a second row. With no row, a new one is inserted holding the id, the number and
            // empty values for the other four fields.
            Cursor res = CacheDb.queryMobileNumbers("allsmobilenumber", mobileNumber);

            if (res.getCount() > 0) {
                CacheDb.updateMobileNumber(mobileNumber, "allstrxnid", String.valueOf(transactionId));
            } else {
                CacheDb.insertMobileNumber(String.valueOf(transactionId), mobileNumber, "", "", "", "");
            }
            res.close();


            // Runs only after the cache write. If the send throws, the new id stays in the cache
            // and the method returns false.
            boolean status = dispatcher.send(requestBuilder.buildMobileNumberRegistration(mobileNumber, transactionId));

            return status;
        } catch (Exception e) {
            // Cache failures also land here and give false, after the exception is logged.
            CallUtils.logException(e);
            return false;
        }
    }

    /**
     * Only the request is sent; no cached chat rows are removed here, and the list goes to the
     * builder as given.
     */
    public boolean removeMessages(List<String> messages) {
        try {
            boolean status = dispatcher.send(requestBuilder.buildRemoveMessages(messages));

            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    /**
     * A local variable cannot reuse the parameter name status, hence status_. The status value is
     * sent without any range check.
     */
    public boolean updateMessageStatus(List<String> messageIds, int status) {
        try {
            boolean status_ = dispatcher.send(requestBuilder.buildMessageStatusUpdate(messageIds, status));
            return status_;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }


    /**
     * hold and callType go straight to buildCallRecord; no call state is kept or changed locally.
     */
    public boolean acknowledgeHold(String destination, CallTypes.CallType callType, String callId, boolean hold) {
        try {

            boolean status = dispatcher.send(requestBuilder.buildCallRecord(destination, callType, callId, hold));

            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }

    }


    /**
     * Looks up the cached chat first to decide whether a delivery receipt is also due, then sends
     * the acknowledgement whether or not a row was found.
     */
    public boolean acknowledgeChat(String destination, String messageId) {
        try {

            Cursor res = CacheDb.queryChats("chat_id", messageId);
            if (res.getCount() > 0) {
                // Only the first matching row is read. getColumnIndexOrThrow throws if a column is
                // missing, which ends the method with false and sends no acknowledgement.
                res.moveToNext();
                int status = res.getInt(res.getColumnIndexOrThrow("status"));
                // Example: status 2 with isSender 0 sends a receipt, while status 3, or isSender
                // 1, sends none.
                int isSender = res.getInt(res.getColumnIndexOrThrow("isSender"));

                // only messages received from others that are not yet read get a delivery receipt
                if (status >= 3 || isSender != 0) {
                } else {
                    // The receipt's send result is ignored; only the acknowledgement below decides
                    // the return value.
                    dispatcher.send(requestBuilder.buildChatDeliveredReceipt(destination, messageId, AppState.clock.now()));
                    AppState.logger.info("TEST IGNORING SENDING OWN");

                }
            }
            res.close();



            // Sent even when messageId has no cached row, with its own timestamp separate from the
            // receipt's.
            boolean status = dispatcher.send(requestBuilder.buildChatAcknowledge(destination, messageId, AppState.clock.now()));

            return status;
        } catch (Exception e) {
            // Exceptions, including cache errors, are dropped without logging.
            return false;
        }
    }


    /**
     * Sends a new text-style message, or, when replaceMessageID is non-empty, an edit of that
     * cached chat under its existing id.
     */
    public boolean sendTypedMessage(String destinationid, String chatBody, int chat_type_value, String caption, String replaceMessageID) {
        try {
            // A fresh random id is kept only when no earlier message is being replaced.
            String messageId = UUID.randomUUID().toString();

            // replaceMessageID must not be null: calling equals on null throws, and the method
            // returns false without sending.
            if (!replaceMessageID.equals("")) {
                Cursor message = CacheDb.queryChats("chat_id", replaceMessageID);
                if (message.getCount() > 0) {
                    message.moveToNext();
                    // The id read back equals the queried one, so an edit reuses the original
                    // message's id instead of the fresh UUID.
                    messageId = message.getString(message.getColumnIndexOrThrow("chat_id"));
                    // The local row is marked edited and given the new body before the request
                    // goes out, so the edit shows locally even if the send then fails.
                    CacheDb.updateChatFlag(messageId, "chat_isedit", 1);
                    CacheDb.updateChatBody(messageId, chatBody);
                    message.close();
                } else {
                    message.close();
                    // An unknown replaceMessageID aborts the edit with false and sends nothing.
                    return false;
                }
            }

            // The default covers every value outside 0 to 8. Example: 9 and -1 both send
            // E_TEXTPLAIN, while 4 sends E_IMAGE.
            CallMediaTypes.MessageType chatType = CallMediaTypes.MessageType.E_TEXTPLAIN;
            if (chat_type_value == 0) {
                chatType = CallMediaTypes.MessageType.E_UNKNOWN_CHAT_TYPE;
            } else if (chat_type_value == 1) {
                chatType = CallMediaTypes.MessageType.E_TEXTPLAIN;
            } else if (chat_type_value == 2) {
                chatType = CallMediaTypes.MessageType.E_TEXTHTML;
            } else if (chat_type_value == 3) {
                chatType = CallMediaTypes.MessageType.E_LOCATION;
            } else if (chat_type_value == 4) {
                chatType = CallMediaTypes.MessageType.E_IMAGE;
            } else if (chat_type_value == 5) {
                chatType = CallMediaTypes.MessageType.E_VIDEO;
            } else if (chat_type_value == 6) {
                chatType = CallMediaTypes.MessageType.E_CONTACT;
            } else if (chat_type_value == 7) {
                chatType = CallMediaTypes.MessageType.E_DOCUMENT;
            } else if (chat_type_value == 8 ) {
                chatType = CallMediaTypes.MessageType.E_AUDIO;
            }

            // The four empty strings leave media, latitude, longitude and attachment blank;
            // caption and replaceMessageID pass through as given.
            boolean status = dispatcher.send(requestBuilder.buildTextMessage(messageId, destinationid, chatBody, AppState.clock.now(), chatType, "", "", "", "", caption, replaceMessageID));
            return status;
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * Stores the three account values, copies the phone number and random id into AppState, then
     * starts push token registration.
     */
    public boolean saveAccountSettings(String randomId, String phoneNumber, String brandPin) {
        try {

            // verifyCode later compares against the setings_randomid saved here and hashes with
            // setings_phoneNumber.
            CacheDb.putSetting("setings_randomid", randomId);
            CacheDb.putSetting("setings_phoneNumber", phoneNumber);
            CacheDb.putSetting("setings_brandpin", brandPin);
            AppState.phoneNumber = phoneNumber;
            AppState.randomId = randomId;
            CacheDb.getSetting("setings_fcmid");
            // Returns before the token exists, so true only means the settings were written and
            // registration was started. registerPushToken catches its own exceptions, so it never
            // makes this method return false.
            registerPushToken(randomId, phoneNumber, brandPin);

            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Like sendTypedMessage, but the id starts as chat_id instead of a fresh UUID, and media,
     * location, attachment and quote come from the caller.
     */
    public boolean sendEditedMessage(String chat_id, String destinationid, String chatBody, int chat_type_value, String media, String latitude, String longitude, String attachment, String quote, String replaceMessageID) {


        try {
            String messageId = chat_id;
            // chat_id is replaced only when replaceMessageID is non-empty and found in the cache.
            // A missing row gives false before anything is sent.
            if (!replaceMessageID.equals("")) {
                // we over-ride chat id
                Cursor message = CacheDb.queryChats("chat_id", replaceMessageID);
                if (message.getCount() > 0) {
                    message.moveToNext();
                    messageId = message.getString(message.getColumnIndexOrThrow("chat_id"));
                    CacheDb.updateChatFlag(messageId, "chat_isedit", 1);
                    CacheDb.updateChatBody(messageId, chatBody);
                    message.close();
                } else {
                    message.close();
                    return false;
                }
            }

            // Same 0 to 8 table as sendTypedMessage; other values keep E_TEXTPLAIN.
            CallMediaTypes.MessageType chatType = CallMediaTypes.MessageType.E_TEXTPLAIN;
            if (chat_type_value == 0) {
                chatType = CallMediaTypes.MessageType.E_UNKNOWN_CHAT_TYPE;
            } else if (chat_type_value == 1) {
                chatType = CallMediaTypes.MessageType.E_TEXTPLAIN;
            } else if (chat_type_value == 2) {
                chatType = CallMediaTypes.MessageType.E_TEXTHTML;
            } else if (chat_type_value == 3) {
                chatType = CallMediaTypes.MessageType.E_LOCATION;
            } else if (chat_type_value == 4) {
                chatType = CallMediaTypes.MessageType.E_IMAGE;
            } else if (chat_type_value == 5) {
                chatType = CallMediaTypes.MessageType.E_VIDEO;
            } else if (chat_type_value == 6) {
                chatType = CallMediaTypes.MessageType.E_CONTACT;
            } else if (chat_type_value == 7) {
                chatType = CallMediaTypes.MessageType.E_DOCUMENT;
            } else if (chat_type_value == 8) {
                chatType = CallMediaTypes.MessageType.E_AUDIO;
            }
            // quote fills the argument position where sendTypedMessage passes caption.
            boolean status = dispatcher.send(requestBuilder.buildTextMessage(messageId, destinationid, chatBody, AppState.clock.now(), chatType, media, latitude, longitude, attachment, quote, replaceMessageID));
            return status;
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * The payload and mimetype go to buildMediaMessage unchanged. Exceptions are logged and give
     * false.
     */
    public boolean sendMediaMessage(String id, String destination_sender, String mimetype, MediaTypes.MediaPayload mediaPayload, String send_caption) {
        try {


            boolean status = dispatcher.send(requestBuilder.buildMediaMessage(id, destination_sender, mimetype, mediaPayload, send_caption));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    /**
     * The four profile fields are sent as given and nothing is stored locally. Exceptions give
     * false without logging.
     */
    public boolean updateProfile(String about, String name, String otherContact, String picture) {
        try {

            boolean status = dispatcher.send(requestBuilder.buildProfileUpdate(about, name, otherContact, picture));
            return status;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The recipient list is passed unchanged. No cached group membership is updated here.
     */
    public boolean addGroupMembers(String destinationid, List<String> destination_recipient) {
        try {
            boolean status = dispatcher.send(requestBuilder.buildAddGroupMembers(destinationid, destination_recipient));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }


    /**
     * Exceptions give false without logging. No cached read state is changed here.
     */
    public boolean markRead(List<String> list) {
        try {

            boolean status = dispatcher.send(requestBuilder.buildMarkRead(list));
            return status;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends up to two requests: first a group delivery receipt built from the cached row when one
     * is due, then the chat receipt, whose result is returned.
     */
    public boolean sendChatReceipt(String destination, String messageId) {
        try {

            Cursor res = CacheDb.queryChats("chat_id", messageId);
            if (res.getCount() > 0) {
                res.moveToNext();
                int status = res.getInt(res.getColumnIndexOrThrow("status"));
                int isSender = res.getInt(res.getColumnIndexOrThrow("isSender"));
                // Every field of the group receipt comes from the cached row, not from the
                // arguments. destination is used only in the chat receipt further down.
                String groupid = res.getString(res.getColumnIndexOrThrow("destination_groupid"));
                String message_key = res.getString(res.getColumnIndexOrThrow("chat_id"));
                long messagetime = res.getLong(res.getColumnIndexOrThrow("time"));
                String messageauthor = res.getString(res.getColumnIndexOrThrow("groupchatsender"));
                // only messages received from others that are not yet read get a delivery receipt
                if (status >= 3 || isSender != 0) {
                } else {

                    // The result is ignored, so a failed group receipt does not change the return
                    // value.
                    dispatcher.send(requestBuilder.buildGroupChatDeliveredReceipt(groupid, message_key, messagetime, messageauthor));
                    AppState.logger.info("TEST IGNORING SENDING OWN");

                }
            }
            res.close();


            String groupchatsender = "";
            // The same chat is queried a second time only for its group sender. With no row, the
            // chat receipt still goes out with an empty group sender.
            Cursor message = CacheDb.queryChats("chat_id", messageId);
            if (message.getCount() > 0) {
                message.moveToNext();
                groupchatsender = message.getString(message.getColumnIndexOrThrow("groupchatsender"));
            }
            message.close();
            boolean status = dispatcher.send(requestBuilder.buildChatReceipt(destination, messageId, AppState.clock.now(), groupchatsender));

            return status;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * lastSeen passes through unchanged; the caller supplies the time rather than the clock being
     * read here.
     */
    public boolean updateLastSeen(String destinationid, String destinationrecipient, long lastSeen) {
        try {

            boolean status = dispatcher.send(requestBuilder.buildLastSeen(destinationid, destinationrecipient, lastSeen));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    /**
     * The three values go out through buildContactReport and nothing is cached. Exceptions give
     * false without logging.
     */
    public boolean loginWithPin(String mobile, String pin, String brandPin) {
        try {

            boolean status = dispatcher.send(requestBuilder.buildContactReport(mobile, pin, brandPin));
            return status;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Always sends an outgoing chat under a fresh UUID, tagged with the cached region of
     * destination.
     */
    public boolean sendChatMessage(String destination, String callId, String chatBody, String caption) {
        try {
            // hasMedia depends on the caption alone. Example: caption "look" gives true, while ""
            // or null gives false.
            boolean hasMedia = false;
            if (caption != null && !caption.equals("")) {
                hasMedia = true;
            }
            // Null becomes empty only after hasMedia is computed, so the request never carries a
            // null caption.
            if (caption == null) {
                caption = "";
            }
            String country_region = CacheDb.getContactRegion(destination);
            String messageId = UUID.randomUUID().toString();
            // The direction is fixed to E_OUTGOING and the timestamp is read from AppState.clock
            // at send time.
            boolean status = dispatcher.send(requestBuilder.buildChatMessage(messageId, destination, chatBody, AppState.clock.now(), CallTypes.CallDirection.E_OUTGOING, callId, hasMedia, caption, "", country_region));
            return status;
        } catch (Exception e) {
            // Unlike most methods here, the exception is printed rather than passed to
            // CallUtils.logException.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Forwards stored messages: each entry is a recipient as JSON text, {"id": number or group id,
     * "type": "Contact" or "Group", "messages": [chat ids]}; the server resends the messages it
     * holds under those ids from this user.
     */
    public boolean forwardMessages(List<String> recipients) {
        try {
            // The JSON recipient strings are passed to the builder unchanged; nothing here parses
            // or checks them.
            boolean status = dispatcher.send(requestBuilder.buildForwardMessages(recipients));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    /** Sends an SMS from the user's number did; its status reports come back by smsId. */
    public boolean sendSms(String destination, String did, String message, String smsId) {
        try {
            // smsId is passed through unchanged, so the caller must keep it to match later status
            // reports.
            boolean status = dispatcher.send(requestBuilder.buildSms(destination, did, message, smsId));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    /**
     * soundURL and mute pass through; no mute setting is stored locally.
     */
    public boolean setChatMuted(String destinationrecipient, String soundURL, boolean mute) {
        try {

            boolean status_ = dispatcher.send(requestBuilder.buildChatMute(destinationrecipient, soundURL, mute));
            return status_;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean deleteMessage(String destination_sender) {
        try {
            // Only the request is sent; no cached chat row is deleted here. Exceptions give false
            // without logging.
            boolean status = dispatcher.send(requestBuilder.buildDeleteMessage(destination_sender));
            return status;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setGroupName(String destinationid, String groupname) {
        try {
            // The new name is not written to the cache here. Exceptions give false without
            // logging.
            boolean status = dispatcher.send(requestBuilder.buildGroupName(destinationid, groupname));
            return status;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean leaveGroup(String destinationid) {
        try {
            // Local group data is left untouched; only the request is sent.
            boolean status = dispatcher.send(requestBuilder.buildLeaveGroup(destinationid));
            return status;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setContactName(String destinationid, String contact_name) {
        try {

            // The contact name is sent but not stored locally. Exceptions are logged and give
            // false.
            boolean status = dispatcher.send(requestBuilder.buildContactName(destinationid, contact_name));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }


    public boolean storeSessionCredentials(String randomid, String pin_code, String phoneNumber) {
        try {
            // The credentials are kept in SessionState before the send, so they stay set even when
            // the send fails or throws.
            SessionState.randomId = randomid;
            SessionState.pinCode = pin_code;
            SessionState.phoneNumber = phoneNumber;

            boolean status = dispatcher.send(requestBuilder.buildSessionCredentials(randomid, pin_code, phoneNumber));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }


    public boolean fetchContacts(String mobile) {
        try {
            // mobile passes through unchanged. The contacts come back through the transport, not
            // through this return value.
            boolean status = dispatcher.send(requestBuilder.buildFetchContacts(mobile));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean sendPstnHangUp(String destination, String callId, String tag) {

        try {

            // The hang-up goes through buildContactUpdate with tag passed unchanged.
            boolean status = dispatcher.send(requestBuilder.buildContactUpdate(destination, callId, tag));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }


    public boolean sendInvite(String number, String name, String message) {
        try {
            // Exceptions give false without logging.
            boolean status = dispatcher.send(requestBuilder.buildInvite(number, name, message));
            return status;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean sendStatusUpdate(String destinationid, String status) {
        try {

            // status is the text being sent, and status_ holds the send result.
            boolean status_ = dispatcher.send(requestBuilder.buildStatusUpdate(destinationid, status));
            return status_;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    /**
     * Proceeds only when randomId equals the saved setings_randomid and the code is
     * non-empty; otherwise returns false without sending. Any exception, including from a missing
     * setting, falls through to the final return false with nothing logged.
     */
    public boolean verifyCode(String randomId, String code) {
        try {
            String saved_id = CacheDb.getSetting("setings_randomid");
            if (!saved_id.equals(randomId) || code.equals("")) {
                return false;
            } else {

                String phoneNumber = CacheDb.getSetting("setings_phoneNumber");
                // The request carries only a hash of the saved phone number followed directly by
                // the code, with no separator. For example, number N and code "1234" are hashed as
                // the single string N + "1234".
                String codeHash = Hashing.hash(phoneNumber + code);
                // The plain code is kept in AppState before the send, so it stays set even if the
                // send fails.
                AppState.verificationCode = code;
                boolean status = dispatcher.send(requestBuilder.buildCodeVerification(codeHash));
                return status;
            }

        } catch (Exception e) {
        }
        return false;
    }


    public boolean syncPendingData() {
        try {
            // Takes no arguments and touches no local state; all content comes from the factory.
            boolean status = dispatcher.send(requestBuilder.buildSyncPendingData());
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }


    public boolean changeGroupSettings(String destinationid, String content, String content_hex) {
        try {
            // content and content_hex pass through unchanged; no conversion between them is done
            // here.
            boolean status = dispatcher.send(requestBuilder.buildGroupSettings(destinationid, content, content_hex));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean clearChatHistory(String destination_sender) {
        try {
            boolean status = dispatcher.send(requestBuilder.buildClearChatHistory(destination_sender));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean requestGroupList(String destinationid) {
        try {
            // Builds the same request that isGroupReady sends, but for the given id instead of
            // AppState.phoneNumber.
            boolean status = dispatcher.send(requestBuilder.buildGroupListRequest(destinationid));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }


    /**
     * use_mediatype 2 selects video; 1 and every other value select voice. sendCallAnswer,
     * sendCallOffer and sendCallEnd use the same rule.
     */
    public boolean sendHangUp(String destination, int use_mediatype, String callId, long callTime, int statusCode, String reason, String contextMessage, String location) {

        try {
            CallTypes.CallType callType = CallTypes.CallType.E_VOICECALL;
            if (use_mediatype == 1) {
                callType = CallTypes.CallType.E_VOICECALL;
            } else if (use_mediatype == 2) {
                callType = CallTypes.CallType.E_VIDEOCALL;
            }


            // callTime, statusCode and reason pass through unchanged to buildStartCall.
            boolean status = dispatcher.send(requestBuilder.buildStartCall(destination, callType, callId, callTime, statusCode, reason, contextMessage, location));
            return status;
        } catch (Exception e) {

            CallUtils.logException(e);
            return false;
        }
    }


    /**
     * Marks the cached stream viewer row offline and stamps its stop time before telling the
     * server. The local row reflects the stop even when the send fails.
     */
    public boolean setStreamOffline(String destination) {
        try {
            AppState.logger.info("Setting offline");
            CacheDb.updateStreamViewer(destination, "streamviewers_streamstatus", "offline");
            AppState.logger.info("Setting offline1");
            // One clock reading serves both the cached stop time and the request, so the two
            // always match.
            long stopTime = AppState.clock.now();
            CacheDb.updateStreamViewer(destination, "streamviewers_stoptime", String.valueOf(stopTime));


            boolean status = dispatcher.send(requestBuilder.buildStreamOffline(destination, stopTime));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean sendCallAnswer(String destination, int use_mediatype, String callId, String sdp, long answerTime, boolean recording, String contextMessage, String location) {
        try {
            CallTypes.CallType callType = CallTypes.CallType.E_VOICECALL;
            if (use_mediatype == 1) {
                callType = CallTypes.CallType.E_VOICECALL;
            } else if (use_mediatype == 2) {
                callType = CallTypes.CallType.E_VIDEOCALL;
            }


            // The sdp answer, answerTime and the recording flag pass through unchanged to
            // buildCallInvite.
            boolean status = dispatcher.send(requestBuilder.buildCallInvite(destination, callType, callId, sdp, answerTime, recording, contextMessage, location));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }


    public boolean cancelRequest(String destination_sender) {
        try {

            // Exceptions give false without logging.
            boolean status = dispatcher.send(requestBuilder.buildCancelRequest(destination_sender));
            return status;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean sendPstnOffer(String destination, int callStatusValue, String callId, String sdp, String tag, boolean recording, String token, String contextMessage, String location) {

        try {
            // The call type is fixed to E_VOICECALL. sdp, tag, token and recording pass through
            // unchanged.
            boolean status = dispatcher.send(requestBuilder.buildVoiceCall(destination, CallTypes.CallType.E_VOICECALL, callId, sdp, tag, recording, token, contextMessage, location));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean cancelStream(String destinationrecipient) {
        try {

            // Exceptions give false without logging. No stream row in the cache is changed, unlike
            // setStreamOffline.
            boolean status = dispatcher.send(requestBuilder.buildCancelStream(destinationrecipient));
            return status;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean sendCallOffer(String destination, int use_mediatype, String callId, String sdp, boolean localCandidates, long time, boolean recording, String contextMessage, String location) {
        try {
            CallTypes.CallType callType = CallTypes.CallType.E_VOICECALL;
            if (use_mediatype == 1) {
                callType = CallTypes.CallType.E_VOICECALL;
            } else if (use_mediatype == 2) {
                callType = CallTypes.CallType.E_VIDEOCALL;
            }

            // The same builder serves voice and video offers; only callType differs.
            // localCandidates and time pass through.
            boolean status = dispatcher.send(requestBuilder.buildVideoCall(destination, callType, callId, sdp, localCandidates, time, recording, contextMessage, location));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean deleteAccount(String mobile) {
        try {
            // Only the request is sent; no local settings or cache rows are cleared here.
            boolean status = dispatcher.send(requestBuilder.buildDeleteAccount(mobile));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean sendCallEnd(String destination, int callStatusValue, String callId, boolean hasReceipt) {
        try {
            CallTypes.CallType callType = CallTypes.CallType.E_VOICECALL;
            // Example: 2 sends E_VIDEOCALL, while 0 or 3 send E_VOICECALL.
            if (callStatusValue == 1) {
                callType = CallTypes.CallType.E_VOICECALL;
            } else if (callStatusValue == 2) {
                callType = CallTypes.CallType.E_VIDEOCALL;
            }



            boolean status = dispatcher.send(requestBuilder.buildCallEnd(destination, callType, callId, hasReceipt));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean sendMediaStatus(String destination, CallMediaTypes.MediaKind mediaKind, String callId, boolean hasReceipt) {
        try {
            // mediaKind and hasReceipt pass through unchanged.
            boolean status = dispatcher.send(requestBuilder.buildMediaStatus(destination, mediaKind, callId, hasReceipt));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean sendCallState(String destination, CallTypes.CallType callType, String callId, boolean hasReceipt) {
        try {
            // The caller supplies callType directly, so no integer mapping happens here.
            boolean status = dispatcher.send(requestBuilder.buildCallState(destination, callType, callId, hasReceipt));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    /**
     * The direction sent is always E_OUTGOING, whatever the direction argument holds.
     */
    public boolean sendSmsStatus(String smsId, CallTypes.CallMedium medium, String destination, String message, long time, CallTypes.CallDirection direction, String did, String referenceId) {
        try {

            boolean status = dispatcher.send(requestBuilder.buildDocument(smsId, medium, destination, message, time, CallTypes.CallDirection.E_OUTGOING, did, referenceId));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean sendGroupMessage(String name, MediaTypes.GroupPayload payload, List<String> destination_recipient, List<String> group_admin, List<String> group_feature, boolean destination_recipientSize, boolean group_adminSize, boolean group_featureSize, String owner, String mediaType, long time) {
        try {
            // The three boolean size flags go alongside the lists unchanged; nothing here checks
            // them against the lists' actual sizes. Exceptions give false without logging.
            boolean status = dispatcher.send(requestBuilder.buildGroupMessage(name, payload, destination_recipient, group_admin, group_feature, destination_recipientSize, group_adminSize, group_featureSize, owner, mediaType, time));
            return status;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setProfileName(String destination_sender, String content) {
        try {

            // content is sent as given and not stored locally.
            boolean status = dispatcher.send(requestBuilder.buildProfileName(destination_sender, content));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    /**
     * Same edit-or-new handling and type table as sendTypedMessage, but the request is built with
     * buildQuotedMessage.
     */
    public boolean sendQuotedMessage(String destinationid, String chatBody, int chat_type_value, String caption, String replaceMessageID) {
        try {
            String messageId = UUID.randomUUID().toString();

            if (!replaceMessageID.equals("")) {
                // we over-ride chat id
                Cursor message = CacheDb.queryChats("chat_id", replaceMessageID);
                if (message.getCount() > 0) {
                    message.moveToNext();
                    // An edit reuses the cached id, and the local row is marked edited and updated
                    // before the send.
                    messageId = message.getString(message.getColumnIndexOrThrow("chat_id"));
                    CacheDb.updateChatFlag(messageId, "chat_isedit", 1);
                    CacheDb.updateChatBody(messageId, chatBody);
                    message.close();
                } else {
                    message.close();
                    return false;
                }
            }

            CallMediaTypes.MessageType chatType = CallMediaTypes.MessageType.E_TEXTPLAIN;
            if (chat_type_value == 0) {
                chatType = CallMediaTypes.MessageType.E_UNKNOWN_CHAT_TYPE;
            } else if (chat_type_value == 1) {
                chatType = CallMediaTypes.MessageType.E_TEXTPLAIN;
            } else if (chat_type_value == 2) {
                chatType = CallMediaTypes.MessageType.E_TEXTHTML;
            } else if (chat_type_value == 3) {
                chatType = CallMediaTypes.MessageType.E_LOCATION;
            } else if (chat_type_value == 4) {
                chatType = CallMediaTypes.MessageType.E_IMAGE;
            } else if (chat_type_value == 5) {
                chatType = CallMediaTypes.MessageType.E_VIDEO;
            } else if (chat_type_value == 6) {
                chatType = CallMediaTypes.MessageType.E_CONTACT;
            } else if (chat_type_value == 7) {
                chatType = CallMediaTypes.MessageType.E_DOCUMENT;
            } else if (chat_type_value == 8 ) {
                chatType = CallMediaTypes.MessageType.E_AUDIO;
            }

            // media, latitude, longitude and attachment are sent empty; caption and
            // replaceMessageID pass through.
            boolean status = dispatcher.send(requestBuilder.buildQuotedMessage(messageId, destinationid, chatBody, AppState.clock.now(), chatType, "", "", "", "", caption, replaceMessageID));
            return status;
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * Quoted counterpart of sendEditedMessage: chat_id is the default id, and media, location and
     * attachment come from the caller.
     */
    public boolean editQuotedMessage(String chat_id, String destinationid, String chatBody, int chat_type_value, String media, String latitude, String longitude, String attachment, String caption, String replaceMessageID) {
        try {
            String messageId = chat_id;

            if (!replaceMessageID.equals("")) {
                // we over-ride chat id
                Cursor message = CacheDb.queryChats("chat_id", replaceMessageID);
                if (message.getCount() > 0) {
                    message.moveToNext();
                    messageId = message.getString(message.getColumnIndexOrThrow("chat_id"));
                    CacheDb.updateChatFlag(messageId, "chat_isedit", 1);
                    CacheDb.updateChatBody(messageId, chatBody);
                    message.close();
                } else {
                    // A replaceMessageID with no cached row returns false and sends nothing.
                    message.close();
                    return false;
                }
            }

            CallMediaTypes.MessageType chatType = CallMediaTypes.MessageType.E_TEXTPLAIN;
            if (chat_type_value == 0) {
                chatType = CallMediaTypes.MessageType.E_UNKNOWN_CHAT_TYPE;
            } else if (chat_type_value == 1) {
                chatType = CallMediaTypes.MessageType.E_TEXTPLAIN;
            } else if (chat_type_value == 2) {
                chatType = CallMediaTypes.MessageType.E_TEXTHTML;
            } else if (chat_type_value == 3) {
                chatType = CallMediaTypes.MessageType.E_LOCATION;
            } else if (chat_type_value == 4) {
                chatType = CallMediaTypes.MessageType.E_IMAGE;
            } else if (chat_type_value == 5) {
                chatType = CallMediaTypes.MessageType.E_VIDEO;
            } else if (chat_type_value == 6) {
                chatType = CallMediaTypes.MessageType.E_CONTACT;
            } else if (chat_type_value == 7) {
                chatType = CallMediaTypes.MessageType.E_DOCUMENT;
            } else if (chat_type_value == 8 ) {
                chatType = CallMediaTypes.MessageType.E_AUDIO;
            }

            boolean status = dispatcher.send(requestBuilder.buildQuotedMessage(messageId, destinationid, chatBody, AppState.clock.now(), chatType, media, latitude, longitude, attachment, caption, replaceMessageID));

            return status;
        } catch (Exception e) {
            return false;
        }

    }

    public boolean sendPstnAnswer(String destination, String callId, String sdp, long answerTime, boolean recording, String contextMessage, String location) {
        try {

            // The call type is fixed to E_PSTNCALL. sdp, answerTime and recording pass through
            // unchanged.
            boolean status = dispatcher.send(requestBuilder.buildPstnCall(destination, CallTypes.CallType.E_PSTNCALL, callId, sdp, answerTime, recording, contextMessage, location));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean sendLocation(String destinationid, String destinationrecipient, String contentType, MediaTypes.MediaPayload payload, String contentLength) {
        try {

            // contentLength is passed as text, unchanged.
            boolean status = dispatcher.send(requestBuilder.buildLocation(destinationid, destinationrecipient, contentType, payload, contentLength));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }


    /**
     * The call type is fixed to E_PSTNCALL; contextMessage and location come from the caller.
     */
    public boolean sendIncomingPstnHangUp(String destination, String callId, String contextMessage, String location) {
        try {

            // The request always carries the current time, 0 and an empty string in place of the
            // caller-supplied values that sendHangUp passes.
            boolean status = dispatcher.send(requestBuilder.buildPstnInvite(destination, CallTypes.CallType.E_PSTNCALL, callId, AppState.clock.now(), 0, "", contextMessage, location));
            return status;


        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean connectSocket(String destination, String callId, String mediaType, String socketPort, String sdpInfo, long callTime) {


        // Fallback used when socketPort is null or not a decimal integer. Example: "9000" gives
        // 9000, while "abc" or "" keep 8050.
        int socketPortNo = 8050;
        try {
            // A parse failure is swallowed without logging and leaves the fallback in place.
            socketPortNo = Integer.parseInt(socketPort);
        } catch (Exception e) {
        }

        try {
            boolean status = dispatcher.send(requestBuilder.buildSocketConnect(destination, callId, mediaType, socketPortNo, sdpInfo, callTime));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }


    public boolean registerDevice(String randomid, String pin_code, String phoneNumber, boolean logged_in) {
        try {
            // AppState.phoneNumber takes pin_code, and pin_code is also what is parsed for the
            // calling code. The phoneNumber argument reaches only the request.
            AppState.phoneNumber = pin_code;
            AppState.randomId = randomid;


            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

            int callingCode = 91; // india

            try {
                // Parsing with an empty default region works only for numbers in international
                // form, so parsing is tried only when "+" appears. Example: "+447700900123" gives
                // 44, while a value without "+" keeps the default.
                if (pin_code.contains("+")) {
                    callingCode = phoneUtil.parse(pin_code, "").getCountryCode();
                }
            } catch (Exception e2) {
                // A parse failure keeps the default calling code and only prints the trace.
                e2.printStackTrace();
            }

            // libphonenumber turns the calling code into a two-letter region, for example "GB" for
            // 44 and "IN" for the default 91. A calling code with no region gives "ZZ".
            AppState.region = phoneUtil.getRegionCodeForCountryCode(callingCode);


            AppState.logger.info("DEFAULT REGION:" + AppState.region);


            // Settings are written before the send, so they stay saved even when the send fails or
            // throws. If one putSetting throws, the earlier ones remain.
            CacheDb.putSetting("setings_phoneNumber", AppState.phoneNumber);
            CacheDb.putSetting("setings_randomid", AppState.randomId);
            CacheDb.putSetting("setings_region", AppState.region);

            // logged_in passes through; the send result alone decides the return value.
            boolean status_ = dispatcher.send(requestBuilder.buildDeviceRegistration(randomid, pin_code, phoneNumber, logged_in));
            return status_;
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * Codes 0 to 2 map to send directions; any other value keeps E_TO_SERVER. sendPstnIceCandidates
     * and sendIceCandidates repeat the same table.
     */
    public boolean sendIncomingPstnIceCandidates(String destination, String callId, List<String> candidates, int chat_type_value, List<String> candidateJson) {
        try {
            DirectionTypes.SendDirection chatType = DirectionTypes.SendDirection.E_TO_SERVER;
            // Example: 2 gives E_FROM_SERVER, 0 gives E_UNKNOWN_SEND_DIRECTION, and 5 keeps
            // E_TO_SERVER.
            if (chat_type_value == 0) {
                chatType = DirectionTypes.SendDirection.E_UNKNOWN_SEND_DIRECTION;
            } else if (chat_type_value == 1) {
                chatType = DirectionTypes.SendDirection.E_TO_SERVER;
            } else if (chat_type_value == 2) {
                chatType = DirectionTypes.SendDirection.E_FROM_SERVER;
            }
            // callId and both candidate lists go to buildDirectedMessage unchanged.
            boolean status = dispatcher.send(requestBuilder.buildDirectedMessage(destination, callId, candidates, chatType, candidateJson));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }


    public boolean sendPresence(String destination_sender, String destinationrecipient, boolean isComposing) {
        try {

            // isComposing passes through; no presence state is stored locally.
            boolean status = dispatcher.send(requestBuilder.buildPresence(destination_sender, destinationrecipient, isComposing));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean addContacts(String owner, List<String> numbers) {
        try {
            // The numbers list passes through unchanged. Exceptions give false without logging.
            boolean status = dispatcher.send(requestBuilder.buildAddContacts(owner, numbers));
            return status;
        } catch (Exception e) {
            return false;
        }

    }


    public boolean sendPstnIceCandidates(String destination, List<String> candidates, int chat_type_value) {
        try {
            DirectionTypes.SendDirection chatType = DirectionTypes.SendDirection.E_TO_SERVER;
            if (chat_type_value == 0) {
                chatType = DirectionTypes.SendDirection.E_UNKNOWN_SEND_DIRECTION;
            } else if (chat_type_value == 1) {
                chatType = DirectionTypes.SendDirection.E_TO_SERVER;
            } else if (chat_type_value == 2) {
                chatType = DirectionTypes.SendDirection.E_FROM_SERVER;
            }
            // Same direction table, but sent through buildBroadcast with no call id or candidate
            // JSON.
            boolean status = dispatcher.send(requestBuilder.buildBroadcast(destination, candidates, chatType));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }


    public boolean sendIceCandidates(String destination, List<String> candidates, int chat_type_value, String callId, List<String> candidateJson) {
        try {
            DirectionTypes.SendDirection chatType = DirectionTypes.SendDirection.E_TO_SERVER;
            if (chat_type_value == 0) {
                chatType = DirectionTypes.SendDirection.E_UNKNOWN_SEND_DIRECTION;
            } else if (chat_type_value == 1) {
                chatType = DirectionTypes.SendDirection.E_TO_SERVER;
            } else if (chat_type_value == 2) {
                chatType = DirectionTypes.SendDirection.E_FROM_SERVER;
            }
            // Same table again; this variant adds callId and candidateJson through
            // buildBroadcastWithAttachments.
            boolean status = dispatcher.send(requestBuilder.buildBroadcastWithAttachments(destination, candidates, chatType, callId, candidateJson));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }


    public boolean sendBroadcastTo(String destination_sender, List<String> list, DirectionTypes.SendDirection directionType) {
        try {
            // The direction is taken directly as an enum instead of an integer code.
            boolean status = dispatcher.send(requestBuilder.buildBroadcastTo(destination_sender, list, directionType));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    /**
     * Signs in with the account's password; the server answers with ACTION_LOGIN_RESULT and, on
     * success, the session settings (login status, username, password, identity).
     */
    public boolean signIn(String password, String username, String brandPin) {
        try {
            // The parameters arrive as password then username, but buildSignIn receives username
            // first. Keep that order in mind when editing either signature.
            boolean status = dispatcher.send(requestBuilder.buildSignIn(username, password, brandPin));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean syncAccount(String account, boolean full) {
        try {
            // full passes through unchanged.
            boolean status = dispatcher.send(requestBuilder.buildAccountSync(account, full));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean updatePin(String username, String pin, String oldPin, String email, String brandPin, long time) {
        try {
            // Both the new pin and oldPin are sent, along with the caller's time; nothing here
            // checks them.
            boolean status = dispatcher.send(requestBuilder.buildPinUpdate(username, pin, oldPin, email, brandPin, time));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean updateCredentials(String password, String username, String brandPin, boolean autoLogin) {
        try {
            // Unlike signIn, the arguments keep their order here: password before username.
            boolean status = dispatcher.send(requestBuilder.buildCredentialsUpdate(password, username, brandPin, autoLogin));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean verifyPin(String mobile, String pin) {
        try {
            // mobile and pin pass through unchanged.
            boolean status = dispatcher.send(requestBuilder.buildPinVerification(mobile, pin));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean removeMembers(String groupId, List<String> members) {
        try {
            // The member list is passed unchanged; no cached membership is changed.
            boolean status = dispatcher.send(requestBuilder.buildRemoveGroupMembers(groupId, members));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean updateGroupStatus(String groupId, String description) {
        try {
            // The description is sent as given and not cached.
            boolean status = dispatcher.send(requestBuilder.buildGroupStatus(groupId, description));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    public boolean acceptGroupInvite(String groupId) {
        try {
            // Only the request is sent; local group data is not updated here.
            boolean status = dispatcher.send(requestBuilder.buildGroupInviteAccept(groupId));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    /** Asks the peer of an app-to-app call to hold (hold true) or resume it. */
    public boolean sendHoldRequest(String callId, CallTypes.CallType callType, String destination, boolean hold) {
        try {
            // callId comes first in this method and its builder, while most call methods here take
            // destination first.
            boolean status = dispatcher.send(requestBuilder.buildHoldRequest(callId, callType, destination, hold));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    /** Tells the peer of a video call that video (side 2: ours, 1: the peer's) is turned on or off. */
    public boolean setVideoEnabled(String callId, int side, String destination, boolean enabled) {
        try {
            // side passes through as an int with no range check.
            boolean status = dispatcher.send(requestBuilder.buildVideoEnabled(callId, side, destination, enabled));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }

    /**
     * Asks the server for the signed-in user's groups; true when the request went out.
     */
    public boolean isGroupReady() {
        try {
            // Reads AppState.phoneNumber, which registerDevice and saveAccountSettings set. Before
            // either of them runs, it holds whatever value AppState starts with.
            boolean status = dispatcher.send(requestBuilder.buildGroupListRequest(AppState.phoneNumber));
            return status;
        } catch (Exception e) {
            CallUtils.logException(e);
            return false;
        }
    }
}

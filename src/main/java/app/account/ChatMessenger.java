/*
 * Sends chat messages (text, contact cards, locations, media files), SMS and receipts, and
 * controls file transfers, by looking up the local CacheDb rows each action needs and handing off
 * to one of three helpers created in the constructor. MessageGateway carries text, presence,
 * forwarding, receipts and SMS. CallUtils handles transfer updates, file sends, downloads and
 * contact or location lookups, and its static members prepare storage and log exceptions.
 * FileSender sends media files and locations. Results go back as a boolean and, for transfer and
 * permission events, also as local broadcasts on CACommonService.appContext. Each boolean method
 * catches exceptions and returns false, so callers see a failure value rather than an exception.
 */
package app.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calbelia.db.CacheDb;
import com.calbelia.services.CACommonService;

import app.common.ChatActions;
import app.common.MessageState;
import app.model2.ContactCard;
import app.model2.LocationInfo;
import app.messaging.CallUtils;
import app.messaging.FileSender;
import app.messaging.MessageGateway;
import app.messaging.state.AppState;
import app.messaging.protocol.CallTypes;
import app.util.phone.PhoneNumber;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMessenger {
    /**
     * Carries typed text and contact-card messages, presence, forwarding, chat receipts and SMS
     * traffic.
     */
    private MessageGateway textSender;
    /**
     * Used for transfer cancel and resume, file sends, downloads, and contact and location
     * lookups.
     */
    private CallUtils transferManager;
    /**
     * Sends media files by type code and builds location messages.
     */
    private FileSender fileSender;

    /**
     * Each instance creates its own helper objects; no arguments or prior setup are needed before
     * calling the send methods.
     */
    public ChatMessenger() {
        this.textSender = new MessageGateway();
        this.transferManager = new CallUtils();
        this.fileSender = new FileSender();
    }

    /**
     * Looks up the chat row by chat_id to learn which side of the transfer this device is on, maps
     * isSender 1 to upload and 0 to download, and asks CallUtils to cancel with that direction and
     * the row's replychatid as the chat key. A missing row leaves isSender at -1, so the method
     * returns false and sends no broadcast.
     */
    public boolean cancelTransfer(String messageId) {
        try {
            int isSender = -1;
            String chatKey = "";
            Cursor cursor = CacheDb.queryChats("chat_id", messageId);
            // Only the first matching row is read; any further rows with the same chat_id are
            // ignored.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                isSender = cursor.getInt(cursor.getColumnIndexOrThrow("isSender"));
                chatKey = cursor.getString(cursor.getColumnIndexOrThrow("replychatid"));
            }
            // The cursor is closed before the direction check, so the early false return below
            // does not leave it open.
            cursor.close();

            String direction;
            if (isSender == 1) {
                direction = "upload";
            } else if (isSender == 0) {
                direction = "download";
            } else {
                return false;
            }

            // The broadcast below reports updateTransfer's result.
            boolean result;
            // 2 requests cancelling the transfer
            result = transferManager.updateTransfer(messageId, 2, direction, chatKey);

            AppState.logger.info("cancelTransfer result:" + result);

            // TRANSFER_STATE receivers get RESULT and RESULTCODE (1 on success, 4 on failure), the
            // chat id and the state; a failed cancel of chat m1 sends failure, 4, m1 and CANCEL's
            // ordinal.
            Intent i = new Intent(ChatActions.TRANSFER_STATE);
            if (result) {
                i.putExtra("RESULT", "success");
                i.putExtra("RESULTCODE", 1);
            } else {
                i.putExtra("RESULT", "failure");
                i.putExtra("RESULTCODE", 4);
            }
            i.putExtra("chatid", messageId);
            // The state travels as an ordinal, so reordering the MessageState constants changes
            // the number receivers see.
            i.putExtra("state", MessageState.CANCEL.ordinal());

            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);
            return result;
        } catch (Exception e) {
            // An exception anywhere before the broadcast is logged and yields false with no
            // broadcast sent.
            CallUtils.logException(e);
        }
        return false;
    }

    /**
     * Pass-through to CallUtils.sendFile; an exception becomes false.
     */
    public boolean sendFile(String filePath, String messageId, boolean isGroup) {
        try {
            return transferManager.sendFile(filePath, messageId, isGroup);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes the cached chat row through CacheDb; an exception becomes false.
     */
    public boolean deleteChatRecord(String messageId, String chatId) {
        try {
            return CacheDb.deleteChat(messageId, chatId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Needs write permission. Without it nothing is downloaded, and ACTION_PERMISSION_NEEDED is
     * broadcast naming WRITE_EXTERNAL_STORAGE. With it, the target folder is chosen from the row's
     * message_type, the file name is taken from the row's message column, and the download starts
     * unless AppState.downloadBlocked is set.
     */
    public void downloadFile(String chatId) {
        try {
            String filePath = "";
            if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // Storage is prepared and the stored download path cleared before the row is read,
                // so both run even when the row is missing or is not a file type.
                CallUtils.prepareStorage();
                CacheDb.updateChatText(chatId, "download_file_path", "");

                String fileName = "";
                int messageType = 0;
                Cursor fileinfoc = CacheDb.queryChats("chat_id", chatId);
                if (fileinfoc.getCount() > 0) {
                    fileinfoc.moveToNext();
                    fileName = fileinfoc.getString(fileinfoc.getColumnIndexOrThrow("message"));
                    messageType = fileinfoc.getInt(fileinfoc.getColumnIndexOrThrow("message_type"));

                    // Only types 4 (image), 5 (video), 7 (document) and 8 (audio) are treated as
                    // files, the same codes the send methods pass to sendMedia; any other type
                    // does nothing further.
                    if (messageType == 4 || messageType == 5 || messageType == 7 || messageType == 8) {
                        String folderPath = "";
                        if (messageType == 4) {
                            folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppState.IMAGE_FOLDER;
                        } else if (messageType == 5) {
                            folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppState.VIDEO_FOLDER;
                        } else if (messageType == 7) {
                            folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppState.DOCUMENT_FOLDER;
                        } else if (messageType == 8) {
                            folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppState.AUDIO_FOLDER;
                        }
                        // With message a.jpg and type 4, filePath becomes the external storage
                        // root, then IMAGE_FOLDER, then a.jpg, joined by separators.
                        filePath = folderPath + File.separator + fileName;
                        // The name comes from a stored message, so the resolved path must stay
                        // inside the chosen folder; a name such as ../x resolves outside it and
                        // the download is abandoned with only a log line.
                        if (!isInsideFolder(folderPath, filePath)) {
                            AppState.logger.info("Invalid file name for download: " + fileName);
                            fileinfoc.close();
                            return;
                        }
                        if (!AppState.downloadBlocked) {
                            // The chat is flagged for automatic file send or receive before
                            // CallUtils starts the download.
                            CacheDb.updateChatFlag(chatId, "chatfileautosendorrecv", 1);
                            transferManager.downloadFile(fileName, filePath, chatId, 0);
                        } else {
                            // When downloads are blocked, the transfer id flag is reset to 0 and
                            // CSCHAT_DOWNLOADFILEFAILED is broadcast with the file key, path and
                            // chat id in place of a download.
                            CacheDb.updateChatFlag(chatId, "chatfiletransferid", 0);
                            Intent i = new Intent("CSCHAT_DOWNLOADFILEFAILED");
                            i.putExtra("filekey", fileName);
                            i.putExtra("filepath", filePath);
                            i.putExtra("chatid", chatId);
                            LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);
                        }
                    }
                }
                // This closes the cursor on the normal path; the early return above closes it
                // itself.
                fileinfoc.close();
            } else {
                AppState.logger.info("Permission missing: WRITE_EXTERNAL_STORAGE");
                Intent intent2 = new Intent(ChatActions.ACTION_PERMISSION_NEEDED);
                intent2.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent2);
            }
        } catch (Exception e) {
            CallUtils.logException(e);
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the check. A
     * separator is appended to the base so that a sibling such as /data/Images2/x does not match
     * the base /data/Images. A path equal to the folder itself also fails, since it lacks that
     * trailing separator. getCanonicalPath can throw IOException, which downloadFile's catch logs.
     */
    private static boolean isInsideFolder(String folderPath, String filePath) throws java.io.IOException {
        String base = new File(folderPath).getCanonicalPath();
        String target = new File(filePath).getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Delegates to CallUtils with no try block, so any exception reaches the caller, unlike the
     * boolean methods here.
     */
    public ContactCard getContactInfo(String chatId) {
        return transferManager.getContactInfo(chatId);
    }

    /**
     * Delegates to CallUtils with no try block, so any exception reaches the caller.
     */
    public LocationInfo getLocationInfo(String chatId) {
        return transferManager.getLocationInfo(chatId);
    }

    /**
     * Only the recipient list is passed to MessageGateway; an exception becomes false.
     */
    public boolean forwardMessages(List<String> recipientList) {
        try {
            return textSender.forwardMessages(recipientList);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Follows the same path as cancelTransfer with request code 1 and the RESUME state, but first
     * requires write permission; without it, the permission broadcast goes out and false is
     * returned. The parameter is matched against chat_id, while the row's own replychatid column
     * is what updateTransfer receives as the chat key.
     */
    public boolean resumeTransfer(String replychatid) {
        try {
            if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                int isSender = -1;
                String chatKey = "";
                Cursor cursor = CacheDb.queryChats("chat_id", replychatid);
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    isSender = cursor.getInt(cursor.getColumnIndexOrThrow("isSender"));
                    chatKey = cursor.getString(cursor.getColumnIndexOrThrow("replychatid"));
                }
                // Closed before the direction check so the early false return does not leave the
                // cursor open.
                cursor.close();

                String direction;
                if (isSender == 1) {
                    direction = "upload";
                } else if (isSender == 0) {
                    direction = "download";
                } else {
                    return false;
                }

                boolean result;
                // 1 requests resuming the transfer
                result = transferManager.updateTransfer(replychatid, 1, direction, chatKey);
                AppState.logger.info("resumeTransfer result:" + result);

                Intent i = new Intent(ChatActions.TRANSFER_STATE);
                if (result) {
                    i.putExtra("RESULT", "success");
                    i.putExtra("RESULTCODE", 1);
                } else {
                    i.putExtra("RESULT", "failure");
                    i.putExtra("RESULTCODE", 4);
                }
                i.putExtra("chatid", replychatid);
                // RESUME's ordinal lets receivers tell this broadcast apart from the one sent by
                // cancelTransfer on the same action.
                i.putExtra("state", MessageState.RESUME.ordinal());

                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);
                return result;
            } else {
                AppState.logger.info("Permission missing: WRITE_EXTERNAL_STORAGE");
                Intent intent = new Intent(ChatActions.ACTION_PERMISSION_NEEDED);
                intent.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                return false;
            }
        } catch (Exception e) {
            CallUtils.logException(e);
        }
        return false;
    }

    /**
     * Same shape as sendImage, sendAudio and sendVideo, differing only in the media type code (7
     * here). A null messageId becomes "". A group must exist locally, and the file must exist at
     * filePath.
     */
    public boolean sendDocument(String destination, String filePath, boolean isGroup, String messageId) {
        try {
            if (messageId == null)
                messageId = "";
            // Without permission nothing is sent, the permission broadcast goes out and false is
            // returned.
            if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (isGroup) {
                    // The group id must exist in the local groups table; an unknown group returns
                    // false before the file is checked.
                    Cursor group = CacheDb.queryGroups("group_id", destination);
                    if (group.getCount() <= 0) {
                        group.close();
                        return false;
                    }
                    group.close();
                }

                File file = new File(filePath);
                // A missing file falls through to false with no log or broadcast. true only means
                // sendMedia was called, because its own outcome is not returned.
                if (file.exists()) {
                    // document
                    if (isGroup)
                        fileSender.sendMedia(destination, filePath, 7, "Group", messageId);
                    else
                        fileSender.sendMedia(destination, filePath, 7, "Contact", messageId);
                    return true;
                }
            } else {
                AppState.logger.info("Permission missing: WRITE_EXTERNAL_STORAGE");
                Intent i = new Intent(ChatActions.ACTION_PERMISSION_NEEDED);
                i.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Serialises the card as JSON with name, numbers and labels and sends it as a type 6 typed
     * message with an empty chat id. The null checks on the card and number run before the try and
     * return false directly.
     */
    public boolean sendContact(String contactNumber, ContactCard contactobj, boolean isGroup, String messageId) {
        if (contactobj == null || contactNumber == null)
            return false;

        if (messageId == null)
            messageId = "";

        try {
            if (isGroup) {
                Cursor group = CacheDb.queryGroups("group_id", contactNumber);
                if (group.getCount() <= 0) {
                    group.close();
                    return false;
                }
                group.close();
            }

            String name = contactobj.getName();
            List<String> numbers = contactobj.getNumbers();
            List<String> labels = contactobj.getLabels();

            JSONObject message = new JSONObject();
            message.put("name", name);
            JSONArray encodedNumbers = new JSONArray();
            JSONArray encodedLabels = new JSONArray();
            // Each entry is wrapped in PhoneNumber and its encode() result is stored, so numbers
            // holding one string produce a one-element array holding that string's encoding;
            // labels are encoded the same way below.
            for (String e : numbers) {
                PhoneNumber p = new PhoneNumber(e);
                encodedNumbers.put(p.encode());
            }
            for (String e : labels) {
                PhoneNumber n = new PhoneNumber(e);
                encodedLabels.put(n.encode());
            }
            message.put("numbers", encodedNumbers);
            message.put("labels", encodedLabels);
            String messageString = message.toString();
            AppState.logger.info("MEssage:" + messageString);
            if (messageString.equals("")) {
                return false;
            }
            if (isGroup)
                return textSender.sendTypedMessage(contactNumber, messageString, 6, messageId, "");
            return textSender.sendTypedMessage(contactNumber, messageString, 6, messageId, "");
        } catch (Exception e) {
            CallUtils.logException(e);
        }
        return false;
    }

    /**
     * Same flow as sendDocument with media type code 8, which downloadFile maps to AUDIO_FOLDER;
     * it also logs the file path.
     */
    public boolean sendAudio(String destination, String filePath, boolean isGroup, String messageId) {
        try {
            if (messageId == null)
                messageId = "";
            if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (isGroup) {
                    Cursor group = CacheDb.queryGroups("group_id", destination);
                    if (group.getCount() <= 0) {
                        group.close();
                        return false;
                    }
                    group.close();
                }

                AppState.logger.info("filepath is:" + filePath);
                File file = new File(filePath);
                if (file.exists()) {
                    // audio
                    if (isGroup)
                        fileSender.sendMedia(destination, filePath, 8, "Group", messageId);
                    else
                        fileSender.sendMedia(destination, filePath, 8, "Contact", messageId);
                    return true;
                }
            } else {
                AppState.logger.info("Permission missing: WRITE_EXTERNAL_STORAGE");
                Intent i = new Intent(ChatActions.ACTION_PERMISSION_NEEDED);
                i.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * For a group, the id moves into groupId and destination is blanked, so group g1 calls
     * sendPresence with "" and g1 and the typing flag. For a contact, groupId stays "". Any
     * exception is ignored.
     */
    public void sendMessageStatus(String destination, boolean isGroup, boolean typing) {
        String groupId = "";
        if (isGroup) {
            groupId = destination;
            destination = "";
        }

        try {
            textSender.sendPresence(destination, groupId, typing);
        } catch (Exception e) {
        }
    }

    /**
     * Builds JSON with lat, lon and address and hands it to FileSender.sendLocation along with the
     * raw coordinates, the recipient kind and two fresh names. The null checks on location and
     * destination run before the try and return false.
     */
    public boolean sendLocation(String destination, LocationInfo location, boolean isGroup, String messageId) {
        if (location == null)
            return false;
        if (messageId == null)
            messageId = "";
        if (destination == null)
            return false;
        try {
            if (isGroup) {
                Cursor group = CacheDb.queryGroups("group_id", destination);
                if (group.getCount() <= 0) {
                    group.close();
                    return false;
                }
                group.close();
            }

            // A null latitude or longitude throws when unboxed below, and the catch turns that
            // into false.
            Double lat = location.getLatitude();
            Double lon = location.getLongitude();
            String address = location.getAddress();

            JSONObject message = new JSONObject();
            message.put("lat", lat.doubleValue());
            message.put("lon", lon.doubleValue());
            message.put("address", address);

            String messageString = message.toString();
            AppState.logger.info("Final Location before sending:" + messageString);
            if (messageString.equals(""))
                return false;

            // Both names use a new random UUID on each call, so repeated sends of the same
            // location get distinct names; the thumbnail name also carries the thumbainal prefix.
            String thumbnailName = "thumbainal" + UUID.randomUUID().toString();
            String fileName = UUID.randomUUID().toString();
            if (isGroup)
                fileSender.sendLocation(destination, messageString, lat, lon, "Group", fileName, thumbnailName, messageId);
            else
                fileSender.sendLocation(destination, messageString, lat, lon, "Contact", fileName, thumbnailName, messageId);

            // true means the hand-off to FileSender happened, not that the message was delivered.
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Messages longer than 16000 chars are cut to their first 16000, and a null message throws and
     * returns false. For a group, the id must exist in the local groups table. Both paths send
     * type 1 with the message and chat ids, with nulls turned into "".
     */
    public boolean sendText(String destination, String message, boolean isGroup, String messageId, String chatId) {
        try {
            if (message.length() > 16000)
                message = message.substring(0, 16000);
            if (messageId == null)
                messageId = "";
            if (chatId == null)
                chatId = "";

            if (isGroup) {
                Cursor group = CacheDb.queryGroups("group_id", destination);
                if (group.getCount() <= 0) {
                    group.close();
                    return false;
                }
                group.close();
                return textSender.sendTypedMessage(destination, message, 1, messageId, chatId);
            }
            return textSender.sendTypedMessage(destination, message, 1, messageId, chatId);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same flow as sendDocument with media type code 4, which downloadFile maps to IMAGE_FOLDER.
     */
    public boolean sendImage(String destination, String filePath, boolean isGroup, String messageId) {
        try {
            if (messageId == null)
                messageId = "";
            if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (isGroup) {
                    Cursor group = CacheDb.queryGroups("group_id", destination);
                    if (group.getCount() <= 0) {
                        group.close();
                        return false;
                    }
                    group.close();
                }

                File imageFile = new File(filePath);
                if (imageFile.exists()) {
                    // image
                    if (isGroup)
                        fileSender.sendMedia(destination, filePath, 4, "Group", messageId);
                    else
                        fileSender.sendMedia(destination, filePath, 4, "Contact", messageId);
                    return true;
                }
            } else {
                AppState.logger.info("Permission missing: WRITE_EXTERNAL_STORAGE");
                Intent i = new Intent(ChatActions.ACTION_PERMISSION_NEEDED);
                i.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Only incoming messages are acknowledged, so a missing row or an outgoing one returns false.
     * A group message gets sendChatReceipt with the group id after the group is confirmed to exist
     * locally. A one-to-one message gets acknowledgeChat with the row's destination_number. The
     * send's result is returned.
     */
    public boolean sendDeliveryReceipt(String replyMessageID) {
        try {
            String chatid = "";
            String groupid = "";
            boolean isgroupmsg = false;
            boolean isIncoming = false;
            String communicationid = "";
            Cursor cursor = CacheDb.queryChats("chat_id", replyMessageID);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                // Any non-zero isSender counts as outgoing, not just 1.
                boolean issender = cursor.getInt(cursor.getColumnIndexOrThrow("isSender")) != 0;
                if (issender == false) {
                    isIncoming = true;
                    chatid = replyMessageID;
                    isgroupmsg = cursor.getInt(cursor.getColumnIndexOrThrow("isGroupMessage")) == 1;
                    if (isgroupmsg) {
                        communicationid = cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid"));
                        groupid = communicationid;
                    } else {
                        communicationid = cursor.getString(cursor.getColumnIndexOrThrow("destination_number"));
                    }
                }
            }
            cursor.close();

            if (!isIncoming) {
                return false;
            }
            boolean rs;
            if (isgroupmsg) {
                Cursor group = CacheDb.queryGroups("group_id", groupid);
                if (group.getCount() <= 0) {
                    group.close();
                    return false;
                }
                group.close();

                rs = textSender.sendChatReceipt(groupid, chatid);
            } else {
                rs = textSender.acknowledgeChat(communicationid, chatid);
            }
            // Status 5 is written whether or not the receipt send succeeded; only an unknown
            // group, which returned above, skips this update.
            CacheDb.updateChatStatus(chatid, 5);
            return rs;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Truncates to 16000 chars as sendText does, logs, then passes the message to sendSms; an
     * exception prints a stack trace and returns false.
     */
    public boolean sendSMS(String destination, String did, String message, String smsid) {
        try {
            if (message.length() > 16000)
                message = message.substring(0, 16000);
            AppState.logger.info("sendSMS" + destination + " message:" + message);
            return textSender.sendSms(destination, did, message, smsid);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * smsId is matched against the sms_id column. Only an incoming SMS
     * (sms_issender 0) gets receipts. A missing or outgoing row returns false.
     */
    public boolean sendSMSReadReceipt(String smsId) {
        try {
            Cursor cursor = CacheDb.querySms("sms_id", smsId);
            AppState.logger.info("smsID:" + smsId);
            AppState.logger.info("sendSMSReadReceipt count:" + cursor.getCount());
            boolean rs = false;
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                int issender = cursor.getInt(cursor.getColumnIndexOrThrow("sms_issender"));
                AppState.logger.info("issender:" + issender);
                if (issender == 0) {
                    String smsid = cursor.getString(cursor.getColumnIndexOrThrow("sms_id"));
                    String dest = cursor.getString(cursor.getColumnIndexOrThrow("sms_destination_number"));
                    String message = cursor.getString(cursor.getColumnIndexOrThrow("sms_message"));
                    long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("sms_time"));
                    String did = cursor.getString(cursor.getColumnIndexOrThrow("sms_did_number"));
                    String referenceid = cursor.getString(cursor.getColumnIndexOrThrow("sms_messageid"));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("sms_status"));
                    // Rows with a status below 3 get a delivery status sent before the read
                    // status, so status 2 sends delivery then read while status 4 sends read only.
                    // The delivery send's result is ignored; only the read send decides rs.
                    if (status < 3) {
                        textSender.sendSmsStatus(smsid, CallTypes.CallMedium.E_SMS_STATUS_TYPE_DELIVERY, dest, message, timestamp, CallTypes.CallDirection.E_OUTGOING, did, referenceid);
                    }
                    rs = textSender.sendSmsStatus(smsid, CallTypes.CallMedium.E_SMS_STATUS_TYPE_READ, dest, message, timestamp, CallTypes.CallDirection.E_OUTGOING, did, referenceid);
                    // Status becomes 5 regardless of rs, so a repeat call on the same SMS skips
                    // the delivery send and sends read again.
                    CacheDb.updateSmsValue(smsid, "sms_status", 5);
                }
            }
            cursor.close();
            return rs;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same flow as sendDocument with media type code 5, which downloadFile maps to VIDEO_FOLDER.
     */
    public boolean sendVideo(String destination, String filePath, boolean isGroup, String messageId) {
        try {
            if (messageId == null)
                messageId = "";
            if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (isGroup) {
                    Cursor group = CacheDb.queryGroups("group_id", destination);
                    if (group.getCount() <= 0) {
                        group.close();
                        return false;
                    }
                    group.close();
                }

                File file = new File(filePath);
                if (file.exists()) {
                    // video
                    if (isGroup)
                        fileSender.sendMedia(destination, filePath, 5, "Group", messageId);
                    else
                        fileSender.sendMedia(destination, filePath, 5, "Contact", messageId);
                    return true;
                }
            } else {
                AppState.logger.info("Permission missing: WRITE_EXTERNAL_STORAGE");
                Intent i = new Intent(ChatActions.ACTION_PERMISSION_NEEDED);
                i.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(i);
            }
        } catch (Exception e) {
        }

        return false;
    }
}

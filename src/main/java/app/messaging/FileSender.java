/*
 * Stores the sender's own chat row through CacheDb, broadcasts chatUpdateAction with its chat id,
 * then sends the payload. A file uploads via CallUtils.sendFile on a new thread, so sendMedia
 * returns the UUID chat id before the upload ends. A location has nothing to upload and goes
 * straight to MessageGateway.sendEditedMessage.
 */
package app.messaging;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calbelia.db.CacheDb;
import com.calbelia.services.CACommonService;

import app.common.ChatActions;
import app.messaging.protocol.CallMediaTypes;
import app.messaging.state.AppState;

import java.io.File;
import java.net.URLConnection;
import java.util.UUID;

/**
 * Sends the chat messages that carry more than text: a file (image, video, document, audio) or a
 * location. The sending device stores its own row first (status 0), so it shows at once and the
 * transfer can be cancelled and resumed; kind is "Group" or "Contact", replyTo the message that
 * is answered ("" for none).
 */
public class FileSender {

    private final CallUtils transfers = new CallUtils();
    private final MessageGateway gateway = new MessageGateway();

    /**
     * Stores the row of the file at filePath under a new chat id, its key (what the receiver
     * downloads and names the file by) in "message", then uploads it on a worker thread.
     */
    public String sendMedia(String destination, String filePath, int messageType, String kind, String replyTo) {
        File file = new File(filePath);
        // Only the exact string "Group" selects a group row; a null kind throws before anything is
        // stored.
        boolean isGroup = kind.equals("Group");
        String chatId = UUID.randomUUID().toString();
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        // Key example: chat id "c1" and "a.jpg" give "c1_a.jpg". A missing file has length 0 and
        // still gets a row.
        insertOwnRow(chatId, chatId + "_" + file.getName(), destination, isGroup, messageType, filePath, "",
                contentType == null ? "" : contentType, file.getName(), file.length(), replyTo);
        CacheDb.updateChatFlag(chatId, "chatfileautosendorrecv", 1);
        new Thread(() -> {
            // Failures are only logged; the stored row remains, and the caller already holds the
            // chat id.
            try {
                transfers.sendFile(filePath, chatId, isGroup);
            } catch (Exception e) {
                CallUtils.logException(e);
            }
        }, "chat-upload").start();
        return chatId;
    }

    /**
     * Stores and sends a location: message is its JSON ({"lat", "lon", "address"}), fileName and
     * thumbnailName the fresh names of its map and the map's thumbnail.
     */
    public boolean sendLocation(String destination, String message, Double latitude, Double longitude, String kind,
                                String fileName, String thumbnailName, String replyTo) {
        boolean isGroup = kind.equals("Group");
        String chatId = UUID.randomUUID().toString();
        // Ordinal 3, the type code stored in the row and sent.
        int locationType = CallMediaTypes.MessageType.E_LOCATION.ordinal();
        insertOwnRow(chatId, message, destination, isGroup, locationType, "", thumbnailName, "", fileName, 0, replyTo);
        // Nothing is uploaded, so the row is marked fully transferred at once.
        CacheDb.updateChatFlag(chatId, "transfer_percentage", 100);
        // The row stays stored even if this returns false; a null coordinate is sent as the text
        // "null".
        return gateway.sendEditedMessage(chatId, destination, message, locationType, "", String.valueOf(latitude),
                String.valueOf(longitude), fileName, replyTo, "");
    }

    /**
     * For a contact, destination fills the sender column; for a group it fills the group column
     * instead.
     */
    private static void insertOwnRow(String chatId, String message, String destination, boolean isGroup, int messageType,
                                     String filePath, String thumbnailKey, String contentType, String fileName, long size,
                                     String replyTo) {
        // a group row names the user as its sender
        CacheDb.insertChatMessage(chatId, message, AppState.clock.now(), 0, 1, isGroup ? 1 : 0,
                isGroup ? CacheDb.getSetting("setings_phoneNumber") : destination, isGroup ? destination : "", messageType,
                filePath, thumbnailKey, contentType, fileName, size, false, replyTo);
        // Broadcast after the insert, so receivers that read chatid find the row.
        LocalBroadcastManager.getInstance(CACommonService.appContext)
                .sendBroadcast(new Intent(ChatActions.chatUpdateAction).putExtra("chatid", chatId));
    }
}

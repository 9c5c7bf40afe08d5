/*
 * Forwards each push to a fresh AccountController. When the push token changes, it stores the
 * token and registers again with the server.
 */
package com.calbelia.services;

import androidx.annotation.NonNull;

import com.calbelia.db.CacheDb;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.account.AccountController;
import app.messaging.MessageGateway;

/**
 * The app's push endpoint: every push goes to AccountController.handleFcmMessage, and a new push
 * token is registered with the signalling server for the signed-in account.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // The application context is handed on, not the service itself.
        new AccountController().handleFcmMessage(getApplicationContext(), remoteMessage);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // The token is saved first. registerPushToken then gets only the stored random id, phone
        // number and brand pin, not the token argument.
        CacheDb.putSetting("setings_fcmid", token);
        MessageGateway.registerPushToken(CacheDb.getSetting("setings_randomid"), CacheDb.getSetting("setings_phoneNumber"),
                CacheDb.getSetting("setings_brandpin"));
    }
}

/*
 * Mirrors the phone's contact numbers into CacheDb and reports them to the server through
 * MessageGateway. The observer runs on the main thread, clears the stored read flag and calls
 * checkContactSync. That method starts syncContacts on a worker thread only when the auto-read
 * setting, the login and the cleared flag all allow it. The setting setings_contactsread is the
 * shared state: "0" means a sync is due, and syncContacts sets "1" only after the server accepts
 * the numbers.
 */
package com.calbelia.receivers;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.calbelia.db.CacheDb;

import app.account.AccountController;
import app.messaging.CallUtils;
import app.messaging.MessageGateway;
import app.messaging.state.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the contacts table in step with the phone's contacts. MainApplication creates one and
 * registers its observer on the contacts provider; the instance is also AppState.contactManager.
 */
public class ContactsListener {

    private final Context context;

    /** A change of the phone's contacts marks them unread and syncs them again. */
    public final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // Cleared before the check, so that the check's last condition passes.
            CacheDb.putSetting("setings_contactsread", "0");
            checkContactSync();
        }
    };

    public ContactsListener(Context context) {
        this.context = context;
        // The most recently constructed instance replaces any earlier one in AppState.
        AppState.contactManager = this;
    }

    /**
     * Syncs on a worker thread when auto-read is on, the user is logged in and the contacts have
     * not been read since they last changed.
     */
    public void checkContactSync() {
        if (CacheDb.getIntSetting("native_contacts_auto_read") == 1 && AccountController.isLoggedIn()
                && !CacheDb.getSetting("setings_contactsread").equals("1")) {
            // Runs off the main thread, where the observer calls this method, because both the
            // contacts query and the server call block.
            new Thread(this::syncContacts).start();
        }
    }

    /**
     * Copies every phone number of the phone's contacts into the contacts table and sends the
     * numbers to the server, which answers with those that belong to app users.
     */
    public void syncContacts() {
        List<String> numbers = new ArrayList<>();
        try (Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            while (phones != null && phones.moveToNext()) {
                // Keeps only digits and plus signs, so "+1 (555) 010-0001" is saved and sent as
                // "+15550100001".
                String number = phones.getString(2).replaceAll("[^0-9+]", "");
                CacheDb.saveContact(phones.getString(0), phones.getString(1), number);
                numbers.add(number);
            }
        } catch (Exception e) {
            // Any exception from the query or a row returns before the server call, so the flag
            // stays unset and a later check tries again.
            CallUtils.logException(e);
            return;
        }
        if (new MessageGateway().addContacts(AppState.phoneNumber, numbers)) {
            CacheDb.putSetting("setings_contactsread", "1");
        }
    }
}

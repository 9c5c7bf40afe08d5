/*
 * Sets up process-wide state at startup, then drives the messaging connection and the contacts
 * observer from activity lifecycle callbacks. onCreate stores the application context, tries to
 * load the native WebRTC library and registers the network monitor for connectivity broadcasts.
 * The started and stopped callbacks keep a shared static count of visible activities. On the first
 * start after a full trip to the background, they either check contacts sync and re-register the
 * contacts observer, or broadcast a permission request. Resume connects and marks the app as in
 * the foreground in AppState and in the settings store. Pause disconnects only when no calls and
 * no status-0 chats remain.
 */
package app.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.calbelia.db.CacheDb;
import com.calbelia.receivers.ContactsListener;
import com.calbelia.receivers.NWMonitor;
import com.calbelia.services.CACommonService;

import app.common.ChatActions;
import app.account.AccountController;
import app.messaging.CallUtils;
import app.messaging.transport.RequestQueue;
import app.messaging.state.AppState;

public class MainApplication  extends MultiDexApplication {

    /**
     * Single connection that resume connects and pause disconnects.
     */
    private RequestQueue connection = new RequestQueue();

    /**
     * Connectivity-change broadcast filter used when registering networkMonitor in onCreate.
     */
    private IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

    private NWMonitor networkMonitor = new NWMonitor();
    /**
     * Activities between onActivityStarted and onActivityStopped; static, so it is shared
     * process-wide and exposed through getActivityCount.
     */
    private static int activityCount = 0;
    /**
     * Starts true so the very first activity start is treated as a return from background and runs
     * the contacts check.
     */
    private static boolean wasInBackground = true;

    public static int getActivityCount() {
        return activityCount;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files before onCreate runs, so classes outside the main dex can
        // load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created once per process and captured by the callbacks below, so the same observer
        // instance is unregistered and re-registered on each return to the foreground.
        final ContactsListener receiver = new ContactsListener(getApplicationContext());
        try {
            // Keep a global application context
            CACommonService.appContext = getApplicationContext();
            AppState.logger.info("APP: APP onCreate called");
            try {
                System.loadLibrary("jingle_peerconnection_so");
                AppState.logger.info("APP: loadLibrary done");
            } catch (UnsatisfiedLinkError e) {
                // No native WebRTC engine on this host; the rest of the start still runs.
                AppState.logger.info("APP: loadLibrary failed: " + e.getMessage());
            }


            // Unregister the NWMonitor first so it is not registered twice
            try {
                unregisterReceiver(networkMonitor);
            } catch (Exception e) {
            }; // Not registered yet, ignore

            // Register receiver for network monitor
            registerReceiver(networkMonitor, connectivityFilter);
            AppState.logger.info("APP: NWMonitor registration done");
            AppState.logger.info("lib version:" + AccountController.getVersion());
        } catch (Exception e) {
            // A failure here skips the rest of this setup, but the lifecycle callbacks are still
            // registered because they sit outside this try.
            e.printStackTrace();
        }


        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                AppState.logger.info("APP: activity count onActivityStarted:" + activityCount);
                // Holds once at least one activity is started, for example when the count goes
                // from 0 to 1.
                if (activityCount >= 1) {
                    AppState.logger.info("APP: app is in foreground");
                    // Switching activities moves the count from 1 to 2 and back to 1 without
                    // reaching 0, so this block runs only after every activity has stopped.
                    if (wasInBackground) {
                        AppState.logger.info("APP: app brought foreground from background");
                        wasInBackground = false;
                        try {
                            if (ContextCompat.checkSelfPermission(MainApplication.this.getApplicationContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                                AppState.logger.info("APP: contact sync check");
                                receiver.checkContactSync();
                                try {
                                    // Removes any earlier registration of the same observer first,
                                    // so repeated returns to the foreground do not stack duplicate
                                    // registrations.
                                    if (receiver.observer != null)
                                        MainApplication.this.getApplicationContext().getContentResolver().unregisterContentObserver(receiver.observer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Passing true also delivers changes on descendant URIs of the
                                // contacts URI.
                                MainApplication.this.getApplicationContext().getContentResolver().registerContentObserver(
                                        ContactsContract.Contacts.CONTENT_URI, true, receiver.observer);
                                AppState.logger.info("APP: ContactsListener initiated");
                            } else {
                                AppState.logger.info("APP: ContactsListener permission denied");
                                AppState.logger.info("Permission missing: READ_CONTACTS");
                                // Prepare the intent
                                Intent intent = new Intent(ChatActions.ACTION_PERMISSION_NEEDED);
                                // Names the missing permission for listeners of
                                // ACTION_PERMISSION_NEEDED.
                                intent.putExtra("neededpermission", "READ_CONTACTS");
                                // Broadcast the permission request
                                LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

                try {
                    // Runs on every resume, not just the first, so idleCount is reset and connect
                    // is called each time any activity resumes.
                    AppState.isForeground = true;
                    AppState.idleCount=0;
                    AppState.logger.info("APP: app is in foreground calls count:" + AppState.callCount);
                    CACommonService.appContext = MainApplication.this.getApplicationContext();// Just to make sure
                    connection.connect();
                    AppState.dbForegroundStatus = true;
                    // Persists the foreground flag as "1", paired with "0" written on pause,
                    // alongside the in-memory dbForegroundStatus.
                    CacheDb.putSetting("setings_appforgroundstatus", "1");
                    // Resumes deferred work when either calls or chats were left pending.
                    if (AppState.hasPendingCalls || AppState.hasPendingChats) {
                        CallUtils.resumeCalls();
                    }
                } catch (Exception e) {
                    CallUtils.logException(e);
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
                try {
                    AppState.isForeground = false;
                    // Counts chats whose status column equals 0; the cursor is closed right after
                    // its size is read.
                    Cursor cursor = CacheDb.queryChats("status", 0);
                    AppState.chatCount = cursor.getCount();
                    cursor.close();

                    AppState.logger.info("APP: app is in background calls count:" + AppState.callCount);
                    AppState.logger.info("APP: app is in background chats count:" + AppState.chatCount);
                    CACommonService.appContext = MainApplication.this.getApplicationContext();// Just to make sure
                    // Disconnects only when both counts are zero or below; for example, callCount
                    // 1 keeps the connection even with no chats.
                    if (AppState.callCount <= 0 && AppState.chatCount <= 0) {
                        // On a switch between activities, the old one pauses before the new one
                        // resumes, so the connection drops here and is reconnected in
                        // onActivityResumed.
                        connection.disconnect();
                        AppState.dbForegroundStatus = false;
                        CacheDb.putSetting("setings_appforgroundstatus", "0");
                        AppState.logger.info("APP: app is in background db status:" + AppState.dbForegroundStatus);
                    }
                    else
                    {
                        AppState.logger.info("APP: app is in background but not disconnecting");
                    }
                } catch (Exception e) {
                    CallUtils.logException(e);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Stopping the last visible activity brings the count to 0 and arms
                // wasInBackground for the next start.
                activityCount--;
                AppState.logger.info("APP: activity count onActivityStopped:" + activityCount);
                if (activityCount <= 0) {
                    AppState.logger.info("APP: app is in background");
                    wasInBackground = true;
                    // idleTimer is reset only on full backgrounding, while idleCount is reset on
                    // each resume.
                    AppState.idleTimer=0;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}

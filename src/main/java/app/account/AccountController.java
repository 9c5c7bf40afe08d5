/*
 * Handles account operations: login, sign-in, credential and PIN updates, feature flags, profile
 * edits and contact sync. It keeps its state as CacheDb settings, sends network work to a
 * MessageGateway (authClient) and a CallUtils (syncClient), and copies the brand pin and region
 * into static AppState fields that other code reads. Most methods catch exceptions and return
 * false instead of throwing. Contact sync and startTask run on new threads, so their callers get
 * control back before the work finishes.
 */
package app.account;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.calbelia.db.CacheDb;
import com.calbelia.services.CallService;
import com.calbelia.services.PushMessageHandler;
import com.google.firebase.messaging.RemoteMessage;

import app.core.actions.ActivityRoutes;
import app.model2.StringPair;
import app.model2.UserDetails;
import app.messaging.CallUtils;
import app.messaging.MessageGateway;
import app.messaging.media.ImageCache;
import app.messaging.state.AppState;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class AccountController {

    /**
     * Used for profile sync and background actions; each controller instance creates its own.
     */
    private CallUtils syncClient = new CallUtils();
    private MessageGateway authClient = new MessageGateway();

    /**
     * A user counts as logged in only when the stored login status is exactly "1". If
     * AppState.forceLogout is set, "0" is written back and false is returned. Example: stored "1"
     * with forceLogout true gives a stored "0" and false, and later calls keep returning false
     * even after the flag is cleared, until something writes "1" again.
     */
    public static boolean isLoggedIn(){

        String cs_logstatus =  CacheDb.getSetting("setings_loginstatus");
        boolean result = cs_logstatus.equals("1");
        if (AppState.forceLogout) {
            CacheDb.putSetting("setings_loginstatus", "0");
            result = false;
        }
        return result;

    }
    public static String getVersion(){
        return "1.4.2.9";
    }


    /**
     * The brand pin is copied into AppState before the network call, so it is updated even when
     * loginWithPin throws. Any exception yields false.
     */
    public boolean login (String mobile,String pin){
        try{
            String bpin = CacheDb.getSetting("setings_brandpin");
            AppState.brandPin = bpin;
            return authClient.loginWithPin(mobile, pin, bpin);
        }catch (Exception e){
            return false;
        }

    }

    /**
     * Stores the flag as int 1 or 0. False means only that the write threw.
     */
    public boolean setGroupActivityEnabled(boolean enabled){
        try{
            if (enabled) {
                CacheDb.putIntSetting("setings_enable_grp_activity_in_chat", 1);
            }else
                CacheDb.putIntSetting("setings_enable_grp_activity_in_chat", 0);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;

        }
    }

    /**
     * The regionIndex is used as a country calling code. For example, 44 maps to region "GB", and
     * an unknown code gives libphonenumber's "ZZ". The result goes to AppState.region and to the
     * "setings_region" setting.
     */
    public boolean enableNativeContacts(boolean enable,int regionIndex){

        try{
            if (enable){
                CacheDb.putIntSetting("native_contacts_auto_read",1);
                PhoneNumberUtil phone_util = PhoneNumberUtil.getInstance();
                AppState.region = phone_util.getRegionCodeForCountryCode(regionIndex);
                CacheDb.putSetting("setings_region", AppState.region);
                // enableContactsSync repeats the region lookup and the auto-read write, resets the
                // contacts-read status and starts a sync thread. Its return value is ignored, so
                // this method still returns true when the user is not logged in.
                if (AccountController.isLoggedIn()) {
                    // sync contacts with server
                    enableContactsSync(regionIndex);
                }
            }else {
                CacheDb.putIntSetting("native_contacts_auto_read", 0);
            }
            return true;
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Exceptions are logged through CallUtils.logException and turned into false.
     */
    public boolean syncAccount(){
        try {
            return authClient.syncAccount(AppState.currentAccount,true);
        } catch (Exception ex) {
            CallUtils.logException(ex);
            return false;
        }
    }

    /**
     * Time comes from AppState.serverClock, not from the device clock.
     */
    public long getServerTime(){
        return AppState.serverClock.now();
    }

    /**
     * Returns as soon as the thread starts, so the caller never learns whether runAction
     * succeeded. AppState.brandPin is read when the thread runs, not when startTask is called.
     */
    public void startTask(final String action, final int updateType, final StringPair extraInfo){
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives the new thread a Looper, so code in runAction that creates a Handler does
                // not throw.
                Looper.prepare();
                syncClient.runAction(action, updateType, AppState.brandPin, extraInfo);
            }
        });
        t.start();
    }

    public boolean signIn(String username,String password){
        try{
            // The brand pin is refreshed into AppState before the call, as in login. Note that
            // authClient.signIn takes the password before the username.
            AppState.brandPin = CacheDb.getSetting("setings_brandpin");
            return authClient.signIn(password,username,AppState.brandPin);
        }catch (Exception e){
            return false;
        }

    }
    public void startCallService(Context context, String otr_token){
        // A new CallService is created on each call, and nothing keeps a reference to it here.
        CallService callService = new CallService();
        callService.start(context, otr_token);
    }
    public void handleFcmMessage(Context context,RemoteMessage remoteMessage){
        new PushMessageHandler().handleMessage(context,remoteMessage);
    }

    /**
     * Only a null argument gives false. A write that throws is logged and true is still returned,
     * and keys written before the failure stay stored.
     */
    public boolean saveUserDetails (UserDetails userDetails){
        if (userDetails == null)
            return false;
        try {
            CacheDb.putSetting(ActivityRoutes.ACCOUNT_ID, userDetails.getAccountId());
            CacheDb.putSetting(ActivityRoutes.DISPLAY_NAME, userDetails.getDisplayName());
            CacheDb.putSetting(ActivityRoutes.EMAIL, userDetails.getEmail());
            CacheDb.putSetting(ActivityRoutes.COUNTRY_CODE, userDetails.getCountryCode());
            CacheDb.putSetting(ActivityRoutes.CS_PHONE_NUMBER, userDetails.getCsPhoneNumber());
            CacheDb.putSetting(ActivityRoutes.CS_EMAIL, userDetails.getCsEmail());
            CacheDb.putSetting(ActivityRoutes.CS_SMS_SENDER, userDetails.getCsSmsSender());
            CacheDb.putSetting(ActivityRoutes.CS_SMS_RECEIVER, userDetails.getCsSmsReceiver());
            AppState.logger.info("getCSSmsReceiver:" + userDetails.getCsSmsReceiver());
        }catch (Exception e){
            CallUtils.logException(e);
        }
        return true;
    }

    public boolean enablePstnCalls(){
        // The PSTN flag is written before the login check, so it stays enabled even when false is
        // returned.
        try {
            //enable pstn calls
            CacheDb.putIntSetting("setings_enable_pstn_calls",1);
            //update pin
            if (DbFacade.isLoggedIn()) {
                // When logged in, the stored username and password are sent to updatePin with two
                // empty strings, the brand pin and the current time. Its result becomes this
                // method's result.
                long currentTime = CallUtils.getCurrentTime();
                String username = CacheDb.getSetting("setings_username");
                String pin = CacheDb.getSetting("setings_password");
                AppState.brandPin = CacheDb.getSetting("setings_brandpin");
                return authClient.updatePin(
                        username,pin,"","", AppState.brandPin,currentTime);
            }

        } catch (Exception ex) {
            CallUtils.logException(ex);

        }

        return false;
    }

    public boolean isOnline(){
        return CacheDb.isOnline();
    }


    /**
     * Null arguments become "". Three cases: an empty picture clears the cached image and uploads
     * ""; a picture equal to the stored path sets sync false and uploads ""; any other path is
     * uploaded. Example: "/a.jpg" with stored "/a.jpg" gives sync false and uploadPath "".
     */
    public void updateProfile(String name,String status,String picture){
        boolean sync;
        String uploadPath = "";
        String statusText = (status == null) ? "" : status;
        String displayName = (name == null) ? "" : name;
        String imagePath = (picture == null) ? "" :picture;

        try {

            Cursor ownData = DbFacade.getProfileCursor();
            sync=true;
            String oldId = "";
            // Only the first profile row is read. With no row, oldId stays "", and the cleanup
            // below runs with "".
            if (ownData.getCount() > 0) {
                ownData.moveToNext();
                oldId = ownData.getString(ownData.getColumnIndexOrThrow("sProfilePicId"));
            }
            // The cursor is closed before the cache writes, so it is not left open while images
            // are cleared.
            ownData.close();

            if (imagePath == null || imagePath.equals("")){
                //delete profile pic
                ImageCache.deleteImage(oldId);
                CacheDb.updateImageField(oldId, "imagefilepath", "");
                CacheDb.updateImageField(oldId, "imagefilethumbnailpath", "");
                //delete old mapping
                CacheDb.updateImageData(oldId,"imagedata",new byte[]{});
                uploadPath = imagePath;
            }else{
                String existingPath = CacheDb.getStoredImagePath(oldId);
                if (imagePath.equals(existingPath)){
                    //no change to profile pic
                    sync = false;
                }else{
                    uploadPath = imagePath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If anything above fails, the new path is uploaded anyway and sync is forced on.
            uploadPath = imagePath;
            sync = true;
        }
        try {
            // Sent as type "contact" with an empty group id. Failures are swallowed, so the caller
            // gets no signal.
            syncClient.syncProfile(displayName,statusText,uploadPath,"contact","",0, sync);
        } catch (Exception e) {
            //syncProfile failed
        }

    }

    public boolean updateCredentials(String username,String password, boolean usePinOnly) {
        try {
            // usePinOnly is stored even if the credential update later fails.
            AppState.usePinOnly = usePinOnly;
            AppState.brandPin = CacheDb.getSetting("setings_brandpin");
            // autoLogin is false only when the brand pin equals the literal "99999"; any other
            // value gives true.
            boolean autoLogin = !AppState.brandPin.equals("99999");
            return authClient.updateCredentials(password,username,AppState.brandPin, autoLogin);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * All setting writes happen before the login check, so they stay stored when false is
     * returned. True means only that the sync thread was started, not that the sync finished.
     */
    public boolean  enableContactsSync(int regionIndex) {
        try {
            PhoneNumberUtil phone_util = PhoneNumberUtil.getInstance();
           AppState.region = phone_util.getRegionCodeForCountryCode(regionIndex);
            CacheDb.putSetting("setings_region", AppState.region);
            //set contacts auto read to true
            CacheDb.putIntSetting("native_contacts_auto_read", 1);
           //reset contacts read status
            CacheDb.putSetting("setings_contactsread", "0");
           //sync local contacts
            if (isLoggedIn()) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppState.contactManager.syncContacts();
                    }
                });
                t.start();
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }

    }

    public boolean verifyPin(String mobile, String smsPin) {
        // A null smsPin returns false without a network call.
        if (smsPin != null){
            try {
                return authClient.verifyPin(mobile, smsPin);
            } catch (Exception ex) {
                return false;
            }
        }else
            return false;
    }
}

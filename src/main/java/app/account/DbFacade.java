package app.account;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.calbelia.db.CacheDb;

import app.messaging.protocol.CallMediaTypes;
import app.messaging.state.AppState;

/**
*   CacheDb method facade.
*/
public class DbFacade {

    /**
     * Same logic as AccountController.isLoggedIn, including writing "0" back while
     * AppState.forceLogout is set. Keep the two in step.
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

    /**
     * Returns the stored setting as it is; no id is generated here.
     */
    public static String getRandomId()
    {
        String random_id = CacheDb.getSetting("setings_randomid");
        return random_id;
    }

    public static String getPhoneNumber() {

        String phoneNumber = CacheDb.getSetting("setings_phoneNumber");
        return phoneNumber;
    }

    /**
     * Every Cursor returned by this class belongs to the caller, which must close it.
     */
    public static Cursor queryRange(String db_URI, String at_col_name) {
        return CacheDb.querySms(db_URI, at_col_name);
    }

    public static Cursor queryMessagesByChat(String chat_id) {
        return CacheDb.queryChats("chat_id", chat_id);
    }

    public static Cursor queryChatById(String id) {
        return CacheDb.queryChats("chat_id", id);
    }

    public static Cursor queryMediaByChat(String chat_id) {
        return CacheDb.queryChats("chat_id", chat_id);
    }

    /**
     * Signed up only when the stored flag is exactly "1"; any other value counts as not signed up.
     */
    public static boolean isSignedUp() {
        String cs_signup =  CacheDb.getSetting("setings_isalreadysignedup");
        return cs_signup.equals("1");
    }

    public static Cursor queryPairs(String db_URI, String at_col_name) {
        return CacheDb.queryMobileNumbers(db_URI, at_col_name);
    }

    public static void saveSetting(String record_id, String xml_srt, int tag) {
           CacheDb.updateCallLogFlag(record_id,xml_srt,tag);
    }

    @Deprecated
    public static void saveIntSetting(String record_id,int integer_val){
        CacheDb.putIntSetting(record_id,integer_val);
    }

    public static String getStoredImagePath(String imageId) {
        return CacheDb.getStoredImagePath(imageId);
    }

    public static String getThumbnailPath(String imageId) {
        return CacheDb.getThumbnailPath(imageId);
    }

    public static Cursor getProfileCursor() {
        return CacheDb.getProfileCursor();
    }

    public static void clearDatabase() {
        CacheDb.clearDatabase();
    }

    public static void saveString(String record_id, String xml_srt) {
        CacheDb.putSetting(record_id,xml_srt);
    }
    public static void deleteRecord(String record_id) {
        CacheDb.removeKey(record_id);
    }
    public static Bitmap getImageBitmap(String filePath) {
        return CacheDb.getImageBitmap(filePath);
    }

    public static void removeKey(String record_id) {
        CacheDb.removeKey(record_id);
    }

    public static Cursor queryContactByJid(String jid) {
        return CacheDb.getContactCursor(jid);
    }

    public static Cursor queryStatusByJid(String jid) {
       return CacheDb.queryMobileNumbers("allsmobilenumber", jid);
    }
    public static Cursor queryLatestMessages() {
        return CacheDb.queryContacts();
    }
    public static Cursor queryByType(String fav_col_name, String fav_content){
        return CacheDb.queryContacts(fav_col_name,fav_content);
    }

    public static Cursor queryUnread(String db_URI){
        return CacheDb.queryUnread(db_URI);
    }

    public static Cursor queryAll(){
        return CacheDb.queryContactsAndGroups();
    }

    public static Cursor queryGroups(String db_URI, String col_name){
        return CacheDb.queryGroups(db_URI,col_name);
    }

    public static Cursor queryBroadcasts(){
        return CacheDb.queryCallLog();
    }

    public static Cursor queryDocuments(String db_URI, String col_name){
        return CacheDb.queryChats(db_URI,col_name);
    }
    public static Cursor queryDirectChats(String number){
        return CacheDb.queryDirectChats(number);
    }
    public static Cursor queryChatSummary(String chat_id){
        return CacheDb.queryChats("chat_id", chat_id);
    }
    public static Cursor queryMediaAttachments(){
        // Passes enum ordinals, so reordering the constants in CallMediaTypes.MessageType changes
        // the values this query receives.
        return CacheDb.queryMediaAttachments(CallMediaTypes.MessageType.E_IMAGE.ordinal(),CallMediaTypes.MessageType.E_VIDEO.ordinal(),
                CallMediaTypes.MessageType.E_DOCUMENT.ordinal(),CallMediaTypes.MessageType.E_AUDIO.ordinal());
    }
    public static Cursor queryContacts(){
        return CacheDb.queryContacts();
    }
    public static Cursor queryFavorites(String db_URI){
        return CacheDb.getContactCursor(db_URI);
    }
    public static Cursor queryDrafts(){
        return CacheDb.queryChats("status", 0);
    }
    public static Cursor queryArchived(){
        return CacheDb.queryLatestSms();
    }
    public static Cursor queryReceipts(String column,String col_name){
        return CacheDb.queryChats(column,col_name);
    }
    public static Cursor queryCalls(String column, String col_name){
        return CacheDb.queryCallLog(column,col_name);
    }
    public static Cursor queryPresence(String column, String col_name){
        return CacheDb.queryMobileNumbers(column,col_name);
    }
    public static Cursor queryBlocked(String column, String col_name){
        return CacheDb.queryMobileNumbers(column,col_name);
    }
    public static Cursor queryGroupMembers(String field, String col_name){
        return CacheDb.queryGroups(field,col_name);
    }
    public static Cursor queryPending(String field, String col_name){
        return CacheDb.queryChats(field,col_name);
    }

}

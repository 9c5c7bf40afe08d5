/*
 * Gives static access to CacheDb, with no state of its own. Most methods forward a single CacheDb
 * call, sometimes fixing a column name or argument. Several names lead to the same query:
 * queryMessagesByChat, queryChatById, queryMediaByChat and queryChatSummary all run
 * queryChats("chat_id", id). Callers own each returned Cursor and must close it, as updateProfile
 * and editGroup do.
 */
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
     * Same rule as AccountController.isLoggedIn: the status must be exactly "1", and
     * AppState.forceLogout writes "0" and returns false.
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

    public static String getRandomId()
    {
        return CacheDb.getSetting("setings_randomid");
    }

    public static String getPhoneNumber() {
        return CacheDb.getSetting("setings_phoneNumber");
    }

    public static Cursor querySms(String column, String value) {
        return CacheDb.querySms(column, value);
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
     * True only when the signup setting is exactly "1".
     */
    public static boolean isSignedUp() {
        String cs_signup =  CacheDb.getSetting("setings_isalreadysignedup");
        return cs_signup.equals("1");
    }

    public static Cursor queryMobileNumbers(String column, String value) {
        return CacheDb.queryMobileNumbers(column, value);
    }

    public static void updateCallLogFlag(String callId, String column, int value) {
           CacheDb.updateCallLogFlag(callId,column,value);
    }

    /**
     * Writes the same int setting that CacheDb.putIntSetting writes.
     */
    @Deprecated
    public static void saveIntSetting(String key,int value){
        CacheDb.putIntSetting(key,value);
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

    public static void saveString(String key, String value) {
        CacheDb.putSetting(key,value);
    }
    /**
     * Same effect as removeKey below.
     */
    public static void deleteRecord(String key) {
        CacheDb.removeKey(key);
    }
    public static Bitmap getImageBitmap(String filePath) {
        return CacheDb.getImageBitmap(filePath);
    }

    public static void removeKey(String key) {
        CacheDb.removeKey(key);
    }

    public static Cursor queryContactByJid(String jid) {
        return CacheDb.getContactCursor(jid);
    }

    /**
     * Looks up the jid in the mobile-numbers table under column "allsmobilenumber".
     */
    public static Cursor queryStatusByJid(String jid) {
       return CacheDb.queryMobileNumbers("allsmobilenumber", jid);
    }
    /**
     * Runs the no-argument contacts query, the same one queryContacts() returns.
     */
    public static Cursor queryLatestMessages() {
        return CacheDb.queryContacts();
    }
    public static Cursor queryContacts(String column, String value){
        return CacheDb.queryContacts(column,value);
    }

    public static Cursor queryUnread(String number){
        return CacheDb.queryUnread(number);
    }

    public static Cursor queryContactsAndGroups(){
        return CacheDb.queryContactsAndGroups();
    }

    public static Cursor queryGroups(String column, String value){
        return CacheDb.queryGroups(column,value);
    }

    public static Cursor queryCallLog(){
        return CacheDb.queryCallLog();
    }

    /**
     * The column and value are passed straight to the chats query. queryReceipts and queryPending
     * do the same.
     */
    public static Cursor queryDocuments(String column, String value){
        return CacheDb.queryChats(column,value);
    }
    public static Cursor queryDirectChats(String number){
        return CacheDb.queryDirectChats(number);
    }
    public static Cursor queryChatSummary(String chat_id){
        return CacheDb.queryChats("chat_id", chat_id);
    }
    /**
     * Passes the ordinals of four message types. Reordering the CallMediaTypes.MessageType enum
     * changes these numbers and so changes which rows match.
     */
    public static Cursor queryMediaAttachments(){
        return CacheDb.queryMediaAttachments(CallMediaTypes.MessageType.E_IMAGE.ordinal(),CallMediaTypes.MessageType.E_VIDEO.ordinal(),
                CallMediaTypes.MessageType.E_DOCUMENT.ordinal(),CallMediaTypes.MessageType.E_AUDIO.ordinal());
    }
    public static Cursor queryContacts(){
        return CacheDb.queryContacts();
    }
    /**
     * Uses the same contact cursor as queryContactByJid.
     */
    public static Cursor queryFavorites(String number){
        return CacheDb.getContactCursor(number);
    }
    public static Cursor queryDrafts(){
        // Uses the int-value overload to select chats whose status is 0.
        return CacheDb.queryChats("status", 0);
    }
    public static Cursor queryLatestSms(){
        return CacheDb.queryLatestSms();
    }
    public static Cursor queryReceipts(String column,String value){
        return CacheDb.queryChats(column,value);
    }
    public static Cursor queryCalls(String column, String value){
        return CacheDb.queryCallLog(column,value);
    }
    /**
     * queryPresence and queryBlocked run the same mobile-numbers query.
     */
    public static Cursor queryPresence(String column, String value){
        return CacheDb.queryMobileNumbers(column,value);
    }
    public static Cursor queryBlocked(String column, String value){
        return CacheDb.queryMobileNumbers(column,value);
    }
    /**
     * Reads the groups table. removeGroupPicture and editGroup use it to load a group's row by
     * "group_id".
     */
    public static Cursor queryGroupMembers(String column, String value){
        return CacheDb.queryGroups(column,value);
    }
    public static Cursor queryPending(String column, String value){
        return CacheDb.queryChats(column,value);
    }

}

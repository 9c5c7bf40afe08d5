/*
 * Manages group chats. Membership, renaming, leaving, status, invites and history are sent to
 * MessageGateway (groupClient), while creation and picture or profile edits go through
 * CallUtils.syncProfile. removeGroupPicture and editGroup first read the group's row from the
 * local cache, build a GroupChange record that is stored in AppState.pendingGroupChanges when
 * logged in, clear the cached image on removal, and then push the result with type "editgroup".
 */
package app.account;

import android.database.Cursor;

import com.calbelia.db.CacheDb;

import app.messaging.CallUtils;
import app.messaging.MessageGateway;
import app.messaging.group.GroupChange;
import app.messaging.media.ImageCache;
import app.messaging.state.AppState;

import java.util.List;

/**
 * Every method except isGroupReady catches its exceptions, so callers get no failure signal;
 * addMembers, removeMembers and createGroup log theirs.
 */
public class GroupManager {
    /**
     * Used for direct group calls that need no local cache work.
     */
    private MessageGateway groupClient = new MessageGateway();
    /**
     * Used for creation and profile edits, which are sent as a profile sync.
     */
    private CallUtils syncClient = new CallUtils();

    public void addMembers(String groupJid,List<String> phoneNumbers){
        try {
            groupClient.addGroupMembers(groupJid, phoneNumbers);
        } catch (Exception e) {
            CallUtils.logException(e);
        }
    }

    public void removeMembers(String groupJid,List<String> phoneNumbers){
        try {
                groupClient.removeMembers(groupJid, phoneNumbers);
        } catch (Exception e) {
            CallUtils.logException(e);
        }
    }
    public void createGroup(String subject,String description,String imagePath){
        // Null arguments become "". The group is created through syncProfile with type
        // "creategroup", an empty group id and sync always true.
        String gSubject = (subject == null) ? "" :subject;
        String gDesc = (description == null) ? "" :description;
        String picturePath = (imagePath == null) ? "" :imagePath;
        try {
                syncClient.syncProfile(gSubject,gDesc,picturePath,"creategroup","",0,true);
        } catch (Exception e) {
            CallUtils.logException(e);
        }
    }


    /**
     * Failures are swallowed, so the caller cannot tell whether the rename was sent.
     */
    public void renameGroup(String groupId, String groupName){
        try {
                groupClient.setGroupName(groupId, groupName);
        } catch (Exception e) {
            //renameGroup failed
        }
    }

    public void exitGroup(String groupJid){
        try {
                groupClient.leaveGroup(groupJid);
        } catch (Exception e) {
            //exitGroup failed
        }

    }

    /**
     * Reads the first group row for name, description and picture id. With no row, all three stay
     * "", and the cleanup still runs with an empty id.
     */
    public void removeGroupPicture(String jid){
        try {
            //Get group data
            Cursor groupData = DbFacade.queryGroupMembers("group_id",jid);
            String gSubjectText = "";
            String gStatusText = "";
            String gPicId = "";
            if (groupData.getCount() > 0) {
                groupData.moveToNext();
                gSubjectText = groupData.getString(groupData.getColumnIndexOrThrow("group_name"));
                gStatusText = groupData.getString(groupData.getColumnIndexOrThrow("group_dec"));
                gPicId = groupData.getString(groupData.getColumnIndexOrThrow("group_profile_pic"));
            }
            groupData.close();

            if (DbFacade.isLoggedIn()) {
                // The change record has empty name and description changes, so only the picture
                // removal is reported.
                AppState.pendingGroupChanges.put(jid, new GroupChange(jid,"","","Group profile pic removed"));
            }

            //delete profile pic
            ImageCache.deleteImage(gPicId);
            CacheDb.updateImageField(gPicId, "imagefilepath", "");
            CacheDb.updateImageField(gPicId, "imagefilethumbnailpath", "");
            //delete old mapping
            CacheDb.updateImageData(gPicId, "imagedata", new byte[]{});
            CacheDb.updateGroupField(jid, "group_profile_pic", "");
            // The current name and description are resent unchanged with an empty upload path, so
            // only the picture changes.
            syncClient.syncProfile(gSubjectText,gStatusText,"","editgroup",jid,0,true);
        } catch (Exception e) {
            e.printStackTrace();
            //removeGroupPicture failed
        }
    }

    public void updateGroupStatus(String jid,String newGroupDesc){
        try {
                groupClient.updateGroupStatus(jid, newGroupDesc);
        } catch (Exception e) {
            //updateGroupStatus failed
        }
    }

    public void acceptGroupInvite(String jid){
        try {
            groupClient.acceptGroupInvite(jid);
        } catch (Exception e) {
            //acceptGroupInvite failed
        }
    }

    public void clearGroupChat(String jid){
        try {
            groupClient.clearChatHistory(jid);
        } catch (Exception e) {
            //clearGroupChat failed
        }
    }

    public boolean isGroupReady(){
        try {
            // A thrown exception is logged, and false is returned.
            return groupClient.isGroupReady();
        } catch (Exception e) {
            CallUtils.logException(e);
        }

        return false;
    }

    /**
     * Compares the new values with the cached row and builds a change message for each. Example:
     * name "A" changed to "B" gives "Group name updated from 'A' to 'B'". Picture cases: stored ""
     * with a new path gives "added"; a stored path with a new "" gives "removed"; a different path
     * gives "updated"; an equal path gives no message.
     */
    public void editGroup(String name,String description,String picture,String groupId){
        boolean sync;
        String uploadPath = "";
        String gSubject = name == null ? "": name;
        String gDesc = description ==null ?"":description;
        String picturePath = picture == null ? "" : picture;
        try {
            String pic_change = "";
            String subject_change = "";
            String desc_change = "";
            sync = true;

            //Get group data
            Cursor groupData = DbFacade.queryGroupMembers("group_id", groupId);
            String gSubjectText = "";
            String gDescText = "";
            String gPicId = "";
            if (groupData.getCount() > 0) {
                groupData.moveToNext();
                gPicId = groupData.getString(groupData.getColumnIndexOrThrow("group_profile_pic"));
                gSubjectText = groupData.getString(groupData.getColumnIndexOrThrow("group_name"));
                gDescText = groupData.getString(groupData.getColumnIndexOrThrow("group_dec"));
            }
            groupData.close();

            //perform change detection
            //1. profile pic
            String oldPath = CacheDb.getStoredImagePath(gPicId);
            if (oldPath.equals("")){
                //no previous profile pic
                if (!picturePath.equals("")){
                    //picture added
                    pic_change = "Group profile pic added";
                }
            }else{
                //previous profile pic exists
                if (picturePath.equals("")){
                    //profile pic removed
                    pic_change = "Group profile pic removed";
                }else if(!(oldPath.equals(picturePath))){
                    //profile pic updated
                    pic_change = "Group profile pic updated";
                }
            }

            //Check for updated subject
            if (!gSubjectText.equals(gSubject)){
                subject_change = "Group name updated from '"+gSubjectText + "' to '" + gSubject + "'" ;
            }
            //Check for updated description
            if (!gDescText.equals(gDesc)){
                desc_change = "Group status updated from '"+gDescText+ "' to '" + gDesc + "'" ;
            }
            // The change record is built before any local writes, so it reflects the state before
            // the edit.
            if (DbFacade.isLoggedIn()) {
                AppState.pendingGroupChanges.put(groupId,new GroupChange(groupId,subject_change,desc_change,pic_change));
            }
            // An empty picture clears the cached image data and the group's picture field, then
            // uploads "".
            if (picturePath == null || picturePath.equals("")){
                //delete profile pic
                ImageCache.deleteImage(gPicId);
                CacheDb.updateImageField(gPicId, "imagefilepath", "");
                CacheDb.updateImageField(gPicId, "imagefilethumbnailpath", "");
                //delete old mapping
                CacheDb.updateImageData(gPicId, "imagedata", new byte[]{});
                CacheDb.updateGroupField(groupId, "group_profile_pic", "");
                uploadPath = picturePath;
            }else{
                oldPath = CacheDb.getStoredImagePath(gPicId);
                // sync becomes false whenever the picture path matches the stored one, even if the
                // name or description changed.
                if (picturePath.equals(oldPath)){
                    //no change to profile pic
                    sync = false;
                }else{
                    uploadPath = picturePath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure above, the given path is uploaded and sync is forced on.
            sync = true;
            uploadPath = picturePath;
        }
        try {
            // Sent as type "editgroup" with groupId, so it targets the existing group rather than
            // creating one.
            syncClient.syncProfile(gSubject,gDesc,uploadPath,"editgroup",groupId,0,sync);
        } catch (Exception e) {
            e.printStackTrace();
            //editGroup failed
        }
    }
}

/*
 * Binds each row of a cursor of contacts and groups to a checkbox row, choosing what to show by
 * the iscontactorgroup column. A group row shows its name and description and loads its picture by
 * group picture id. Any other row treats the description column as a mobile number, looks up a
 * profile picture id and presence message for it through DbFacade, and shows that message. Each
 * row's checkbox is ticked when the JSON text built for that row is found in
 * ShowCORGMultiSelectActivity.selectedItems, which this adapter shares with that activity.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.app.hallocall.R;
import com.app.hallocall.activity.ShowCORGMultiSelectActivity;
import com.app.hallocall.utils.ContactImageLoadTask;

import app.account.DbFacade;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class ContactGroupCursorAdapter extends CursorAdapter {
    public ContactGroupCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Any exception, including a column missing for getColumnIndexOrThrow or a null type
        // value, is printed and stops binding, so the reused view keeps its old content for the
        // fields not yet set.
        try {

            CheckBox cb = view.findViewById(R.id.checkBox);
            CircleImageView img = view.findViewById(R.id.imageview);
            TextView name = view.findViewById(R.id.text1);
            TextView msg = view.findViewById(R.id.text2);
            String userid = cursor.getString(cursor.getColumnIndex("congroupid"));

            String contactOrGroupName = cursor.getString(cursor.getColumnIndexOrThrow("contactorgroup_name"));

            String isGroup = cursor.getString(cursor.getColumnIndexOrThrow("iscontactorgroup"));


            if (isGroup.equals("Group")) {

                String groupDesc = cursor.getString(cursor.getColumnIndexOrThrow("contactorgroup_desc"));
                String groupPicId = cursor.getString(cursor.getColumnIndexOrThrow("contactorgroup_picid"));


                name.setText(contactOrGroupName);
                msg.setText(groupDesc);

                new ContactImageLoadTask(context, img, cursor.getPosition()).execute("group", groupPicId, userid);
                // selected entries are kept as their JSON text
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", userid);
                jsonObject.put("type", "Group");
                String groupKey = jsonObject.toString();
                // The lookup compares whole JSON strings, so a selected group matches only if it
                // was stored with the same fields and values in the same order; both branches set
                // the checkbox either way because row views are reused.
                if (ShowCORGMultiSelectActivity.selectedItems.contains(groupKey)) {

                    cb.setChecked(true);
                } else {

                    cb.setChecked(false);
                }

            } else {

                String mobileNumber = cursor.getString(cursor.getColumnIndexOrThrow("contactorgroup_desc"));
                name.setText(contactOrGroupName);

                String profilePicId = "";
                String presenceStatus = "";

                Cursor pairCursor = DbFacade.queryMobileNumbers("allsmobilenumber", mobileNumber);

                // Only the first matching row is read; with no match the presence message stays
                // empty and no picture load is started for this row.
                if (pairCursor.getCount() > 0) {
                    pairCursor.moveToNext();
                    profilePicId = pairCursor.getString(pairCursor.getColumnIndexOrThrow("allsProfilePicId"));
                    presenceStatus = pairCursor.getString(pairCursor.getColumnIndexOrThrow("allsPresenceStatusMsg"));
                    new ContactImageLoadTask(context, img, cursor.getPosition()).execute("app", profilePicId, userid);
                }
                pairCursor.close();

                msg.setText(presenceStatus);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", mobileNumber);
                jsonObject.put("type", "Contact");
                // Contact keys also carry the name, so a contact stored in selectedItems under a
                // different name does not show as ticked.
                jsonObject.put("name", contactOrGroupName);


                String contactKey = jsonObject.toString();
                if (ShowCORGMultiSelectActivity.selectedItems.contains(contactKey)) {

                    cb.setChecked(true);

                } else {

                    cb.setChecked(false);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.app_contact_row_layout, parent, false);
    }
}

/*
 * Binds each row of a contacts cursor, which must have contact id, contact_name and contact_number
 * columns, into a row with a name, a status, an avatar and a checkbox. For every row, bindView
 * looks the number up through DbFacade. A match supplies the presence message and a picture id,
 * and starts a ContactAvatarTask that loads the avatar off the main thread and sets it on the
 * row's image view. The task is stored as the image view's tag, so rebinding a recycled row
 * cancels it. Checkbox visibility comes from the phoneNumbers list, and its checked state from the
 * static selectedNumbers set of ShowAppContactsMultiSelectActivity.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.app.hallocall.R;
import com.app.hallocall.activity.ShowAppContactsMultiSelectActivity;
import com.app.hallocall.utils.AppUtils;

import app.account.DbFacade;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ContactCursorAdapter extends CursorAdapter {

    /**
     * Holds one false per cursor row as counted at construction time, so index i matches row i of
     * the initial cursor.
     */
    public ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
    /**
     * Numbers whose rows get no checkbox; the constructor replaces this list with its argument,
     * which may be null.
     */
    private ArrayList<String> phoneNumbers = new ArrayList<String>();
    private Context context;

    public ContactCursorAdapter(ArrayList<String> phoneNumber, Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        this.context = context;
        phoneNumbers = phoneNumber;

        // getCount() reads the cursor just handed to super, so a null cursor adds no entries.
        for (int i = 0; i < getCount(); i++) {
            checkedStates.add(i, false);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Any exception ends binding for this row and leaves the views as they were set up to that
        // point.
        try {
            TextView contactName = view.findViewById(R.id.text1);
            CheckBox checkBox = view.findViewById(R.id.checkBox);
            CircleImageView contactImage = view.findViewById(R.id.imageview);
            TextView contactStatus = view.findViewById(R.id.text2);
            String timeStamp = "";

            int position = cursor.getPosition();
            String id = cursor.getString(
                    cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            String name = cursor.getString(
                    cursor.getColumnIndexOrThrow("contact_name"));
            String phoneNo = cursor.getString(
                    cursor.getColumnIndexOrThrow("contact_number"));
            String allsProfilePicid = "";
            String strPresenceStatus = "";

            contactName.setText(name);
            // A recycled row drops the avatar, and any avatar task, of the contact it showed before.
            if (contactImage.getTag() instanceof ContactAvatarTask) {
                ((ContactAvatarTask) contactImage.getTag()).cancel(true);
            }
            // The placeholder shows until a task delivers a bitmap, and it stays for numbers with
            // no match below.
            contactImage.setImageResource(R.drawable.ic_contact_avatar);

            // Only the first matching row is read. With no match, no task starts, so the
            // placeholder and an empty status remain.
            Cursor pairCursor = DbFacade.queryMobileNumbers("allsmobilenumber", phoneNo);
            if (pairCursor.getCount() > 0) {
                pairCursor.moveToNext();
                allsProfilePicid = pairCursor.getString(pairCursor.getColumnIndexOrThrow("allsProfilePicId"));
                strPresenceStatus = pairCursor.getString(pairCursor.getColumnIndexOrThrow("allsPresenceStatusMsg"));
                ContactAvatarTask task = new ContactAvatarTask(contactImage, position);
                // Tagging the view with its task lets the next bindView on this recycled view find
                // the task and cancel it.
                contactImage.setTag(task);
                // The "app" mode makes the task try the stored picture by allsProfilePicid first,
                // then the device photo by contact id.
                task.execute("app", allsProfilePicid, id);
            }
            pairCursor.close();

            // A null or empty list shows the checkbox on every row; a number found in the list
            // hides it.
            if (phoneNumbers != null && phoneNumbers.size() > 0 && phoneNumbers.contains(phoneNo)) {

                checkBox.setVisibility(View.GONE);
            }
            else
            {
                checkBox.setVisibility(View.VISIBLE);
            }
            // timeStamp is always empty here, so a row without a presence message shows blank
            // status text.
            contactStatus.setText(!strPresenceStatus.equals("") ? strPresenceStatus : timeStamp);

            // Both branches set the state because a recycled view still carries the previous row's
            // check.
            if(ShowAppContactsMultiSelectActivity.selectedNumbers.contains(phoneNo)){
                checkBox.setChecked(true);
            }
            else
            {
                checkBox.setChecked(false);
            }
        }
        catch (Exception e ){}
    }

    /**
     * Inflates without attaching to the parent; CursorAdapter then calls bindView to fill the row.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.app_contact_row_layout, parent, false);
        return v;
    }

    /**
     * Loads one avatar bitmap in the background from the params (mode, picture or contact id,
     * contact id) and posts it to a weakly held image view.
     */
    class ContactAvatarTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Weak, so a pending load does not keep a discarded row view in memory.
         */
        private final WeakReference<ImageView> imageViewReference;

        public ContactAvatarTask(ImageView imageView, int data) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }


        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                // Fallback chain in "app" mode: the stored image for params[1], then the device
                // contact photo for params[2], then the bundled avatar. In any other mode,
                // params[1] is parsed as the contact id.
                if (params[0].equals("app")) {
                    bitmap = DbFacade.getImageBitmap(params[1]);
                } else {
                    bitmap = AppUtils.getContactPhoto(context,Long.parseLong(params[1]));
                }
                if (params[0].equals("app") && bitmap == null) {
                    bitmap = AppUtils.getContactPhoto(context,Long.parseLong(params[2]));
                }
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_contact_avatar);
                }
            } catch (Exception e) {
                // A failure, such as a non-numeric id in Long.parseLong, also yields the bundled
                // avatar.
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_contact_avatar);
                e.printStackTrace();
            }

            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task's bitmap is dropped, so the placeholder is set instead.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                // Once the view has been collected, nothing is drawn.
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.ic_contact_avatar));
                    }
                }
            }
        }
    }
}

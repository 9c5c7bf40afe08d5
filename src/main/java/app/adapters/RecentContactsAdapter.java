/*
 * Shows recent calls as contact rows with a name and photo, followed by one fixed last row that
 * starts a mobile top-up. Positions 0 to items.size()-1 map to call log entries, and position
 * items.size() is the extra row. Each holder remembers its position from bind so its click
 * listener can report either a number or a top-up tap to the RecentCallListener. A contact row's
 * photo comes first from a stored profile picture found through DbFacade; otherwise a background
 * ContactPhotoTask loads it by the favorite's contact id.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.DbFacade;
import app.callback.RecentCallListener;
import app.model.CallLogEntry;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecentContactsAdapter extends RecyclerView.Adapter<RecentContactsAdapter.RecentContactViewHolder> {

    Context context;
    /**
     * Replaced whole by setItems. It must not be null, because the count and every bind read its
     * size.
     */
    List<CallLogEntry> items;
    RecentCallListener listener;

    public RecentContactsAdapter(Context ctx, List<CallLogEntry> contactItems, RecentCallListener listener) {
        this.items = contactItems;
        this.context = ctx;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder( RecentContactViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public  RecentContactViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_recent_contacts, parent, false);
        return new RecentContactViewHolder(view);
    }

    /**
     * Every row is rebound, including the top-up row, whose position moves with the new list's
     * size.
     */
    public void setItems(List<CallLogEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // one extra row at the end for the "Send Mobile Top-Up" entry
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }




    /**
     * One view type serves both kinds of row. bind switches the content, and the click listener
     * set once in the constructor reads the position field when clicked.
     */
    class RecentContactViewHolder extends RecyclerView.ViewHolder {
        /**
         * Updated on each bind so the click listener, created once per holder, acts on whichever
         * row the holder currently shows.
         */
        int position;
        TextView nameView;
        ImageView photoView;
        ContactPhotoTask photoTask;

        public RecentContactViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.iv_recent_contact_name);
            photoView = view.findViewById(R.id.iv_recent_contact_photo);
            view.setOnClickListener( (v) -> {
                // For example, with three entries, positions 0 to 2 report their numbers and
                // position 3 is the top-up row.
                if (position == items.size()) {
                    listener.onTopUpClick();
                }
                else
                    listener.onNumberClick(items.get(position).getNumber());
            });
        }

        void bind(int position) {
            this.position = position;
            // a photo still loading for the contact this row showed before is dropped
            if (photoTask != null) {
                photoTask.cancel(true);
            }
            if (position == items.size()) {
                photoView.setImageResource(R.mipmap.ic_send_mobile_top_up);
                nameView.setText("Send Mobile Top-Up");
            } else {
                try {
                    // Stays empty when no favorite matches the number. The photo task then cannot
                    // parse it and falls back to the default avatar.
                    String id = "";
                    Cursor allfavCur = DbFacade.queryFavorites(items.get(position).getNumber());
                    if (allfavCur.moveToNext()) {
                        id = allfavCur.getString(allfavCur.getColumnIndex("contact_id"));
                    }
                    allfavCur.close();
                    // Only the first matching row is read. A null bitmap from its stored picture
                    // id sends the row to the background task, just as having no match does.
                    Cursor allpairCur = DbFacade.queryMobileNumbers("allsmobilenumber", items.get(position).getNumber());
                    if (allpairCur.getCount() > 0) {
                        allpairCur.moveToNext();
                        String profilePicName = allpairCur.getString(allpairCur.getColumnIndexOrThrow("allsProfilePicId"));
                        Bitmap bmImg = DbFacade.getImageBitmap(profilePicName);
                        if (bmImg != null) {
                            photoView.setImageBitmap(bmImg);
                        } else {
                            photoTask = new ContactPhotoTask(photoView);
                            photoTask.execute(id);
                        }

                    } else {
                        photoTask = new ContactPhotoTask(photoView);
                        photoTask.execute(id);
                    }
                    allpairCur.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                photoView.setColorFilter( context.getResources().getColor(R.color.transparent));
                nameView.setText((items.get(position).getName()));
            }
        }
    }


    // loads the contact photo in the background, falling back to the default avatar
    class ContactPhotoTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Weak so a pending task does not keep a recycled or destroyed row's view alive; the view
         * may be gone when the result arrives.
         */
        private final WeakReference<ImageView> imageViewRef;

        public ContactPhotoTask(ImageView imageView) {
            imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bmImg;
            try {
                // params[0] is the contact id as text. An empty or non-numeric id makes parseLong
                // throw, which the catch below turns into the default avatar.
                bmImg = AppUtils.getContactPhoto(context, Long.parseLong(params[0]));
                if (bmImg == null) {
                    bmImg = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_contact_avatar);
                }
            } catch (Exception e) {
                bmImg = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_contact_avatar);
                e.printStackTrace();
            }
            return bmImg;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task shows the default avatar instead of the loaded photo.
            if (isCancelled()) {
                bitmap = null;
            }
            try {
                if (imageViewRef != null) {
                    ImageView imageView = imageViewRef.get();
                    if (imageView != null) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageResource(R.mipmap.ic_contact_avatar);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

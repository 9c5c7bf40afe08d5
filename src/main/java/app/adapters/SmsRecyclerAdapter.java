/*
 * Shows one row per SMS conversation in a RecyclerView: name or number, last message, formatted
 * time, unread count and a cached round avatar. onBindViewHolder moves the shared cursor to each
 * position and makes further DbFacade queries for the unread count and the avatar picture id.
 * swapCursor replaces the cursor and closes the old one. Clicks and long clicks go through
 * handleClick to static methods of SmsListFragment, whose static search field also drives the red
 * highlighting of matched text. Only view type 0 is used.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;
import com.app.hallocall.fragment.SmsListFragment;
import com.app.hallocall.utils.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import app.account.ChatMessenger;
import app.account.DbFacade;

import java.io.File;
import java.util.Locale;

public class SmsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String TAG = SmsRecyclerAdapter.class.getSimpleName();
    Context context;
    /**
     * Owned by the adapter once passed in: swapCursor closes it when a different cursor replaces
     * it. onBindViewHolder reads it by position.
     */
    Cursor cursor;

    public SmsRecyclerAdapter(Context context, Cursor cursor) {
        new ChatMessenger();
        this.context = context;
        this.cursor = cursor;
    }

    /**
     * Colours only the first occurrence red, found without regard to case. For example,
     * highlighting "ss" in "Message" spans index 2 to 4. With no match the view keeps the text
     * already set on it.
     */
    private void highlightMatch(TextView tv, String highlight, String input) {
        try {
            if (input.toLowerCase().contains(highlight.toLowerCase())) {
                int indexStart = input.toLowerCase(Locale.US).indexOf(highlight.toLowerCase(Locale.US));
                int indexEnd = indexStart + highlight.length();
                if (indexStart != -1) {
                    Spannable word = Spannable.Factory.getInstance().newSpannable(input);
                    word.setSpan(new ForegroundColorSpan(Color.RED), indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(word, TextView.BufferType.SPANNABLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every view type gets an SmsViewHolder on sms_row_layout. The holder created before the
     * switch covers any type the switch does not list.
     */
    @Override
    public SmsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SmsViewHolder holder = new SmsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_row_layout, parent, false));
        switch (viewType) {
            case 0:
                holder = new SmsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_row_layout, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Action 0 goes to SmsListFragment.onItemClick and any other value to onItemLongClick;
     * clicktype is only logged. The position comes from getAdapterPosition and is passed on
     * unchanged, including RecyclerView.NO_POSITION (-1) while a row is being removed.
     */
    public void handleClick(int clicktype, int cursorposition, int action) {
        try {
            Log.i(TAG, "clicktype:" + clicktype);
            Log.i(TAG, "cursorposition:" + cursorposition);
            Log.i(TAG, "action:" + action);

            if (action == 0) {
                SmsListFragment.onItemClick(cursorposition);
            } else {
                SmsListFragment.onItemLongClick(cursorposition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early for the same cursor, so a cursor still in use is never closed. Otherwise it
     * installs the new cursor and redraws all rows before closing the old one. A null newCursor
     * empties the list through getItemCount.
     */
    public void swapCursor(Cursor newCursor) {
        try {
            final Cursor oldCursor = cursor;
            try {
                if (cursor == newCursor) {
                    return;
                }
                cursor = newCursor;
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (oldCursor != null) {
                oldCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null cursor is reported as an empty list, so nothing is bound before a cursor arrives.
        return (cursor == null) ? 0 : cursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            holder.itemView.setTag(holder);
            // All rows share one cursor, so it must be repositioned on every bind before any
            // column is read.
            cursor.moveToPosition(position);
            SmsViewHolder hold = (SmsViewHolder) holder;
            switch (holder.getItemViewType()) {
                case 0:
                    hold = (SmsViewHolder) holder;
                    break;
            }
            Log.e("cursor", "cusrorcount-->" + cursor.getColumnCount());
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow("sms_destination_name"));
            String destinationNumber = cursor.getString(cursor.getColumnIndexOrThrow("sms_destination_number"));
            String message = cursor.getString(cursor.getColumnIndexOrThrow("sms_message"));
            String time = AppUtils.formatMessageTime(cursor.getLong(cursor.getColumnIndexOrThrow("sms_time")), context);

            hold.timeView.setText(time);

            // One query per bind. Its count drives both the badge and the time colour. INVISIBLE
            // rather than GONE keeps the badge's space in the row layout.
            Cursor unreadCursor = DbFacade.queryUnread(destinationNumber);
            if (unreadCursor.getCount() > 0) {
                hold.unreadView.setVisibility(View.VISIBLE);
                hold.unreadView.setText("" + String.valueOf(unreadCursor.getCount()));
                hold.timeView.setTextColor(context.getResources().getColor(R.color.color_country));
            } else {
                hold.unreadView.setVisibility(View.INVISIBLE);
                hold.unreadView.setText("" + String.valueOf(unreadCursor.getCount()));
                hold.timeView.setTextColor(context.getResources().getColor(R.color.black));
            }

            unreadCursor.close();
            // An empty stored name falls back to the number. A null name would throw here and
            // abort the rest of the bind through the catch.
            if (displayName.equals("")) {
                displayName = destinationNumber;
            }
            hold.nameView.setText(displayName);

            hold.messageView.setText(message);


            String profilePicId = "";
            // Looks the number up in the contact table and takes the first match's picture id,
            // which getStoredImagePath turns into a local file path for Glide.
            Cursor pairCursor = DbFacade.queryMobileNumbers(
                    "allsmobilenumber", destinationNumber);
            if (pairCursor.getCount() > 0) {
                pairCursor.moveToNext();
                profilePicId = pairCursor.getString(pairCursor
                        .getColumnIndexOrThrow("allsProfilePicId"));
            } else {
                profilePicId = "";
            }
            pairCursor.close();
            String path = DbFacade
                    .getStoredImagePath(profilePicId);
            RequestBuilder<Drawable> builder = Glide.with(context)
                    .load(Uri.fromFile(new File(path)));

            builder.apply(new RequestOptions().placeholder(R.mipmap.ic_contact_avatar));
            builder.apply(RequestOptions.circleCropTransform());
            // the file size and modification time change whenever the picture is replaced
            builder.apply(new RequestOptions()
                    .signature(new ObjectKey(String
                            .valueOf(new File(path)
                                    .length()
                                    + new File(path)
                                    .lastModified()))));
            // Starts the avatar load. onViewRecycled clears it, so a recycled row does not later
            // receive another conversation's picture.
            builder.into(hold.avatarView);

            // The fragment's static search field is read on every bind, so rows redrawn after the
            // query changes pick up the new text. The name match runs against displayName, which
            // may be the number.
            if (!SmsListFragment.searchInput.getText().toString().equals("")) {
                highlightMatch(hold.nameView, SmsListFragment.searchInput.getText().toString(), displayName);
                highlightMatch(hold.messageView, SmsListFragment.searchInput.getText().toString(), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any pending or finished Glide load on the avatar, so the recycled view is free for
     * its next bind.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        switch (holder.getItemViewType()) {
            case 0:
                SmsViewHolder viewHolder = (SmsViewHolder) holder;
                Glide.with(context).clear(viewHolder.avatarView);
                break;
        }
    }

    /**
     * Looks up the row's views once per holder and registers itself for both kinds of click.
     * onLongClick returns true, so the event is consumed and no normal click follows a long press.
     */
    public class SmsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView nameView, messageView, timeView, unreadView;
        ImageView avatarView;

        public SmsViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text1);
            messageView = itemView.findViewById(R.id.text2);
            avatarView = itemView.findViewById(R.id.imageView6);
            timeView = itemView.findViewById(R.id.time);
            unreadView = itemView.findViewById(R.id.unreadcount);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            handleClick(0, position, 0);
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            handleClick(0, position, 1);
            return true;
        }
    }
}

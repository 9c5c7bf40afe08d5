/*
 * Shows one conversation's SMS rows from a database cursor in a RecyclerView, choosing a sent or
 * received row from the sms_issender column. Binding reads each row and the one before it, so a
 * date header appears only where the formatted day changes. Sent rows get a status icon, while
 * received rows with status 2 or 3 trigger a read receipt through ChatMessenger. Taps and long
 * presses go through handleItemClick, which edits the shared list of selected positions, paints
 * the row and hands the list to SmsAdvancedActivity.updateSelection. swapCursor replaces the
 * cursor, closes the old one and stores the search settings that the next bind uses for red
 * highlighting.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Spannable;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;
import com.app.hallocall.activity.SmsAdvancedActivity;

import app.account.ChatMessenger;
import app.account.DbFacade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    String tag = ChatAdapter.class.getSimpleName();
    /**
     * Used only to send read receipts for received rows during binding.
     */
    ChatMessenger statusTracker = new ChatMessenger();
    /**
     * Adapter positions of selected rows. Binding greys them, handleItemClick adds or removes
     * them, and this same list object is handed to SmsAdvancedActivity.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Conversation key for the fresh query in handleItemClick.
     */
    String destinationNumber ="";
    String searchQuery = "";
    boolean highlightSearch = false;
    /**
     * Shared by getItemViewType and onBindViewHolder, which each move it to the position they
     * need; null means an empty list.
     */
    Cursor cursor;

    /**
     * The context is not kept. The cursor is used as given and is closed later by swapCursor when
     * it is replaced.
     */
    public ChatAdapter(Context context,Cursor c,String destinationNumber) {
        this.destinationNumber = destinationNumber;
        cursor = c;
    }

    /**
     * Codes 0, 1, 4 and 5 set an image, and 7 clears it and writes the failure text. Any other
     * code, such as 2 or 3, changes neither the image nor the text, so both keep whatever the
     * caller or the recycled row last set.
     */
    private void setStatusIcon(ImageView img,int sms_status, TextView sendFailText) {
        Log.e("msg","msg--->");
        switch (sms_status) {
            case 0:
                Log.e("msg","SMS_NOT_SENT--->");
                img.setImageResource(R.drawable.ic_chat_timer);
                break;
            case 1:
                Log.e("msg","SMS_SENT--->");
                img.setImageResource(R.drawable.ic_send_tick);
                break;
            case 7:
                Log.e("msg","SMS_SENT_FAILED--->");
                sendFailText.setText(R.string.str_failed);
                // no tick of the message this row showed before
                img.setImageDrawable(null);
                break;
            case 4:
                Log.e("msg","SMS_DELIVERED--->");
                img.setImageResource(R.drawable.ic_sent_tick);
                break;
            case 5:
                Log.e("msg","SMS_READ--->");
                img.setImageResource(R.drawable.ic_read_tick);
                break;
        }
    }

    /**
     * Formats in the default time zone as dd-MM-yyyy. The result is both the header text and the
     * key compared with the previous row, so two messages match only on the same calendar day. A
     * formatting error gives an empty string.
     */
    private String formatDate(long dateunformatted) {
        String time = "";
        try {
            SimpleDateFormat fmtOut = new SimpleDateFormat("dd-MM-yyyy");
            time = fmtOut.format(dateunformatted);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return time;
    }

    /**
     * Twelve-hour time with a marker, so a message at 14:05 shows as 02:05 PM (the marker text
     * follows the default locale). An error gives an empty string.
     */
    private String formatTime(long time) {
        String formatted = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
            formatted = format.format(time);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return formatted;
    }

    /**
     * Steps a calendar back one day from now and compares year, month and day of month.
     * Calendar.add carries across months and years, so on the first day of a month the last day of
     * the previous month counts as yesterday.
     */
    public static boolean isYesterday(long timeInMillis) {
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        now.add(Calendar.DATE, -1);
        return now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && now.get(Calendar.DATE) == cal.get(Calendar.DATE);
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Colours only the first case-insensitive match red. For the message "Hello World" and the
     * query "wor", indexOf gives 6 and endIndex 9, so characters 6 to 8 ("Wor") turn red. The
     * contains test uses the default locale and indexOf uses Locale.US, and the i != -1 check
     * covers a case where they disagree. Any exception is printed and leaves the plain text the
     * caller set.
     */
    private void highlightMatch(TextView tv,String message) {
        try {
            if (message.toLowerCase().contains(searchQuery.toLowerCase())) {
                int i = message.toLowerCase(Locale.US).indexOf(searchQuery.toLowerCase(Locale.US));
                int searchLength = searchQuery.length();
                int endIndex = i + searchLength;

                if (i != -1) {

                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(message);
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), i, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(spannable , TextView.BufferType.SPANNABLE);
                }
            }
          }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Only empties the list. Rows already on screen keep their grey background until they are
     * bound again, and SmsAdvancedActivity is not called here.
     */
    public void clearSelection(){
        try{
            selectedPositions.clear();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The search settings are stored before the same-cursor check, so passing the current cursor
     * still updates them, though without a refresh. The old cursor is closed only after the new
     * one is in place; a null new cursor closes the old one and empties the list.
     */
    public void swapCursor(Cursor newCursor,boolean highlightSearch,String searchQuery) {
        try{
        this.searchQuery = searchQuery;
        this.highlightSearch = highlightSearch;
        Cursor oldCursor = cursor;
            try {
                if (cursor == newCursor) {
                    return;
                }
                this.cursor = newCursor;
                // Rebinding the visible rows applies the search settings stored above to the new
                // data.
                notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (oldCursor != null) {
                oldCursor.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    // View types: 0 empty, 1 sent message, 3 received message
    @Override
    public int getItemViewType(int position) {
        // onBindViewHolder moves the cursor again before reading, so neither method relies on
        // where the other left it. An sms_issender value of 1 gives the sent type 1 and any other
        // value gives the received type 3, so this method returns only 1 or 3.
        cursor.moveToPosition(position);
        int sms_isreply = cursor.getInt(cursor.getColumnIndex("sms_isreply"));
        int issender = cursor.getInt(cursor.getColumnIndex("sms_issender"));
        int ismultidevicemsg = cursor.getInt(cursor.getColumnIndex("sms_ismultidevicemessage"));
        if (issender == 1){
            return 1;
        }else{
            return 3;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built before the switch as a fallback: an unknown view type, or an inflation failure
        // caught in a case, ends in an EmptyViewHolder around this view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_empty, parent, false);
        switch (viewType) {
            case 0:
                try {
                    View emptyitem = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_empty, parent, false);
                    return new EmptyViewHolder(emptyitem);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
            case 1:
                try {
                    View sentitem = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_sms_chat, parent, false);
                    return new SentViewHolder(sentitem);
                 }catch(Exception ex){
                     ex.printStackTrace();
                }
                break;

            case 3:
                try {
                    View receivedItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_item3, parent, false);
                    return new ReceivedViewHolder(receivedItem);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
        }
        return new EmptyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {

            holder.itemView.setTag(holder);
            // A recycled row shows the selection of the position it is bound to.
            holder.itemView.setBackgroundColor(Color.parseColor(selectedPositions.contains(position) ? "#BDBDBD" : "#f4f4f4"));
            // The later reads of status, message and sms_id depend on the cursor sitting on this
            // row.
            cursor.moveToPosition(position);
        String previousDate = null;
        Long smsTime = cursor.getLong(cursor.getColumnIndexOrThrow("sms_time"));
        String date = formatDate(smsTime);
        String sms_time_formatted = formatTime(smsTime);

        // Row 0 has no previous row, so previousDate stays null and its header shows. For a later
        // row the cursor steps back to read the previous date, and moveToNext returns it to this
        // row before any more columns are read.
        if (cursor.getPosition() > 0) {
            if (cursor.moveToPrevious()) {
                previousDate = formatDate(cursor.getLong(cursor.getColumnIndexOrThrow("sms_time")));
                cursor.moveToNext();
            }
        }

        switch (holder.getItemViewType()) {
            case 0:
                break;
            case 1:

                // The header is hidden when the previous row has the same dd-MM-yyyy text.
                // Messages at 09:00 and 17:00 on one day give a single header, above the 09:00
                // row. Otherwise the header reads Today, Yesterday or the formatted date.
                if (previousDate != null && previousDate.equals(date)) {
                    ((SentViewHolder) holder).dateView.setVisibility(View.GONE);
                } else {
                    ((SentViewHolder) holder).dateView.setVisibility(View.VISIBLE);
                    if (DateUtils.isToday(smsTime)) {
                        ((SentViewHolder) holder).dateView.setText("Today");
                    } else if (isYesterday(smsTime)) {
                        ((SentViewHolder) holder).dateView.setText("Yesterday");
                    } else {
                        ((SentViewHolder) holder).dateView.setText(date);
                    }
                }

                int sms_status = cursor.getInt(cursor.getColumnIndexOrThrow("sms_status"));
                ((SentViewHolder) holder).timeView.setText(sms_time_formatted);
                // Only sent rows show a delivery status; a failed send shows its text in place of
                // the time.
                setStatusIcon(((SentViewHolder) holder).statusIcon, sms_status, ((SentViewHolder) holder).timeView);
                String sentMessage = cursor.getString(cursor.getColumnIndexOrThrow("sms_message"));
                ((SentViewHolder) holder).messageView.setText(sentMessage);

                // When the query matches, the spannable replaces the plain text set just above.
                // When it doesn't, that plain setText has already dropped any red span left from
                // the row this holder showed before.
                if (highlightSearch){
                highlightMatch(((SentViewHolder) holder).messageView,sentMessage);
                }

                break;

            case 3:

                        if (previousDate != null && previousDate.equals(date)) {
                            ((ReceivedViewHolder) holder).dateView.setVisibility(View.GONE);
                        } else {
                            ((ReceivedViewHolder) holder).dateView.setVisibility(View.VISIBLE);
                            if (DateUtils.isToday(smsTime)) {
                                ((ReceivedViewHolder) holder).dateView.setText("Today");
                            } else if (isYesterday(smsTime)) {
                                ((ReceivedViewHolder) holder).dateView.setText("Yesterday");
                            } else {
                                ((ReceivedViewHolder) holder).dateView.setText(date);
                            }
                        }

                        ((ReceivedViewHolder) holder).timeView.setText(sms_time_formatted);
                        String receivedMessage = cursor.getString(cursor.getColumnIndexOrThrow("sms_message"));
                        ((ReceivedViewHolder) holder).messageView.setText(receivedMessage);

                        ((ReceivedViewHolder) holder).avatarView.setVisibility(View.GONE);

                        if (highlightSearch){
                        highlightMatch(((ReceivedViewHolder) holder).messageView,receivedMessage);
                        }

                        // Nothing here changes the stored status. Each bind of a received row with
                        // status 2 or 3 therefore calls sendSMSReadReceipt with its sms_id again,
                        // until a swapped cursor carries another status.
                        if (cursor.getInt(cursor.getColumnIndexOrThrow("sms_status")) == 2
                                || cursor.getInt(cursor.getColumnIndexOrThrow("sms_status")) == 3) {

                            statusTracker.sendSMSReadReceipt(cursor.getString(cursor.getColumnIndexOrThrow("sms_id")));
                        }
                break;}
    }catch(Exception ex){
    ex.printStackTrace();
}

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Holder for view type 0 and for the fallback in onCreateViewHolder; it registers no listeners
     * on its view.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public EmptyViewHolder(View v) {
            super(v);
        }

        public void onClick(View v) {
            int cursorposition  = getAdapterPosition();
        }

        public boolean onLongClick(View v) {

            return true;
        }

    }


    /**
     * Holds the sent-row views and registers itself for the row's taps and long presses. It
     * forwards them to handleItemClick with action type 0 or 1 and view type 1.
     */
    public class SentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView dateView;
        TextView messageView;
        TextView timeView;
                ImageView statusIcon;

        public SentViewHolder(View v) {
            super(v);
            dateView = v.findViewById(R.id.dateView);
            messageView = v.findViewById(R.id.chat_send_text);
            statusIcon = v.findViewById(R.id.failedimage);
            timeView = v.findViewById(R.id.chat_send_time);

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
            Log.i(tag, "MyViewHolder1 item clicked");
            int cursorposition  = getAdapterPosition();
            handleItemClick(0, cursorposition, 1,v, ClickAction.DEFAULT);
        }

        @Override
        public boolean onLongClick(View view) {
            
            int cursorposition  = getAdapterPosition();
            handleItemClick(1, cursorposition,1, view, ClickAction.DEFAULT);
            // Returning true consumes the long press, so no tap is delivered after it.
            return true;
        }

    }

    /**
     * Its single value is what every caller passes; handleItemClick adds a row only when the
     * action is DEFAULT.
     */
    private enum ClickAction {
        DEFAULT;
    }

    /**
     * Action type 0 is a tap and 1 a long press, and once any row is selected a tap counts as a
     * long press. A selected row is removed whatever the action, and an unselected one is added
     * only for a long press. With nothing selected, tapping row 4 changes nothing and
     * long-pressing it gives [4]. Tapping row 6 then gives [4, 6], and tapping row 4 leaves [6].
     * The list is reported every time, even when it is unchanged.
     */
    public void handleItemClick(int actiontype, int cursorposition,int viewtype, View view, ClickAction action) {
Cursor c = null;
try {
    Log.i(tag,"clicktype:"+actiontype);
    Log.i(tag,"cursorposition:"+cursorposition);
    Log.i(tag,"action:"+action);
    Log.i(tag,"viewtype:"+viewtype);
    // cursorposition from getAdapterPosition indexes this fresh result. An exception while
    // querying or reading skips both the toggle below and the report to the activity.
    c = DbFacade.querySms("sms_destination_number", destinationNumber);
    c.moveToPosition(cursorposition);
    String message = "";
    String id = c.getString(c.getColumnIndex("sms_id"));
    message = c.getString(c.getColumnIndexOrThrow("sms_message"));
    // Once something is selected, every click toggles selection
    if (selectedPositions.size() >= 1) {
        actiontype = 1;
    }

    if (selectedPositions.contains(cursorposition)) {
        // Integer.valueOf makes remove drop the matching value instead of the element at that
        // index.
        selectedPositions.remove(Integer.valueOf(cursorposition));
        view.setBackgroundColor(Color.parseColor("#f4f4f4"));
    } else if (actiontype == 1 && action == ClickAction.DEFAULT) {
        selectedPositions.add(cursorposition);
        view.setBackgroundColor(Color.parseColor("#BDBDBD"));
    }
    Log.i(tag,"selectedpositions size:"+selectedPositions.size());
    SmsAdvancedActivity.updateSelection(selectedPositions);
    c.close();
    }catch(Exception ex){
        ex.printStackTrace();
        // c is still null if querySms itself threw, hence the check before closing.
        if (c != null) {
            c.close();
        }
}
    }

    /**
     * Same wiring as SentViewHolder but with view type 3; binding hides the avatar view every
     * time.
     */
    public class ReceivedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView dateView;
        TextView messageView;
        TextView timeView;
        ImageView avatarView;

        public ReceivedViewHolder(View v) {
            super(v);
            dateView = v.findViewById(R.id.dateView);
            LinearLayout allchatrec = v.findViewById(R.id.reciver_layout);
            messageView = v.findViewById(R.id.chat_receive_text);
            timeView = v.findViewById(R.id.chat_receive_time);
            avatarView = v.findViewById(R.id.contactplaceholder);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int cursorposition  = getAdapterPosition();
            handleItemClick(0,cursorposition,3, v, ClickAction.DEFAULT);
        }

        @Override
        public boolean onLongClick(View view) {
            int cursorposition  = getAdapterPosition();
            handleItemClick(1,cursorposition,3, view, ClickAction.DEFAULT);

            return true;
        }

    }

}

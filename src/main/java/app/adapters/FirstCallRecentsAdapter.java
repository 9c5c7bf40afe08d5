/*
 * Binds rows of a call-history cursor into list rows showing call direction and kind, time of day,
 * duration and a per-day date header, and marks each displayed row's missed-call flag as notified
 * in the database. newView inflates the row layout and bindView fills it. bindView briefly moves
 * to the previous cursor row to decide whether the date header is needed, then returns to the
 * current row before reading anything else. formatDate supplies the day string used both for that
 * comparison and for the header text, while DateUtils.isToday and isYesterday choose the friendly
 * labels.
 */
package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.app.hallocall.R;

import app.account.DbFacade;

import com.app.hallocall.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FirstCallRecentsAdapter extends CursorAdapter {
    private String numberFilter;

    public FirstCallRecentsAdapter(Context context, Cursor cursor, int flags, String number) {
        super(context, cursor, flags);
        numberFilter = number;
    }



    /**
     * Fills one row from the cursor's current position in two independent try blocks. The first
     * does all the display work and returns on any exception, so a row with a missing column or an
     * unparsable value is left partly filled and its notified flag is not touched. The second
     * updates the flag and ignores its own failures.
     */
    @Override
    public void bindView(View view, Context context, Cursor c) {
        try {
            TextView text1 = view.findViewById(R.id.text1);
            TextView text2 = view.findViewById(R.id.text2);
            TextView mDateView = view.findViewById(R.id.dateView);

            ImageView mCallTypeImageView = view.findViewById(R.id.call_type_img);
            TextView mCallDurationView = view.findViewById(R.id.call_duration_tv);


            LinearLayout mDateLayout = view.findViewById(R.id.date_layout);

            RelativeLayout mcontent_call_log_RelativeLayout = view.findViewById(R.id.linearLayout1);


            AppUtils.getSettings(context);

            // The direction column is text matched by substring below, so the labels depend on
            // words such as VIDEO, PSTN or MISSED appearing in it.
            String calltype= c.getString(c.getColumnIndexOrThrow(
                    "calllog_dir"));

            Long millis=c.getLong(c.getColumnIndexOrThrow(
                    "calllog_time"));
            String formattedDate= formatDate(millis);

            // Stays empty on the first row, so the header is shown there unless formatDate also
            // returned empty for the current row.
            String formattedPreviousDate="";


            // Reads the previous row's time to compare calendar days, then moveToNext restores the
            // position, because every column read after this block expects the cursor to be on the
            // row being bound.
            if (c.getPosition() > 0) {

                if (c.moveToPrevious()) {
                    long previousMillis=c.getLong(c.getColumnIndexOrThrow(
                            "calllog_time"));
                    formattedPreviousDate=formatDate(previousMillis);
                    c.moveToNext();

                }

            }



            Log.i("FirstCallRecentsDetails", "bindView: calltype "+calltype);
            // Direction is tested in the order outgoing, incoming, missed, and anything else falls
            // back to the outgoing icon and labels. The first two tests compare against string
            // resources whose text is not in this code.
            boolean iscall = calltype.contains(context.getString((R.string.call_logs_out_going_message)));
            if(iscall)
            {
                mCallTypeImageView.setImageResource(R.mipmap.ic_outgoing_call_call_log);

                // VIDEO is checked before PSTN, so a value containing both is labelled a video
                // call.
                if(calltype.contains("VIDEO"))
                {
                    text1.setText("Outgoing Video Call");
                }
                else if(calltype.contains("OUTGOING PSTN CALL"))
                {
                    text1.setText("Outgoing Phone Call");
                }
                else
                {
                    text1.setText("Outgoing App Call");
                }

            }
            else {
                iscall = calltype.contains(context.getString((R.string.call_logs_in_coming_message)));
                if (iscall) {
                    mCallTypeImageView.setImageResource(R.mipmap.ic_incoming_call_call_log);

                    if(calltype.contains("VIDEO"))
                    {
                        text1.setText("Incoming Video Call");
                    }
                    else if(calltype.contains("INCOMING PSTN CALL"))
                    {
                        text1.setText("Incoming Phone Call");
                    }
                    else
                    {
                        text1.setText("Incoming App Call");
                    }
                }
                else
                {
                    // Only reached when neither resource string matched, so a value that contains
                    // MISSED but also the outgoing resource text is labelled outgoing.
                    boolean ismissedcall = calltype.contains("MISSED");
                    if (ismissedcall)
                    {
                        mCallTypeImageView.setImageResource(R.mipmap.ic_missed_call_call_log);
                        if(calltype.contains("VIDEO"))
                        {
                            text1.setText("Missed Video Call");
                        }
                        else if(calltype.contains("MISSED PSTN CALL"))
                        {
                            text1.setText("Missed Phone Call");
                        }
                        else
                        {
                            text1.setText("Missed App Call");
                        }
                    }
                    else {
                        mCallTypeImageView.setImageResource(R.mipmap.ic_outgoing_call_call_log);

                        if(calltype.contains("VIDEO"))
                        {
                            text1.setText("Outgoing Video Call");
                        }
                        else if(calltype.contains("OUTGOING PSTN CALL"))
                        {
                            text1.setText("Outgoing Phone Call");
                        }
                        else
                        {
                            text1.setText("Outgoing App Call");
                        }
                    }
                }
            }


            // the date header is only shown on the first row of each day
            if(formattedPreviousDate!=null && formattedPreviousDate.equals(formattedDate) )
            {
                mDateView.setVisibility(View.GONE);
                mDateLayout.setVisibility(View.GONE);
            }
            else
            {
                mDateView.setVisibility(View.VISIBLE);
                mDateLayout.setVisibility(View.VISIBLE);

                // Today is tested before yesterday. Older calls show the day-month-year string
                // from formatDate.
                if( DateUtils.isToday( millis ) )
                {
                    mDateView.setText("Today");
                }
                else if(isYesterday(millis))
                {
                    mDateView.setText("Yesterday");
                }
                else {
                    mDateView.setText(formattedDate);
                }
            }



            // The same time column is read again as a string and parsed with Long.valueOf. A
            // non-numeric value throws and skips the rest of the row through the catch.
            long dateTimeInMilliseconds = Long.valueOf(c.getString(c
                    .getColumnIndexOrThrow("calllog_time")));
            String dateString;

            SimpleDateFormat formatter;



            formatter = new SimpleDateFormat("dd/MM/yyyy");
            formatter.format(dateTimeInMilliseconds);
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "hh:mm a");
            // The hh:mm a pattern gives 12-hour time with a marker, e.g. 02:05 PM, and it is this
            // text that text2 shows.
            dateString = dateFormat.format(dateTimeInMilliseconds);

            // Duration is in seconds. A null or non-numeric value throws NumberFormatException and
            // aborts the display part of the bind.
            int duration= Integer.parseInt( c.getString(c
                    .getColumnIndexOrThrow("calllog_duration")));


            // For example, 125 seconds gives 2 minutes and 5 seconds and the text 2m 5s, 60 gives
            // 1m, and 45 gives 45s.
            int minutes= duration/60;
            int seconds= duration%60;
            String durationText ="";
            // A zero duration leaves the duration view blank. Negative values match none of the
            // inner branches and stay blank too.
            if(minutes!=0 || seconds!=0)
            {
                if(minutes==0 && seconds>0)
                {
                    if(seconds==1)
                    {
                        durationText = seconds + "s";
                    }
                    else {
                        durationText = seconds + "s";
                    }
                }
                else if(minutes>0 && seconds==0)
                {
                    if(minutes==1)
                    {
                        durationText = minutes + "m";
                    }
                    else {
                        durationText = minutes + "m";
                    }
                }
                else if(minutes>0 && seconds>0)
                {
                    if(minutes>1 && seconds==1)
                    {
                        durationText = minutes + "m " + seconds +"s";
                    }
                    else if(minutes==1 && seconds>1)
                    {
                        durationText = minutes + "m " + seconds +"s";
                    }
                    else {
                        durationText = minutes + "m " + seconds +"s";
                    }
                }
               



            }


            text2.setText(dateString);
            mCallDurationView.setText(durationText);

        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return;
        }

        try {
            // Any bound row whose flag is not 1 has it set to 1 through DbFacade, keyed by
            // calllog_callid, so merely displaying a row counts as notifying it.
            int notified = c.getInt(c
                    .getColumnIndexOrThrow("calllog_missedcall_notified"));
            if(notified!=1)
            {
                DbFacade.updateCallLogFlag(
                        c.getString(c
                                .getColumnIndexOrThrow("calllog_callid")),
                        "calllog_missedcall_notified", 1);
            }
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * Inflates without attaching, using the parent only for layout parameters; CursorAdapter then
     * calls bindView to fill the row.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.firstcall_contact_row_layout1, parent,
                false);
    }

    /**
     * Produces the day string with the dd-MM-yyyy pattern in the default time zone. Two calls on
     * the same local day give equal strings, which is how bindView groups rows. Returns an empty
     * string if formatting throws.
     */
    private String formatDate(long millis)
    {

        String formattedDate="";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            formattedDate = simpleDateFormat.format(millis);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  formattedDate;
    }

    /**
     * Moves the current time back one day with Calendar.add, which rolls over month and year, then
     * compares only the year, month and day fields, so the time of day is ignored. On the first of
     * a month, the last day of the previous month counts as yesterday.
     */
    public static boolean isYesterday(long date) {
        Calendar cal = Calendar.getInstance();
        Calendar givenCalendar=Calendar.getInstance();
        givenCalendar.setTimeInMillis(date);
        cal.add(Calendar.DATE, -1);

        return cal.get(Calendar.YEAR) == (givenCalendar.get(Calendar.YEAR))
                && cal.get(Calendar.MONTH) == (givenCalendar.get(Calendar.MONTH))
                && cal.get(Calendar.DAY_OF_MONTH) == (givenCalendar.get(Calendar.DAY_OF_MONTH));
    }
}

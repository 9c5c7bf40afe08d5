/*
 * Binds a chat's message rows from a database Cursor into a RecyclerView, choosing one of seven
 * holder layouts per row from its message_type, isSender and ismultidevicemessage columns. Each
 * bind reads the row at its adapter position and fills in a date header when the day differs from
 * the previous row, the time, delivery ticks and any media state such as transfer progress,
 * thumbnails and audio playback. Taps in the holders go to handleClick, which re-queries the rows,
 * updates the multi-selection and then opens a contact, map or media file, starts or cancels a
 * transfer, or controls one MediaPlayer shared by all rows. After most state changes the adapter
 * re-queries and hands the new cursor to swapCursor, which closes the old one and redraws the
 * whole list. The static downloadIds and autoTransferIds lists are shared by every adapter
 * instance and decide whether a media row shows a cancel button or a start-transfer icon.
 */
package app.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;
import com.app.hallocall.activity.ContactViewActivity;
import com.app.hallocall.activity.GroupChatAdvancedActivity;
import app.common.AppConstants;
import com.app.hallocall.utils.AppUtils;
import com.github.lzyzsd.circleprogress.DonutProgress;

import app.account.ChatMessenger;
import app.account.DbFacade;
import app.model2.LocationInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one bound cursor at a time; getItemViewType and onBindViewHolder both move it, so it must
 * stay open until swapCursor replaces it, and binds cannot assume where it was left.
 */
public class GroupChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag used by the holders, the click handler and the audio focus listener.
     */
    String tag = GroupChatAdapter.class.getSimpleName();
    /**
     * Chat ids of downloads started from this screen. handleTransfer adds an id before starting a
     * download and removes it on cancel, and onBindViewHolder removes it once the file exists at
     * 100%. While an id is present, its unfinished row shows the cancel button instead of the
     * download icon. Being static, the list outlives the adapter and is shared between chats.
     */
    public static ArrayList<String> downloadIds = new ArrayList<>();
    /**
     * onBindViewHolder checks this list for unfinished sent media: a present id shows the cancel
     * button, and that same bind removes it. Later binds of the row then depend only on its
     * chatfileautosendorrecv column.
     */
    public static ArrayList<String> autoTransferIds = new ArrayList<>();
    /**
     * One ChatMessenger per adapter, used for resuming, cancelling and starting transfers, for
     * looking up a location message's coordinates and for sending delivery receipts.
     */
    ChatMessenger transferManager = new ChatMessenger();
    /**
     * Must support startActivity, getSystemService and resource lookups; the storage permission
     * request and the contact screen launch also need it to be an Activity.
     */
    Context context;
    /**
     * The cursor the list is bound to. The adapter owns it: swapCursor closes it when a different
     * cursor replaces it, so callers must not close it themselves.
     */
    Cursor cursor;
    /**
     * Last progress value reported by any audio seek bar. It is written both for user drags and
     * for setProgress calls made during binding.
     */
    public int seekPosition;
    /**
     * Adapter positions of the rows in the current multi-selection. Elements are Integer objects,
     * so handleClick removes by value with Integer.valueOf rather than by index.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * chat_id of the audio message now playing, or "" when nothing plays. Binding compares it with
     * each audio row to decide between the play and pause buttons.
     */
    public String playingMessageId = "";
    /**
     * The single player shared by every row. It is non-null only between playAudio and stopAudio
     * (or a failed playAudio), so at most one message plays at a time.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Bound to the Looper of the thread that builds the adapter; progressUpdater reposts itself
     * here once a second during playback.
     */
    private Handler handler = new Handler();
    AudioManager audioManager;
    /**
     * Group key that queryRows matches against destination_groupid when chatNumber is empty.
     */
    String groupId = "";
    /**
     * Set only by swapCursor; binding highlights the first case-insensitive match of this text
     * when highlightEnabled is true.
     */
    String searchText = "";
    boolean highlightEnabled = false;

    /**
     * The three-argument form leaves chatNumber empty, so queryRows loads the group's rows by
     * groupId.
     */
    public GroupChatAdapter(Context context, Cursor cursor, String groupId) {
        this.groupId = groupId;
        this.cursor = cursor;
        this.context = context;
        // Used to request and abandon audio focus around playback.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** The number of the person this chat is with; "" for a group chat. */
    String chatNumber = "";

    /** A chat with the person chatNumber (groupId ""). */
    public GroupChatAdapter(Context context, Cursor cursor, String groupId, String chatNumber) {
        this(context, cursor, groupId);
        this.chatNumber = chatNumber;
    }

    /** The chat's rows afresh, in the order the shown cursor has them. */
    private Cursor queryRows() {
        // Each call returns a new cursor that the caller must close or pass to swapCursor.
        // handleClick relies on this query returning the same rows in the same order as the bound
        // cursor.
        return chatNumber.isEmpty() ? DbFacade.queryDocuments("destination_groupid", groupId) : DbFacade.queryDirectChats(chatNumber);
    }

    /**
     * Maps a stored status code to the tick image: 0 timer, 1 send tick, 4 sent tick, 5 read tick.
     * Code 7 replaces the timestamp text with "failed". Binding sets the time before calling this,
     * so the word wins. Any other code leaves both views as they were.
     */
    private void updateStatusTick(ImageView statusImageView, int status, TextView statusTextView) {
        switch (status) {
            case 0:
                statusImageView.setImageResource(R.drawable.ic_chat_timer);
                break;
            case 1:
                statusImageView.setImageResource(R.drawable.ic_send_tick);
                break;
            case 4:
                statusImageView.setImageResource(R.drawable.ic_sent_tick);
                break;
            case 5:
                statusImageView.setImageResource(R.drawable.ic_read_tick);
                break;
            case 7:
                statusTextView.setText("failed");
                break;
        }
    }

    /**
     * Which control inside a row was tapped. DEFAULT means the row itself. SendMediaHolder turns
     * the transfer and cancel buttons into the UPLOAD variants, while the receive and multi-device
     * holders produce the DOWNLOAD variants.
     */
    private enum ChatAction {
        DEFAULT,
        AUDIOPLAY,
        AUDIOPAUSE,
        UPLOAD,
        UPLOADCANCEL,
        DOWNLOAD,
        DOWNLOADCANCEL
    }

    /**
     * Turns milliseconds into mm:ss, with an unpadded hour prefix only when the value is an hour
     * or more. For example, 3,725,000 ms gives 1 hour, 125,000 ms left, hence 2 minutes and 5
     * seconds, so "1:02:05". 65,000 ms gives "01:05".
     */
    public static String formatDuration(long duration) {
        String out = "";

        try {
            int hours = (int) (duration / (1000 * 60 * 60));
            // The remainder is below one hour, so it fits in an int before the division into whole
            // minutes.
            int minutes = (int) (duration % (1000 * 60 * 60)) / (1000 * 60);
            int seconds = (int) ((duration % (1000 * 60 * 60)) % (1000 * 60) / 1000);
            if (hours > 0)
                out = hours + ":";

            // Minutes and seconds are zero-padded to two digits; hours are not.
            out += (minutes < 10) ? "0" + minutes : minutes + "";
            out += ":";
            out += (seconds < 10) ? "0" + seconds : seconds + "";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return out;
    }

    /**
     * Reads the duration metadata of a local audio file and formats it with formatDuration. A
     * missing file, a missing duration key or an unparsable value lands in the catch and leaves
     * "00:00".
     */
    private String formatFileDuration(String filePath) {

        String duration = "00:00";
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            // extractMetadata may give null, which Long.parseLong rejects; the catch then keeps
            // the default text.
            duration = formatDuration(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return duration;
    }

    /**
     * Same metadata read as formatFileDuration, but returns raw milliseconds for the seek bar's
     * maximum, with 0 on any failure. A bind of an existing audio file therefore opens it twice.
     */
    private int getDurationMs(String filePath) {

        int duration = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return duration;
    }

    /**
     * Formats as dd-MM-yyyy in the default time zone. onBindViewHolder compares these strings
     * between neighbouring rows, so two times on the same calendar day always give equal text.
     */
    private String formatDate(long millis) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "dd-MM-yyyy");
            String date = sdf.format(
                    millis);
            return date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 12-hour time with an AM/PM marker in the default locale; 14:05 gives "02:05 PM" in an
     * English locale.
     */
    private String formatTime(long millis) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "hh:mm a");
            String date = sdf.format(
                    millis);
            return date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True when the timestamp falls on the calendar day before today, in the default time zone.
     */
    public static boolean isYesterday(long timeStampMillis) {
        //Calculated yesterday date
        Calendar yesterday = Calendar.getInstance();

        Calendar timeStamp = Calendar.getInstance();
        timeStamp.setTimeInMillis(timeStampMillis);

        // Calendar.add rolls over month and year, so on 1 March of a non-leap year "yesterday" is
        // 28 February, and on 1 January it is 31 December of the previous year.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (yesterday.get(Calendar.YEAR) == timeStamp.get(Calendar.YEAR)
                && yesterday.get(Calendar.MONTH) == timeStamp.get(Calendar.MONTH)
                && yesterday.get(Calendar.DAY_OF_MONTH) == timeStamp.get(Calendar.DAY_OF_MONTH)) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Launches an ACTION_VIEW chooser for a local file. A null uri, which handleClick passes when
     * no finished local file exists, only shows a toast.
     */
    private void openMedia(Uri uri, String mimeType) {
        try {
            if (uri != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, mimeType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Needed because the context need not be an Activity; starting an activity from
                // another context without this flag throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "Media doesn't exist on internal storage!", Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            // No installed app handles this MIME type; the type is shown in the toast.
            Toast.makeText(context, "No Application found to open the file<" + mimeType + ">.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the first case-insensitive match of searchText red. For example, with text "Hello
     * World" and search "wor", the index is 6 and the end is 9, so "Wor" is coloured. When there
     * is no match, the text set by the caller stays as is. A null text throws and the catch leaves
     * the view untouched.
     */
    private void highlightMatch(TextView tv, String text) {
        try {
            // The containment test lowercases with the default locale, but the index below uses
            // Locale.US; the i != -1 check guards the case where the two disagree.
            if (text.toLowerCase().contains(searchText.toLowerCase())) {
                int i = text.toLowerCase(Locale.US).indexOf(searchText.toLowerCase(Locale.US));
                int endIndex = i + searchText.length();
                if (i != -1) {
                    // The text is wrapped in a new Spannable, so the TextView's earlier content is
                    // replaced as a whole.
                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);

                    spannable.setSpan(span, i, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(spannable, TextView.BufferType.SPANNABLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio focus is requested first so audioFocusListener can stop playback when another app
     * takes focus. prepare() is synchronous and blocks the calling thread until the source is
     * ready. A failure releases the player and the focus, returns the row to its play button and
     * shows "Error!".
     */
    private void playAudio(Uri uri) {
        try {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The first refresh comes one second after start. progressUpdater keeps reposting
            // itself only while mediaPlayer is non-null, so stopAudio ends the loop at its next
            // tick.
            handler.postDelayed(progressUpdater, 1000);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.i(tag, "Audio completed listener");
                    // At the end of playback the player is released and the rows are rebound, so
                    // the playing row returns to its play button.
                    stopAudio();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playingMessageId = "";
            audioManager.abandonAudioFocus(audioFocusListener);
            Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Carries out a transfer button tap. UPLOAD resumes and UPLOADCANCEL cancels a send. DOWNLOAD
     * first checks the network and the storage permission. DOWNLOADCANCEL cancels and forgets the
     * id. Unless DOWNLOAD returns early, the method ends by re-querying so that buttons and
     * progress redraw. The filePath argument is not read.
     */
    private void handleTransfer(ChatAction action, String chatId, String filePath) {
        try {
            if (action == ChatAction.UPLOAD) {
                transferManager.resumeTransfer(chatId);
            } else if (action == ChatAction.UPLOADCANCEL) {
                transferManager.cancelTransfer(chatId);
            } else if (action == ChatAction.DOWNLOAD) {

                // No network: the toast is shown and the method returns before the refresh, so the
                // row keeps its download icon.
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, "No interent", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Files are saved to external storage, so the download is not started until the
                // write permission is granted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(context, "Write external storage permission needed", Toast.LENGTH_LONG).show();
                    // Runtime permission requests exist only from API 23 (above LOLLIPOP_MR1);
                    // below that, only the toast is shown.
                    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        ArrayList<String> permissionList = new ArrayList<>();

                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        String permissions[] = permissionList.toArray(new String[permissionList.size()]);
                        // Requires the adapter to be built with an Activity context; otherwise the
                        // cast throws and the catch below skips the refresh. The result arrives in
                        // the hosting activity's onRequestPermissionsResult.
                        ActivityCompat.requestPermissions((Activity) context, permissions, GroupChatAdvancedActivity.STORAGE_PERMISSION);
                    }
                    // The tap that triggered the permission request does not start the download;
                    // the user must tap again after granting it.
                    return;
                } else {
                    // Keeps the list free of duplicates, so the single remove on cancel or
                    // completion clears the id entirely.
                    if (!downloadIds.contains(chatId)) {
                        // Adding the id before the download starts makes the refresh below show
                        // the cancel button straight away.
                        downloadIds.add(chatId);
                    }
                    transferManager.downloadFile(chatId);
                }
            } else if (action == ChatAction.DOWNLOADCANCEL) {
                // A cancelled download drops the id, so the next bind shows the download icon
                // again.
                transferManager.cancelTransfer(chatId);
                if (downloadIds.contains(chatId)) {
                    downloadIds.remove(chatId);
                }
            }

            // Rebinds every row from fresh data; swapCursor closes the previous cursor.
            Cursor tmpcursor = queryRows();
            swapCursor(tmpcursor, false, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only empties the list. Rows already tinted keep their colour until they are bound again, for
     * example after a swapCursor.
     */
    public void clearSelection() {
        try {
            selectedPositions.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null cursor, as after swapCursor(null, ...), shows an empty list.
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Holder for view type 0, the rows whose message_type maps to none of the other layouts; it
     * shows the empty layout.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
        }

        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }

    /**
     * Outgoing text and contact-card rows (view type 1). A tap reaches handleClick with click type
     * 0 and a long press with click type 1; both use the DEFAULT action.
     */
    public class SendTextHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView messageText;
        private final TextView timeText;
        TextView dateText;
        ImageView statusIcon;
        ImageView contactImage;

        public SendTextHolder(View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.dateView);
            RelativeLayout layout = itemView.findViewById(R.id.send_layout);
            messageText = itemView.findViewById(R.id.chat_send_text);
            statusIcon = itemView.findViewById(R.id.sender_message_status_img);
            timeText = itemView.findViewById(R.id.msg_timestamp_tv);
            contactImage = itemView.findViewById(R.id.contactplaceholder);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Log.i(tag, "MyViewHolder1 item clicked");
            // May be RecyclerView.NO_POSITION (-1) while the row is being removed. handleClick's
            // cursor then has no row at -1, and its catch ends the click.
            int position = getAdapterPosition();

            handleClick(0, position, 1, view, ChatAction.DEFAULT);
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();

            handleClick(1, position, 1, view, ChatAction.DEFAULT);
            // Returning true consumes the long press, so no tap is delivered after it.
            return true;
        }
    }

    /**
     * Outgoing media rows sent from this device (view type 2): location, image, video, document
     * and audio. One listener serves the row, the play, pause, transfer and cancel buttons, and
     * the seek bar. The transfer and cancel buttons map to the upload actions.
     */
    public class SendMediaHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {
        public ConstraintLayout rootView;
        ImageView sentImage;
        ImageView documentIcon;
        ImageView videoPlayIcon;
        ImageView statusIcon;
        DonutProgress progressBar;
        TextView sentImageText;
        TextView fileSizeText;
        RelativeLayout audioLayout;
        TextView audioLengthText;
        private final TextView timeText;
        TextView dateText;
        RelativeLayout transferLayout;
        ImageView transferIcon;
        ImageView playButton;
        ImageView pauseButton;
        ImageView cancelButton;
        SeekBar audioSeekBar;
        RelativeLayout sentImageLayout;
        int position;

        public SendMediaHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.root_view);
            dateText = itemView.findViewById(R.id.dateView);
            RelativeLayout layout = itemView.findViewById(R.id.send_layout);
            sentImage = itemView.findViewById(R.id.sent_imageview);
            sentImageText = itemView.findViewById(R.id.sentimagetext);
            statusIcon = itemView.findViewById(R.id.sender_message_status_img);
            timeText = itemView.findViewById(R.id.msg_timestamp_tv);
            progressBar = itemView.findViewById(R.id.progressBar);
            transferIcon = itemView.findViewById(R.id.uploaddownloadimage);
            transferLayout = itemView.findViewById(R.id.uploaddownloadlayout);
            fileSizeText = itemView.findViewById(R.id.filesize);
            documentIcon = itemView.findViewById(R.id.sender_document_img);
            videoPlayIcon = itemView.findViewById(R.id.video_play_icon);
            sentImageLayout = itemView.findViewById(R.id.sent_imagelayout);
            audioLayout = itemView.findViewById(R.id.audiolayout);
            TextView audioImageText = itemView.findViewById(R.id.audioimagetext);
            audioLengthText = itemView.findViewById(R.id.audiolength);
            playButton = itemView.findViewById(R.id.audioplaybutton);
            pauseButton = itemView.findViewById(R.id.audiopausebutton);
            cancelButton = itemView.findViewById(R.id.uploaddownloadcloseimage);
            audioSeekBar = itemView.findViewById(R.id.audio_seekBar);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            playButton.setOnClickListener(this);
            playButton.setOnLongClickListener(this);

            pauseButton.setOnClickListener(this);
            pauseButton.setOnLongClickListener(this);

            transferIcon.setOnClickListener(this);
            transferIcon.setOnLongClickListener(this);

            cancelButton.setOnClickListener(this);
            cancelButton.setOnLongClickListener(this);

            audioSeekBar.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            ChatAction action = ChatAction.DEFAULT;

            // Views are told apart by id. The row itself, or any child not listed here, gives
            // DEFAULT.
            if (view.getId() == playButton.getId()) {
                action = ChatAction.AUDIOPLAY;
            } else if (view.getId() == pauseButton.getId()) {
                action = ChatAction.AUDIOPAUSE;
            } else if (view.getId() == transferIcon.getId()) {
                action = ChatAction.UPLOAD;
            } else if (view.getId() == cancelButton.getId()) {
                action = ChatAction.UPLOADCANCEL;
            }

            // Passes the holder's fixed view type 2; handleClick does not recompute it from the
            // row.
            handleClick(0, position, 2, view, action);
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();

            handleClick(1, position, 2, view, ChatAction.DEFAULT);
            return true;
        }

        /**
         * Fires for user drags and for the setProgress calls made during binding. Only a user drag
         * while the shared player is playing moves playback. The position field used in the log is
         * not assigned in this class.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.i(tag, "SeekBar changed progress: " + progress + " , position: " + position);

            int playingposition = getAdapterPosition();
            // Records every change, user-driven or not.
            seekPosition = progress;
            if (mediaPlayer != null && mediaPlayer.isPlaying() && fromUser) {
                mediaPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Outgoing media rows flagged ismultidevicemessage (view type 5). The file reaches this device
     * by download, so the transfer and cancel buttons map to DOWNLOAD and DOWNLOADCANCEL rather
     * than the upload actions.
     */
    public class SendMultiDeviceHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {
        ImageView sentImage;
        ImageView documentIcon;
        ImageView videoPlayIcon;
        ImageView statusIcon;
        DonutProgress progressBar;
        TextView sentImageText;
        TextView fileSizeText;
        RelativeLayout audioLayout;
        TextView audioLengthText;
        private final TextView timeText;
        TextView dateText;
        RelativeLayout transferLayout;
        ImageView transferIcon;
        ImageView playButton;
        ImageView pauseButton;
        ImageView cancelButton;
        SeekBar audioSeekBar;
        RelativeLayout sentImageLayout;
        int position;

        public SendMultiDeviceHolder(View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.dateView);
            RelativeLayout layout = itemView.findViewById(R.id.send_layout);
            ConstraintLayout constraintLayout = itemView.findViewById(R.id.root_view);
            statusIcon = itemView.findViewById(R.id.sender_message_status_img);
            timeText = itemView.findViewById(R.id.msg_timestamp_tv);
            sentImage = itemView.findViewById(R.id.sent_imageview);
            sentImageText = itemView.findViewById(R.id.sentimagetext);
            progressBar = itemView.findViewById(R.id.progressBar);
            transferIcon = itemView.findViewById(R.id.uploaddownloadimage);
            transferLayout = itemView.findViewById(R.id.uploaddownloadlayout);
            fileSizeText = itemView.findViewById(R.id.filesize);
            documentIcon = itemView.findViewById(R.id.sender_document_img);
            videoPlayIcon = itemView.findViewById(R.id.video_play_icon);
            sentImageLayout = itemView.findViewById(R.id.sent_imagelayout);
            audioLayout = itemView.findViewById(R.id.audiolayout);
            TextView audioImageText = itemView.findViewById(R.id.audioimagetext);
            audioLengthText = itemView.findViewById(R.id.audiolength);
            playButton = itemView.findViewById(R.id.audioplaybutton);
            pauseButton = itemView.findViewById(R.id.audiopausebutton);
            cancelButton = itemView.findViewById(R.id.uploaddownloadcloseimage);
            audioSeekBar = itemView.findViewById(R.id.audio_seekBar);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            playButton.setOnClickListener(this);
            playButton.setOnLongClickListener(this);

            pauseButton.setOnClickListener(this);
            pauseButton.setOnLongClickListener(this);

            transferIcon.setOnClickListener(this);
            transferIcon.setOnLongClickListener(this);

            cancelButton.setOnClickListener(this);
            cancelButton.setOnLongClickListener(this);

            audioSeekBar.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            ChatAction action = ChatAction.DEFAULT;

            if (view.getId() == playButton.getId()) {
                action = ChatAction.AUDIOPLAY;
            } else if (view.getId() == pauseButton.getId()) {
                action = ChatAction.AUDIOPAUSE;
            } else if (view.getId() == transferIcon.getId()) {
                action = ChatAction.DOWNLOAD;
            } else if (view.getId() == cancelButton.getId()) {
                action = ChatAction.DOWNLOADCANCEL;
            }

            // Passes view type 5, which makes handleClick treat the file as complete only at 100%
            // transfer.
            handleClick(0, position, 5, view, action);
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();

            handleClick(1, position, 5, view, ChatAction.DEFAULT);
            return true;
        }

        /**
         * Same seeking rule as the other media holders: only user drags during playback move the
         * shared player.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.i(tag, "SeekBar changed progress: " + progress + " , position: " + position);

            int playingposition = getAdapterPosition();
            seekPosition = progress;
            if (mediaPlayer != null && mediaPlayer.isPlaying() && fromUser) {
                mediaPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Incoming text and contact-card rows (view type 3), which add the sender's name.
     */
    public class ReceiveTextHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView messageText;
        private final TextView timeText;
        TextView dateText;
        ImageView contactImage;
        TextView senderName;

        public ReceiveTextHolder(View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.dateView);
            RelativeLayout layout = itemView.findViewById(R.id.receive_layout);
            messageText = itemView.findViewById(R.id.chat_receive_text);
            timeText = itemView.findViewById(R.id.chat_receive_time);
            contactImage = itemView.findViewById(R.id.contactplaceholder);
            senderName = itemView.findViewById(R.id.sendername);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            // A tap on a received contact card opens it through handleClick; plain text taps only
            // affect the selection.
            handleClick(0, position, 3, view, ChatAction.DEFAULT);
            return;
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            handleClick(1, position, 3, view, ChatAction.DEFAULT);
            return true;
        }
    }

    /**
     * Incoming media rows (view type 4). The transfer and cancel buttons map to DOWNLOAD and
     * DOWNLOADCANCEL.
     */
    public class ReceiveMediaHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {
        RelativeLayout imageLayout;
        ImageView receivedImage;
        TextView imageText;
        DonutProgress progressBar;
        TextView fileSizeText;
        private final TextView timeText;
        TextView dateText;
        RelativeLayout transferLayout;
        ImageView transferIcon;
        ImageView playButton;
        ImageView pauseButton;
        ImageView cancelButton;
        RelativeLayout audioLayout;
        SeekBar audioSeekBar;
        ImageView documentIcon;
        ImageView videoPlayIcon;
        TextView audioLengthText;
        TextView audioImageText;
        int position;
        ConstraintLayout rootView;
        TextView senderName;

        public ReceiveMediaHolder(View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.dateView);
            RelativeLayout layout = itemView.findViewById(R.id.receive_layout);
            imageLayout = itemView.findViewById(R.id.receive_image_layout);
            receivedImage = itemView.findViewById(R.id.recv_imageview);
            imageText = itemView.findViewById(R.id.recvimagetext);
            senderName = itemView.findViewById(R.id.sendername);
            rootView = itemView.findViewById(R.id.root_view);
            progressBar = itemView.findViewById(R.id.progressBar);
            transferIcon = itemView.findViewById(R.id.uploaddownloadimage);
            transferLayout = itemView.findViewById(R.id.uploaddownloadlayout);
            fileSizeText = itemView.findViewById(R.id.filesize);
            timeText = itemView.findViewById(R.id.chat_receive_time);
            documentIcon = itemView.findViewById(R.id.sender_document_img);
            videoPlayIcon = itemView.findViewById(R.id.video_play_icon);
            audioLayout = itemView.findViewById(R.id.audiolayout);
            // imageLayout is looked up a second time with the same id, so it holds the same view
            // as before.
            imageLayout = itemView.findViewById(R.id.receive_image_layout);
            audioImageText = itemView.findViewById(R.id.audioimagetext);
            audioLengthText = itemView.findViewById(R.id.audiolength);
            playButton = itemView.findViewById(R.id.audioplaybutton);
            pauseButton = itemView.findViewById(R.id.audiopausebutton);
            cancelButton = itemView.findViewById(R.id.uploaddownloadcloseimage);
            audioSeekBar = itemView.findViewById(R.id.audio_seekBar);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            playButton.setOnClickListener(this);
            playButton.setOnLongClickListener(this);

            pauseButton.setOnClickListener(this);
            pauseButton.setOnLongClickListener(this);

            transferIcon.setOnClickListener(this);
            transferIcon.setOnLongClickListener(this);

            cancelButton.setOnClickListener(this);
            cancelButton.setOnLongClickListener(this);

            audioSeekBar.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            ChatAction action = ChatAction.DEFAULT;

            if (view.getId() == playButton.getId()) {
                action = ChatAction.AUDIOPLAY;
            } else if (view.getId() == pauseButton.getId()) {
                action = ChatAction.AUDIOPAUSE;
            } else if (view.getId() == transferIcon.getId()) {
                action = ChatAction.DOWNLOAD;
            } else if (view.getId() == cancelButton.getId()) {
                action = ChatAction.DOWNLOADCANCEL;
            }

            // View type 4 makes handleClick use download_file_path and require 100% before
            // opening.
            handleClick(0, position, 4, view, action);
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();

            handleClick(1, position, 4, view, ChatAction.DEFAULT);
            return true;
        }

        /**
         * Same seek rule as the sent media holders.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.i(tag, "SeekBar changed progress: " + progress + " , position: " + position);

            int playingposition = getAdapterPosition();
            seekPosition = progress;
            if (mediaPlayer != null && mediaPlayer.isPlaying() && fromUser) {
                mediaPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Rows for message types 9, 10 and 11 (view type 6). It reuses the send_layout and
     * chat_send_text ids of the text layout. Its constructor attaches no listeners, so these rows
     * never reach handleClick or the selection.
     */
    public class SystemMessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView messageText;
        TextView dateText;

        public SystemMessageHolder(View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.dateView);
            RelativeLayout layout = itemView.findViewById(R.id.send_layout);
            messageText = itemView.findViewById(R.id.chat_send_text);

        }

        @Override
        public void onClick(View view) {
            Log.i(tag, "MyViewHolder6 item clicked");
        }

        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }

    /**
     * Besides the mapping listed below: message types 1, 2 and 6 are text rows, 3, 4, 5, 7 and 8
     * are media rows, and 9 to 11 are system rows. Any other value, 0 included, gives type 0 and
     * the empty holder. For example, type 4 with isSender 1 and ismultidevicemessage 0 gives 2,
     * the same row with the flag set gives 5, and with isSender 0 it gives 4.
     */
    @Override
    public int getItemViewType(int position) {
        // 1 - SendText
        // 2 - SendImage
        // 3 - RecvText
        // 4 - RecvImage
        // 5 - Active on other device
        // 6 - System message
        int viewType = 0;

        // Moves the shared cursor; onBindViewHolder moves it again itself, so the leftover
        // position does no harm.
        cursor.moveToPosition(position);

        int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
        int isSender = cursor.getInt(cursor.getColumnIndex("isSender"));
        int isMultiDeviceMessage = cursor.getInt(cursor.getColumnIndex("ismultidevicemessage"));

        // Text-like rows split only on direction; the multi-device flag is ignored for them.
        if (messageType == 1 || messageType == 2 || messageType == 6) {
            if (isSender == 1) {
                viewType = 1;
            } else
                viewType = 3;
        } else if (messageType == 3 || messageType == 4 || messageType == 5 || messageType == 7 || messageType == 8) {
            if (isSender == 1) {
                //For Multi-device
                if (isMultiDeviceMessage == 0) {
                    viewType = 2;
                } else {
                    viewType = 5;
                }
            } else
                viewType = 4;
        } else if (messageType == 9 || messageType == 10 || messageType == 11) {
            // System rows get one layout whatever isSender holds.
            viewType = 6;
        }

        return viewType;
    }

    /**
     * Converts a byte count to two-decimal text with 1024-based steps. For example, 512 gives
     * "0.50 Kb" and 1,572,864 gives "1.50 Mb". A value of 1024^4 or more matches no branch and
     * yields "". The decimal separator follows the default locale.
     */
    public String formatFileSize(long size) {
        try {
            String hrSize = "";
            DecimalFormat dec = new DecimalFormat("0.00");

            float kb = 1024.0f;
            float mb = kb * kb;
            float gb = mb * kb;
            float tb = gb * kb;

            // float keeps about seven significant digits, which is enough for two decimals at
            // these scales.
            float fsize = size;

            if (fsize < mb) {
                hrSize = dec.format(fsize / kb).concat(" Kb");
            } else if (fsize < gb) {
                hrSize = dec.format(fsize / mb).concat(" Mb");
            } else if (fsize < tb) {
                hrSize = dec.format(fsize / gb).concat(" Gb");
            }

            return hrSize;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Among the holders, all but EmptyHolder and SystemMessageHolder call this. clickType is 0 for
     * a tap and 1 for a long press, and viewtype is the caller's fixed layout type. The method
     * works in three stages: read the row and resolve a readable URI for its local file, update
     * the multi-selection, and, for a plain tap, act on the message type. Every exception is
     * caught and only printed.
     */
    public void handleClick(int clickType, int cursorposition, int viewtype, View view, ChatAction action) {

        // 1 - SendText
        // 2 - SendImage
        // 3 - RecvText
        // 4 - RecvImage
        // 5 - Active on other device
        // 6 - System message

        try {
            Log.i(tag, "clicktype:" + clickType);
            Log.i(tag, "cursorposition:" + cursorposition);
            Log.i(tag, "action:" + action);
            Log.i(tag, "viewtype:" + viewtype);

            // This is a fresh query, and cursorposition indexes into it rather than into the
            // adapter's cursor. That works only while queryRows returns rows in the same
            // order and count as the cursor the adapter is bound to; otherwise the click acts on
            // another message.
            Cursor cursor = queryRows();
            cursor.moveToPosition(cursorposition);
            int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
            String chatId = cursor.getString(cursor.getColumnIndex("chat_id"));
            String contentType = cursor.getString(cursor.getColumnIndexOrThrow("content_type"));
            String uploadPath = cursor.getString(cursor.getColumnIndexOrThrow("upload_file_path"));
            String downloadPath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));
            int transferPercentage = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));
            String fileName = cursor.getString(cursor.getColumnIndexOrThrow("message"));

            // Whether the row's local file may be opened; decided below from the direction of the
            // transfer.
            Boolean transferCompleted = false;
            Uri cachedMedia = null;

            // Set cached media
            if (viewtype == 4 || viewtype == 5) {
                if (transferPercentage < 100) {
                    transferCompleted = false;
                } else {
                    transferCompleted = true;
                }
            } else {
                downloadPath = uploadPath;
                transferCompleted = true;
            }

            // An empty path, a missing file or an unfinished transfer leaves cachedMedia null.
            if (!downloadPath.equals("") && (new File(downloadPath)).exists() && transferCompleted) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cachedMedia = FileProvider.getUriForFile(context.getApplicationContext(), context.getApplicationContext().getPackageName() + ".provider", new File(downloadPath));
                } else {
                    cachedMedia = Uri.fromFile(new File(downloadPath));
                }
            }

            Log.i(tag, "chattype:" + messageType);

            int holderColor;
            // While any row is selected, every tap counts as a long press, so taps grow or shrink
            // the selection instead of opening content.
            if (selectedPositions.size() >= 1) {
                clickType = 1;
            }

            // A selected row is deselected first, whatever the action. Because of the else-if, the
            // same click cannot select it again.
            if (selectedPositions.contains(cursorposition)) {
                selectedPositions.remove(Integer.valueOf(cursorposition));
                holderColor = context.getResources().getColor(R.color.header_bg);
                // The tint goes on the clicked view, which for a row tap is the item view that
                // onBindViewHolder tints on rebind.
                view.setBackgroundColor(holderColor);

            } else if ((clickType == 1) && action == ChatAction.DEFAULT) {
                selectedPositions.add(cursorposition);
                holderColor = context.getResources().getColor(R.color.chat_options_color);
                view.setBackgroundColor(holderColor);
            }

            Log.i(tag, "selectedpositions size:" + selectedPositions.size());
            // Reports the live list to the screen's selection bar after every click, even when
            // nothing changed.
            GroupChatAdvancedActivity.updateSelectionBar(selectedPositions);

            // Among text rows, only contact cards (type 6) react to a tap; plain text taps do
            // nothing here.
            if (clickType == 0 && (viewtype == 1 || viewtype == 3)) {
                //Text Message
                if (messageType == 6) {
                    // Open Contact
                    Intent intent = new Intent(context, ContactViewActivity.class);
                    // The screen receives only the chat id. No NEW_TASK flag is added, unlike the
                    // map and media launches, so this depends on an Activity context.
                    intent.putExtra("chatId", chatId);
                    context.startActivity(intent);
                }
            } else if (clickType == 0 && (viewtype == 2 || viewtype == 4 || viewtype == 5)) {
                // Location rows open a map only when the row itself is tapped; button taps on them
                // do nothing.
                if (messageType == 3) {
                    // Open Map
                    if (action == ChatAction.DEFAULT) {
                        // Coordinates come from transferManager by chat id, not from the row's
                        // JSON. A null result throws and the catch ends the click.
                        LocationInfo location = transferManager.getLocationInfo(chatId);
                        Double latitude = location.getLatitude();
                        Double longitude = location.getLongitude();
                        // The %7C in the URL is an encoded "|" separating the marker style from
                        // its coordinates.
                        Uri gmmIntentUri = Uri.parse("https://maps.google.com/maps?q=loc:" + latitude + "," + longitude + "&zoom=14&markers=color:blue%7C" + latitude + "," + longitude);

                        Log.i(tag, "geoUri to show on map:" + gmmIntentUri);

                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(mapIntent);
                    }
                } else if (messageType == 4) {
                    // Open Image
                    if (action != ChatAction.DEFAULT) {
                        // The path is built from the media directory and the message column, but
                        // handleTransfer does not read it; the action alone decides what happens.
                        String filePath = AppConstants.IMAGE_DIR + File.separator + fileName;
                        handleTransfer(action, chatId, filePath);
                    } else {
                        // cachedMedia may be null here, in which case openMedia only shows its
                        // toast.
                        openMedia(cachedMedia, contentType);
                    }
                } else if (messageType == 5) {
                    // Open Video
                    if (action != ChatAction.DEFAULT) {
                        String filePath = AppConstants.VIDEO_DIR + File.separator + fileName;
                        handleTransfer(action, chatId, filePath);
                    } else {
                        openMedia(cachedMedia, contentType);
                    }
                } else if (messageType == 7) {
                    // Open Document
                    if (action != ChatAction.DEFAULT) {
                        String filePath = AppConstants.DOCUMENT_DIR + File.separator + fileName;
                        handleTransfer(action, chatId, filePath);
                    } else {
                        openMedia(cachedMedia, contentType);
                    }
                } else if (messageType == 8 && action != ChatAction.DEFAULT) {
                    // Open Audio
                    if (action == ChatAction.AUDIOPLAY) {
                        if (cachedMedia != null) {
                            // stopAudio releases any current player first, so starting a new
                            // message always ends the previous one. playingMessageId is set before
                            // playAudio so that the refresh below shows this row's pause button.
                            stopAudio();
                            playingMessageId = chatId;

                            playAudio(cachedMedia);
                            // If playAudio failed, it has already reset playingMessageId, so this
                            // refresh returns the row to its play button.
                            Cursor tmpcursor = queryRows();
                            swapCursor(tmpcursor, false, "");
                        } else {
                            Toast.makeText(this.context, "Media doesn't exist on internal storage!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (action == ChatAction.AUDIOPAUSE) {
                        // Pause is a full stop. The player is released and its position is lost,
                        // so the next play starts from the beginning.
                        stopAudio();
                    } else {
                        // Any other button on an audio row is a transfer action.
                        String filePath = AppConstants.AUDIO_DIR + File.separator + fileName;
                        handleTransfer(action, chatId, filePath);

                    }
                }
            }

            // This cursor is only read here and never handed to swapCursor, so it is closed here.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends playback and rebinds all rows. notifyDataSetChanged only schedules the rebind, which
     * runs after this method returns, so the rows already see an empty playingMessageId and a null
     * player. With no player active it still refreshes, and it leaves audio focus alone.
     */
    public void stopAudio() {
        try {
            Cursor cursor = queryRows();
            swapCursor(cursor, false, "");
            playingMessageId = "";

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                // Focus is given up only when a player existed, pairing with the request in
                // playAudio.
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once a second during playback, re-queries and swaps the cursor so that the playing row's
     * seek bar and elapsed time are rebound from getCurrentPosition. Each tick closes the previous
     * cursor. The chain stops at the first tick after mediaPlayer becomes null.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            try {
                if (mediaPlayer != null) {
                    Cursor tmpcursor = queryRows();
                    swapCursor(tmpcursor, false, "");
                    // Reposting at the end keeps the period at roughly one second plus the time
                    // spent in the refresh.
                    handler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Permanent and transient focus losses both stop and release the player; a loss that allows
     * ducking, and every gain, are only logged. Because the player is released, playback does not
     * resume when focus returns.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.i(tag, "AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.i(tag, "AUDIOFOCUS_LOSS");
                    // Lost focus for an unbounded amount of time: stop playback and release media player
                    stopAudio();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.i(tag, "AUDIOFOCUS_LOSS_TRANSIENT");
                    // Treated like a permanent loss; the released player cannot resume at the same
                    // position.
                    stopAudio();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.i(tag, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;

                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    Log.i(tag, "AUDIOFOCUS_GAIN_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    Log.i(tag, "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    break;
                // This value is a requestAudioFocus result rather than a focus change; here it is
                // only logged.
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                    Log.i(tag, "AUDIOFOCUS_REQUEST_FAILED");
                    break;

            }
        }
    };

    /**
     * Moves the cursor to the row, reads its time, peeks at the previous row's date for the
     * header, and then fills the holder according to its view type. Any exception, such as
     * malformed JSON or a missing column, is caught, which leaves the rest of that row as the
     * recycled view had it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vholder, int position) {
        // 1 - SendText
        // 2 - SendImage
        // 3 - RecvText
        // 4 - RecvImage
        // 5 - Active on other device
        // 6 - System message

        try {
            // Holders are recycled, so the background is set on every bind; otherwise a reused
            // view would keep another row's selection tint.
            if (selectedPositions.size() > 0 && selectedPositions.contains(position)) {
                vholder.itemView.setBackgroundColor(context.getResources().getColor(R.color.chat_options_color));
            } else {
                vholder.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }

            vholder.itemView.setTag(vholder);
            // The cursor is shared with getItemViewType and earlier binds, so it must be moved to
            // this row first.
            cursor.moveToPosition(position);

            // A millisecond timestamp; the header compares the formatted day of this row and of
            // the row before it.
            Long time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
            String date = formatDate(time);
            String timetxt = formatTime(time);

            String prevDate = null;

            // Row 0 has no predecessor, so prevDate stays null and the first row always shows a
            // header. For example, rows at 23:50 and 00:10 the next day format to different dates,
            // so the second row gets a header too.
            if (cursor.getPosition() > 0) {
                if ((cursor.moveToPrevious())) {
                    Long prevTime = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                    prevDate = formatDate(prevTime);

                    // Moves back to this row, so every later read comes from the row being bound.
                    cursor.moveToNext();
                }
            }

            // The holder's type was set from getItemViewType when it was created, so each cast
            // matches the holder class that onCreateViewHolder built for it.
            switch (vholder.getItemViewType()) {
                case 1:
                    SendTextHolder holder_1 = ((SendTextHolder) vholder);
                    // The header shows "Today", "Yesterday" or the dd-MM-yyyy date, and is hidden
                    // when the previous row has the same date.
                    if (prevDate == null || !prevDate.equals(date)) {
                        holder_1.dateText.setVisibility(View.VISIBLE);

                        if (DateUtils.isToday(time)) {
                            holder_1.dateText.setText("Today");
                        } else if (isYesterday(time)) {
                            holder_1.dateText.setText("Yesterday");
                        } else {
                            holder_1.dateText.setText(date);
                        }
                    } else {
                        holder_1.dateText.setVisibility(View.GONE);
                    }

                    // Set before the status tick, so status 7 can overwrite it with "failed".
                    holder_1.timeText.setText(timetxt);

                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    updateStatusTick(holder_1.statusIcon, status, holder_1.timeText);

                    String message = null;

                    // Plain text rows show the message column as stored and hide the contact
                    // image.
                    if (cursor.getInt(cursor.getColumnIndex("message_type")) == 1 || cursor.getInt(cursor.getColumnIndex("message_type")) == 2 || cursor.getInt(cursor.getColumnIndex("message_type")) == 0) {
                        message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        holder_1.messageText.setText(message);
                        holder_1.contactImage.setVisibility(View.GONE);

                        if (highlightEnabled) {
                            highlightMatch(holder_1.messageText, message);
                        }
                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 6) {
                        holder_1.contactImage.setVisibility(View.VISIBLE);

                        message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        // A contact card is JSON with a "numbers" array, a "labels" array and a
                        // "name". Any missing key throws, and the outer catch leaves the row half
                        // bound.
                        JSONObject jsonObject = new JSONObject(message);
                        JSONArray arrayNumber = jsonObject.getJSONArray("numbers");
                        jsonObject.getJSONArray("labels");
                        String displayName = jsonObject.getString("name");

                        String contactNumber = "";
                        if (arrayNumber.length() >= 1) {
                            contactNumber = arrayNumber.get(0).toString();
                        }

                        // Pads the number with spaces. The loop runs from the current length to 24
                        // inclusive, so a 10-character number gets 15 spaces and ends at 25
                        // characters. Numbers of 24 characters or more are left as they are.
                        if (contactNumber.length() < 24) {
                            int len = contactNumber.length();
                            for (int i = len; i <= 24; i++) {
                                contactNumber += " ";
                            }
                        }
                        // Name and number go on two lines; the highlight searches this combined
                        // text.
                        String displayInfo = displayName + "\n" + contactNumber;
                        holder_1.messageText.setText(displayInfo);

                        if (highlightEnabled) {
                            highlightMatch(holder_1.messageText, displayInfo);
                        }
                    }

                    break;
                case 2:
                    SendMediaHolder holder_2 = ((SendMediaHolder) vholder);

                    if (prevDate == null || !prevDate.equals(date)) {
                        holder_2.dateText.setVisibility(View.VISIBLE);

                        if (DateUtils.isToday(time)) {
                            holder_2.dateText.setText("Today");
                        } else if (isYesterday(time)) {
                            holder_2.dateText.setText("Yesterday");
                        } else {
                            holder_2.dateText.setText(date);
                        }
                    } else {
                        holder_2.dateText.setVisibility(View.GONE);
                    }

                    holder_2.timeText.setText(timetxt);

                    status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    updateStatusTick(holder_2.statusIcon, status, holder_2.timeText);

                    // Image Message
                    holder_2.sentImageLayout.setVisibility(View.VISIBLE);
                    holder_2.documentIcon.setVisibility(View.GONE);
                    holder_2.videoPlayIcon.setVisibility(View.GONE);
                    holder_2.sentImage.setVisibility(View.VISIBLE);
                    holder_2.audioLayout.setVisibility(View.GONE);
                    // Hidden by default; the branches show it only while a sent file is still
                    // uploading.
                    holder_2.transferLayout.setVisibility(View.GONE);

                    // Location rows store JSON with "lat", "lon" and an optional "address".
                    if (cursor.getInt(cursor.getColumnIndex("message_type")) == 3) {
                        // Location Message
                        holder_2.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_send_background));
                        String locationStr = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        JSONObject jsonObject = new JSONObject(locationStr);
                        String mLatitude = jsonObject.getString("lat");
                        String mLongitude = jsonObject.getString("lon");

                        // A missing "address" throws inside this inner try and is ignored, so the
                        // map image still loads.
                        try {
                            String locationAddress = jsonObject.getString("address");
                            if (locationAddress != null) {
                                holder_2.sentImageText.setText(locationAddress);
                                holder_2.sentImageText.setVisibility(View.VISIBLE);

                                if (highlightEnabled) {
                                    highlightMatch(holder_2.sentImageText, locationAddress);
                                }
                            }
                        } catch (Exception e) {
                        }

                        // Builds a static map image request centred on the raw lat and lon
                        // strings, with a marker at the same point.
                        String locationURL = "https://maps.google.com/maps/api/staticmap?center=" + mLatitude + "," + mLongitude + "&zoom=16&size=200x200&sensor=false&markers=color:blue%7C" + mLatitude + "," + mLongitude
                                + "&key=YOUR_MAPS_API_KEY";
                        Log.i(tag, "onBindViewHolder: location URL " + locationURL);

                        // Glide loads asynchronously into sentImage, showing a placeholder until
                        // then. onViewRecycled clears the request so a late result cannot land on
                        // a reused view.
                        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                                .load(locationURL);

                        requestBuilder.apply(new RequestOptions()
                                .placeholder(R.drawable.imageplaceholder));
                        requestBuilder.into(holder_2.sentImage);

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 4) {
                        // Image Message
                        holder_2.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_send_background));

                        String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        String thumbainalKey = cursor.getString(cursor.getColumnIndexOrThrow("thumbainalkey"));
                        int thumbainalStatus = cursor.getInt(cursor.getColumnIndexOrThrow("thumbainalstatus"));
                        String uploadpath = cursor.getString(cursor.getColumnIndexOrThrow("upload_file_path"));

                        int transferPercentage = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));

                        // Progress shows only while the local file exists and the upload is below
                        // 100%. For example, a file_size of 2,000,000 at 45% gives 2,000,000 / 100
                        // × 45 = 900,000, shown as "878.91 Kb/1.91 Mb". The integer division runs
                        // first, so 150 bytes at 50% gives 1 × 50 = 50.
                        if ((new File(uploadpath)).exists() && transferPercentage != 100) {
                            holder_2.transferLayout.setVisibility(View.VISIBLE);

                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));

                            String size = formatFileSize(fileSize / 100 * transferPercentage);
                            String totalsize = formatFileSize(fileSize);
                            holder_2.fileSizeText.setText(size + "/" + totalsize);

                            holder_2.progressBar.setProgress(transferPercentage);

                            // A value of 1, or an id queued in autoTransferIds, means the upload
                            // is running, so cancel is offered. Otherwise the transfer icon lets
                            // the user resume it.
                            int isAutoTransfer = cursor.getInt(cursor.getColumnIndexOrThrow("chatfileautosendorrecv"));

                            if (isAutoTransfer == 1 || autoTransferIds.contains(chatId)) {
                                holder_2.transferIcon.setVisibility(View.GONE);
                                holder_2.cancelButton.setVisibility(View.VISIBLE);

                                // Removing the id here makes an autoTransferIds entry affect only
                                // this one bind.
                                autoTransferIds.remove(chatId);
                            } else {
                                holder_2.cancelButton.setVisibility(View.GONE);
                                holder_2.transferIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        // Image source in order: the local upload file, then a downloaded
                        // thumbnail when its key is non-empty, its status is 1 and its file
                        // exists. If neither applies, no load is started.
                        if (new File(uploadpath).exists()) {
                            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                                    .load(Uri.fromFile(new File(uploadpath)));
                            requestBuilder.apply(new RequestOptions()
                                    .placeholder(R.drawable.imageplaceholder));
                            requestBuilder.into(holder_2.sentImage);
                        } else if (thumbainalKey != null && !thumbainalKey.equals("") && thumbainalStatus == 1) {
                            String thumnailPath = cursor.getString(cursor.getColumnIndexOrThrow("thumbfilepath"));

                            if (new File(thumnailPath).exists()) {
                                RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                                        .load(Uri.fromFile(new File(thumnailPath)));
                                requestBuilder.apply(new RequestOptions()
                                        .placeholder(R.drawable.imageplaceholder));
                                requestBuilder.into(holder_2.sentImage);
                            }
                        }

                        cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        holder_2.sentImageText.setVisibility(View.GONE);

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 5) {
                        // Video Message
                        holder_2.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_send_background));
                        String uploadpath = cursor.getString(cursor.getColumnIndexOrThrow("upload_file_path"));

                        String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        String thumbainalKey = cursor.getString(cursor.getColumnIndexOrThrow("thumbainalkey"));
                        int thumbainalStatus = cursor.getInt(cursor.getColumnIndexOrThrow("thumbainalstatus"));

                        // Same flow as the image branch, with the play overlay shown on top of the
                        // preview.
                        holder_2.videoPlayIcon.setVisibility(View.VISIBLE);
                        String filePath = cursor.getString(cursor.getColumnIndexOrThrow("upload_file_path"));

                        int transferPercentage = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));

                        if ((new File(filePath)).exists() && transferPercentage != 100) {
                            holder_2.transferLayout.setVisibility(View.VISIBLE);

                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));

                            String size = formatFileSize(fileSize / 100 * transferPercentage);
                            String totalsize = formatFileSize(fileSize);
                            holder_2.fileSizeText.setText(size + "/" + totalsize);

                            holder_2.progressBar.setProgress(transferPercentage);

                            int isAutoTransfer = cursor.getInt(cursor.getColumnIndexOrThrow("chatfileautosendorrecv"));

                            if (isAutoTransfer == 1 || autoTransferIds.contains(chatId)) {
                                holder_2.transferIcon.setVisibility(View.GONE);
                                holder_2.cancelButton.setVisibility(View.VISIBLE);

                                autoTransferIds.remove(chatId);
                            } else {
                                holder_2.cancelButton.setVisibility(View.GONE);
                                holder_2.transferIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        if (new File(uploadpath).exists()) {
                            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(Uri.fromFile(new File(uploadpath)));
                            requestBuilder.apply(new RequestOptions().placeholder(R.drawable.imageplaceholder));
                            requestBuilder.into(holder_2.sentImage);

                        } else if (thumbainalKey != null && !thumbainalKey.equals("") && thumbainalStatus == 1) {
                            String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow("thumbfilepath"));

                            if (new File(thumbnailPath).exists()) {
                                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(Uri.fromFile(new File(thumbnailPath)));
                                requestBuilder.apply(new RequestOptions().placeholder(R.drawable.imageplaceholder));
                                requestBuilder.into(holder_2.sentImage);
                            }
                        }

                        cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        holder_2.sentImageText.setVisibility(View.GONE);

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 7) {
                        // Document Message
                        holder_2.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_send_background));
                        // Documents show a generic icon in place of a preview, with the file name
                        // as caption.
                        holder_2.documentIcon.setVisibility(View.VISIBLE);
                        holder_2.sentImage.setVisibility(View.GONE);

                        String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));

                        String uploadpath = cursor.getString(cursor.getColumnIndexOrThrow("upload_file_path"));

                        int transferPercentage = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));

                        if ((new File(uploadpath)).exists() && transferPercentage != 100) {
                            holder_2.transferLayout.setVisibility(View.VISIBLE);

                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));

                            String size = formatFileSize(fileSize / 100 * transferPercentage);
                            String totalsize = formatFileSize(fileSize);
                            holder_2.fileSizeText.setText(size + "/" + totalsize);

                            holder_2.progressBar.setProgress(transferPercentage);

                            int isAutoTransfer = cursor.getInt(cursor.getColumnIndexOrThrow("chatfileautosendorrecv"));

                            if (isAutoTransfer == 1 || autoTransferIds.contains(chatId)) {
                                holder_2.transferIcon.setVisibility(View.GONE);
                                holder_2.cancelButton.setVisibility(View.VISIBLE);

                                autoTransferIds.remove(chatId);
                            } else {
                                holder_2.cancelButton.setVisibility(View.GONE);
                                holder_2.transferIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        holder_2.sentImageText.setText(fileName);
                        holder_2.sentImageText.setVisibility(View.VISIBLE);

                        if (highlightEnabled) {
                            highlightMatch(holder_2.sentImageText, fileName);
                        }

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 8) {
                        // Audio Message
                        holder_2.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_send_background));
                        // Audio rows swap the image area for the player controls.
                        holder_2.sentImageLayout.setVisibility(View.GONE);
                        holder_2.audioLayout.setVisibility(View.VISIBLE);

                        String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        String uploadpath = cursor.getString(cursor.getColumnIndexOrThrow("upload_file_path"));

                        int transferPercentage = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));

                        if ((new File(uploadpath)).exists() && transferPercentage != 100) {
                            holder_2.transferLayout.setVisibility(View.VISIBLE);

                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));

                            String size = formatFileSize(fileSize / 100 * transferPercentage);
                            String totalsize = formatFileSize(fileSize);
                            holder_2.fileSizeText.setText(size + "/" + totalsize);

                            holder_2.progressBar.setProgress(transferPercentage);

                            int isAutoTransfer = cursor.getInt(cursor.getColumnIndexOrThrow("chatfileautosendorrecv"));

                            if (isAutoTransfer == 1 || autoTransferIds.contains(chatId)) {
                                holder_2.transferIcon.setVisibility(View.GONE);
                                holder_2.cancelButton.setVisibility(View.VISIBLE);

                                autoTransferIds.remove(chatId);

                            } else {
                                holder_2.cancelButton.setVisibility(View.GONE);
                                holder_2.transferIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));

                        if (new File(uploadpath).exists()) {
                            // Duration text and seek bar maximum come from the local file; each
                            // bind opens it twice, once for the text and once for the
                            // milliseconds.
                            holder_2.audioLengthText.setText(formatFileDuration(uploadpath));
                            int duration = getDurationMs(uploadpath);
                            holder_2.audioSeekBar.setMax(duration);

                            // The playing row shows pause and is fed from the shared player.
                            // progressUpdater rebinds every second, so the bar and time advance;
                            // for example, 65,300 ms elapsed reads "01:05".
                            if (playingMessageId.equals(chatId)) {
                                holder_2.playButton.setVisibility(View.INVISIBLE);
                                holder_2.pauseButton.setVisibility(View.VISIBLE);

                                if (mediaPlayer != null) {
                                    holder_2.audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                                    holder_2.audioLengthText.setText(formatDuration(mediaPlayer.getCurrentPosition()));
                                }
                            } else {
                                holder_2.pauseButton.setVisibility(View.INVISIBLE);
                                holder_2.playButton.setVisibility(View.VISIBLE);

                                // Non-playing rows always rewind their bar, since the shared
                                // player belongs to one message only.
                                holder_2.audioSeekBar.setProgress(0);
                            }
                        } else {
                            // Without a local file there is nothing to play, so the bar gets a
                            // zero range.
                            holder_2.audioLengthText.setText("00:00");
                            holder_2.audioSeekBar.setMax(0);
                        }

                        holder_2.sentImageText.setVisibility(View.GONE);

                    }

                    break;
                case 3:
                    ReceiveTextHolder holder_3 = ((ReceiveTextHolder) vholder);
                    if (prevDate == null || !prevDate.equals(date)) {
                        holder_3.dateText.setVisibility(View.VISIBLE);

                        if (DateUtils.isToday(time)) {
                            holder_3.dateText.setText("Today");
                        } else if (isYesterday(time)) {
                            holder_3.dateText.setText("Yesterday");
                        } else {
                            holder_3.dateText.setText(date);
                        }
                    } else {
                        holder_3.dateText.setVisibility(View.GONE);
                    }

                    holder_3.timeText.setText(timetxt);
                    // Received rows name the sender from the groupchatsendername column.
                    holder_3.senderName.setText(cursor.getString(cursor.getColumnIndexOrThrow("groupchatsendername")));

                    String message_1 = null;
                    if (cursor.getInt(cursor.getColumnIndex("message_type")) == 1 || cursor.getInt(cursor.getColumnIndex("message_type")) == 2 || cursor.getInt(cursor.getColumnIndex("message_type")) == 0) {
                        message_1 = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        holder_3.messageText.setText(message_1);
                        holder_3.contactImage.setVisibility(View.GONE);
                        if (highlightEnabled) {
                            highlightMatch(holder_3.messageText, message_1);
                        }
                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 6) {
                        holder_3.contactImage.setVisibility(View.VISIBLE);

                        message_1 = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        JSONObject jsonObject = new JSONObject(message_1);
                        JSONArray arrayNumber = jsonObject.getJSONArray("numbers");
                        jsonObject.getJSONArray("labels");
                        String displayName = jsonObject.getString("name");

                        String contactNumber = "";
                        if (arrayNumber.length() >= 1) {
                            contactNumber = arrayNumber.get(0).toString();
                        }

                        if (contactNumber.length() < 24) {
                            int len = contactNumber.length();
                            for (int i = len; i <= 24; i++) {
                                contactNumber += " ";
                            }
                        }
                        String displayInfo = displayName + "\n" + contactNumber;

                        holder_3.messageText.setText(displayInfo);

                        if (highlightEnabled) {
                            highlightMatch(holder_3.messageText, displayInfo);
                        }
                    }

                    // Each bind of a received row in status 2, 3 or 4 sends a receipt again, so
                    // scrolling or any refresh repeats it until the stored status changes.
                    int receiveStatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    if (receiveStatus == 2 || receiveStatus == 3 || receiveStatus == 4) {
                        String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));

                        transferManager.sendDeliveryReceipt(chatId);
                    }

                    break;
                case 4:
                    ReceiveMediaHolder holder_4 = ((ReceiveMediaHolder) vholder);

                    if (prevDate == null || !prevDate.equals(date)) {
                        holder_4.dateText.setVisibility(View.VISIBLE);

                        if (DateUtils.isToday(time)) {
                            holder_4.dateText.setText("Today");
                        } else if (isYesterday(time)) {
                            holder_4.dateText.setText("Yesterday");
                        } else {
                            holder_4.dateText.setText(date);
                        }
                    } else {
                        holder_4.dateText.setVisibility(View.GONE);
                    }
                    holder_4.timeText.setText(timetxt);

                    // Image Message
                    holder_4.receivedImage.setVisibility(View.VISIBLE);
                    holder_4.documentIcon.setVisibility(View.GONE);
                    holder_4.videoPlayIcon.setVisibility(View.GONE);
                    holder_4.imageLayout.setVisibility(View.VISIBLE);
                    holder_4.audioLayout.setVisibility(View.GONE);
                    holder_4.transferLayout.setVisibility(View.GONE);
                    holder_4.senderName.setText(cursor.getString(cursor.getColumnIndexOrThrow("groupchatsendername")));

                    if (cursor.getInt(cursor.getColumnIndex("message_type")) == 3) {
                        // Location Message
                        holder_4.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_receive_background));
                        String locationStr = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        JSONObject jsonObject = new JSONObject(locationStr);
                        String mLatitude = jsonObject.getString("lat");
                        String mLongitude = jsonObject.getString("lon");

                        try {
                            String locationAddress = jsonObject.getString("address");
                            if (locationAddress != null) {
                                holder_4.imageText.setVisibility(View.VISIBLE);
                                holder_4.imageText.setText(locationAddress);

                                if (highlightEnabled) {
                                    highlightMatch(holder_4.imageText, locationAddress);
                                }
                            }
                        } catch (Exception e) {
                        }

                        String locationURL = "https://maps.google.com/maps/api/staticmap?center=" + mLatitude + "," + mLongitude +
                                "&zoom=16&size=200x200&sensor=false&markers=color:blue%7C" + mLatitude + "," + mLongitude +
                                "&key=YOUR_MAPS_API_KEY";

                        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                                .load(locationURL);

                        requestBuilder.apply(new RequestOptions()
                                .placeholder(R.drawable.imageplaceholder));
                        requestBuilder.into(holder_4.receivedImage);

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 4) {
                        // Image Message
                        holder_4.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_receive_background));

                        String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        String thumbainalKey = cursor.getString(cursor.getColumnIndexOrThrow("thumbainalkey"));
                        int thumbainalStatus = cursor.getInt(cursor.getColumnIndexOrThrow("thumbainalstatus"));

                        String downloadpath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));

                        int transferPercentage = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));

                        // A received file counts as done only when it exists and is at 100%; its
                        // id is then dropped from downloadIds. Otherwise progress shows, with
                        // cancel for an id in downloadIds and the download icon for the rest; a
                        // download not yet started shows "0.00 Kb" over the total.
                        if (new File(downloadpath).exists() && transferPercentage == 100) {
                            if (downloadIds.contains(chatId)) {
                                downloadIds.remove(chatId);
                            }
                        } else {
                            holder_4.transferLayout.setVisibility(View.VISIBLE);

                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));

                            String size = formatFileSize(fileSize / 100 * transferPercentage);
                            String totalsize = formatFileSize(fileSize);
                            holder_4.fileSizeText.setText(size + "/" + totalsize);

                            holder_4.progressBar.setProgress(transferPercentage);

                            if (downloadIds.contains(chatId)) {
                                holder_4.transferIcon.setVisibility(View.GONE);
                                holder_4.cancelButton.setVisibility(View.VISIBLE);

                            } else {
                                holder_4.cancelButton.setVisibility(View.GONE);
                                holder_4.transferIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        // The full image loads only when the download is complete; until then, a
                        // downloaded thumbnail is used if available.
                        if (new File(downloadpath).exists() && transferPercentage == 100) {
                            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(Uri.fromFile(new File(downloadpath)));
                            requestBuilder.apply(new RequestOptions().placeholder(R.drawable.imageplaceholder));
                            requestBuilder.into(holder_4.receivedImage);

                        } else if (thumbainalStatus == 1 && thumbainalKey != null && !thumbainalKey.equals("")) {
                            holder_4.receivedImage.setVisibility(View.VISIBLE);

                            String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow("thumbfilepath"));

                            if (new File(thumbnailPath).exists()) {
                                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(Uri.fromFile(new File(thumbnailPath)));
                                requestBuilder.apply(new RequestOptions().placeholder(R.drawable.imageplaceholder));
                                requestBuilder.into(holder_4.receivedImage);
                            }
                        }

                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        holder_4.imageText.setText(fileName);
                        // The caption text is set but kept hidden for images; the highlight still
                        // applies to it.
                        holder_4.imageText.setVisibility(View.GONE);

                        if (highlightEnabled) {
                            highlightMatch(holder_4.imageText, fileName);
                        }

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 5) {
                        // Video Message
                        holder_4.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_receive_background));

                        String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        String thumbainalKey = cursor.getString(cursor.getColumnIndexOrThrow("thumbainalkey"));
                        int thumbainalStatus = cursor.getInt(cursor.getColumnIndexOrThrow("thumbainalstatus"));

                        holder_4.videoPlayIcon.setVisibility(View.VISIBLE);

                        String downloadpath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));

                        int transferPercentage = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));

                        if (new File(downloadpath).exists() && transferPercentage == 100) {
                            if (downloadIds.contains(chatId)) {
                                downloadIds.remove(chatId);
                            }
                        } else {
                            holder_4.transferLayout.setVisibility(View.VISIBLE);

                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));

                            String size = formatFileSize(fileSize / 100 * transferPercentage);
                            String totalsize = formatFileSize(fileSize);
                            holder_4.fileSizeText.setText(size + "/" + totalsize);

                            holder_4.progressBar.setProgress(transferPercentage);

                            if (downloadIds.contains(chatId)) {
                                holder_4.transferIcon.setVisibility(View.GONE);
                                holder_4.cancelButton.setVisibility(View.VISIBLE);

                            } else {
                                holder_4.cancelButton.setVisibility(View.GONE);
                                holder_4.transferIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        if (new File(downloadpath).exists() && transferPercentage == 100) {
                            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(Uri.fromFile(new File(downloadpath)));
                            requestBuilder.apply(new RequestOptions().placeholder(R.drawable.imageplaceholder));
                            requestBuilder.into(holder_4.receivedImage);

                        } else if (thumbainalStatus == 1 && thumbainalKey != null && !thumbainalKey.equals("")) {

                            String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow("thumbfilepath"));

                            if (new File(thumbnailPath).exists()) {
                                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(Uri.fromFile(new File(thumbnailPath)));
                                requestBuilder.apply(new RequestOptions().placeholder(R.drawable.imageplaceholder));
                                requestBuilder.into(holder_4.receivedImage);
                            }
                        }

                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        // As for images, the caption holds the file name but stays hidden.
                        holder_4.imageText.setText(fileName);
                        holder_4.imageText.setVisibility(View.GONE);

                        if (highlightEnabled) {
                            highlightMatch(holder_4.imageText, fileName);
                        }

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 7) {
                        // Document Message
                        holder_4.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_receive_background));
                        holder_4.documentIcon.setVisibility(View.VISIBLE);
                        // Documents show the icon and a visible file-name caption instead of a
                        // preview.
                        holder_4.receivedImage.setVisibility(View.GONE);

                        String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));

                        String downloadpath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));

                        int transferPercentage = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));

                        if (new File(downloadpath).exists() && transferPercentage == 100) {
                            if (downloadIds.contains(chatId)) {
                                downloadIds.remove(chatId);
                            }
                        } else {
                            holder_4.transferLayout.setVisibility(View.VISIBLE);

                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));

                            String size = formatFileSize(fileSize / 100 * transferPercentage);
                            String totalsize = formatFileSize(fileSize);
                            holder_4.fileSizeText.setText(size + "/" + totalsize);

                            holder_4.progressBar.setProgress(transferPercentage);

                            if (downloadIds.contains(chatId)) {
                                holder_4.transferIcon.setVisibility(View.GONE);
                                holder_4.cancelButton.setVisibility(View.VISIBLE);

                            } else {
                                holder_4.cancelButton.setVisibility(View.GONE);
                                holder_4.transferIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        holder_4.imageText.setText(fileName);
                        holder_4.imageText.setVisibility(View.VISIBLE);

                        if (highlightEnabled) {
                            highlightMatch(holder_4.imageText, fileName);
                        }

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 8) {
                        // Audio Message
                        holder_4.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_receive_background));
                        // Swaps the image area for the player controls, as on the sent side.
                        holder_4.imageLayout.setVisibility(View.GONE);
                        holder_4.audioLayout.setVisibility(View.VISIBLE);

                        String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));

                        String downloadpath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));

                        int transferPercentage = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));

                        if (new File(downloadpath).exists() && transferPercentage == 100) {
                            if (downloadIds.contains(chatId)) {
                                downloadIds.remove(chatId);
                            }
                        } else {
                            holder_4.transferLayout.setVisibility(View.VISIBLE);

                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));

                            String size = formatFileSize(fileSize / 100 * transferPercentage);
                            String totalsize = formatFileSize(fileSize);
                            holder_4.fileSizeText.setText(size + "/" + totalsize);

                            holder_4.progressBar.setProgress(transferPercentage);

                            if (downloadIds.contains(chatId)) {
                                holder_4.transferIcon.setVisibility(View.GONE);
                                holder_4.cancelButton.setVisibility(View.VISIBLE);

                            } else {
                                holder_4.cancelButton.setVisibility(View.GONE);
                                holder_4.transferIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));

                        // Playback controls are filled only for a finished download; otherwise the
                        // row shows "00:00" and a zero-range bar.
                        if (new File(downloadpath).exists() && transferPercentage == 100) {
                            holder_4.audioLengthText.setText(formatFileDuration(downloadpath));

                            int duration = getDurationMs(downloadpath);
                            holder_4.audioSeekBar.setMax(duration);

                            if (playingMessageId.equals(chatId)) {
                                holder_4.playButton.setVisibility(View.INVISIBLE);
                                holder_4.pauseButton.setVisibility(View.VISIBLE);

                                if (mediaPlayer != null) {
                                    holder_4.audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                                    holder_4.audioLengthText.setText(formatDuration(mediaPlayer.getCurrentPosition()));
                                }
                            } else {
                                holder_4.pauseButton.setVisibility(View.INVISIBLE);
                                holder_4.playButton.setVisibility(View.VISIBLE);

                                holder_4.audioSeekBar.setProgress(0);
                            }
                        } else {
                            holder_4.audioLengthText.setText("00:00");
                            holder_4.audioSeekBar.setMax(0);
                        }


                        // Audio rows show the file name inside the audio controls.
                        holder_4.audioImageText.setText(fileName);
                        holder_4.timeText.setText(timetxt);

                        if (highlightEnabled) {
                            highlightMatch(holder_4.imageText, fileName);
                        }

                    }

                    // Same repeated receipt rule as for received text rows.
                    receiveStatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    if (receiveStatus == 2 || receiveStatus == 3 || receiveStatus == 4) {
                        String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));

                        transferManager.sendDeliveryReceipt(chatId);
                    }

                    break;
                case 5:
                    // Active on other device layout
                    SendMultiDeviceHolder holder_5 = ((SendMultiDeviceHolder) vholder);

                    if (prevDate == null || !prevDate.equals(date)) {
                        holder_5.dateText.setVisibility(View.VISIBLE);

                        if (DateUtils.isToday(time)) {
                            holder_5.dateText.setText("Today");
                        } else if (isYesterday(time)) {
                            holder_5.dateText.setText("Yesterday");
                        } else {
                            holder_5.dateText.setText(date);
                        }
                    } else {
                        holder_5.dateText.setVisibility(View.GONE);
                    }

                    // Hidden first and shown again below only for unfinished downloads.
                    holder_5.transferLayout.setVisibility(View.GONE);

                    status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    updateStatusTick(holder_5.statusIcon, status, holder_5.timeText);

                    // Image Message
                    holder_5.sentImage.setVisibility(View.VISIBLE);
                    holder_5.documentIcon.setVisibility(View.GONE);
                    holder_5.videoPlayIcon.setVisibility(View.GONE);
                    holder_5.sentImageLayout.setVisibility(View.VISIBLE);
                    holder_5.audioLayout.setVisibility(View.GONE);

                    // Same location rendering as the other media layouts, without changing the
                    // background.
                    if (cursor.getInt(cursor.getColumnIndex("message_type")) == 3) {
                        // Location Message
                        String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));

                        String locationStr = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        JSONObject jsonObject = new JSONObject(locationStr);
                        String mLatitude = jsonObject.getString("lat");
                        String mLongitude = jsonObject.getString("lon");

                        try {
                            String locationAddress = jsonObject.getString("address");
                            if (locationAddress != null) {
                                holder_5.sentImageText.setVisibility(View.VISIBLE);
                                holder_5.sentImageText.setText(locationAddress);

                                if (highlightEnabled) {
                                    highlightMatch(holder_5.sentImageText, locationAddress);
                                }
                            }
                        } catch (Exception e) {
                        }

                        String locationURL = "https://maps.google.com/maps/api/staticmap?center=" + mLatitude + "," + mLongitude + "&zoom=16&size=200x200&sensor=false&markers=color:blue%7C" + mLatitude + "," + mLongitude
                                + "&key=YOUR_MAPS_API_KEY";

                        RequestBuilder<Drawable> requestBuilder = Glide
                                .with(context)
                                .load(locationURL);
                        requestBuilder.apply(new RequestOptions()
                                .placeholder(R.drawable.imageplaceholder));
                        requestBuilder.into(holder_5.sentImage);

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 4) {
                        // Image Message
                        String thumbainalKey = cursor.getString(cursor.getColumnIndexOrThrow("thumbainalkey"));
                        int thumbainalStatus = cursor.getInt(cursor.getColumnIndexOrThrow("thumbainalstatus"));

                        String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        String downloadpath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));

                        int transferPercentage = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));

                        // Rows from another device follow the received-file rule: complete only
                        // when the download exists at 100%, with downloadIds choosing between
                        // cancel and download.
                        if (new File(downloadpath).exists() && transferPercentage == 100) {
                            if (downloadIds.contains(chatId)) {
                                downloadIds.remove(chatId);
                            }
                        } else {
                            holder_5.transferLayout.setVisibility(View.VISIBLE);

                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));

                            String size = formatFileSize(fileSize / 100 * transferPercentage);
                            String totalsize = formatFileSize(fileSize);
                            holder_5.fileSizeText.setText(size + "/" + totalsize);

                            holder_5.progressBar.setProgress(transferPercentage);

                            if (downloadIds.contains(chatId)) {
                                holder_5.transferIcon.setVisibility(View.GONE);
                                holder_5.cancelButton.setVisibility(View.VISIBLE);

                            } else {
                                holder_5.cancelButton.setVisibility(View.GONE);
                                holder_5.transferIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        // Full image only when the download is complete; otherwise a thumbnail if
                        // one is available.
                        if (new File(downloadpath).exists() && transferPercentage == 100) {
                            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(Uri.fromFile(new File(downloadpath)));
                            requestBuilder.apply(new RequestOptions().placeholder(R.drawable.imageplaceholder));
                            requestBuilder.into(holder_5.sentImage);

                        } else if (thumbainalKey != null && !thumbainalKey.equals("") && thumbainalStatus == 1) {

                            String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow("thumbfilepath"));

                            if (new File(thumbnailPath).exists()) {
                                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(Uri.fromFile(new File(thumbnailPath)));
                                requestBuilder.apply(new RequestOptions().placeholder(R.drawable.imageplaceholder));
                                requestBuilder.into(holder_5.sentImage);
                            }
                        }

                        holder_5.sentImageText.setVisibility(View.GONE);

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 5) {
                        // Video Message
                        holder_5.videoPlayIcon.setVisibility(View.VISIBLE);

                        String thumbainalKey = cursor.getString(cursor.getColumnIndexOrThrow("thumbainalkey"));
                        int thumbainalStatus = cursor.getInt(cursor.getColumnIndexOrThrow("thumbainalstatus"));

                        String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        String downloadpath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));

                        int transferPercentage = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));

                        if (new File(downloadpath).exists() && transferPercentage == 100) {
                            if (downloadIds.contains(chatId)) {
                                downloadIds.remove(chatId);
                            }
                        } else {
                            holder_5.transferLayout.setVisibility(View.VISIBLE);

                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));

                            String size = formatFileSize(fileSize / 100 * transferPercentage);
                            String totalsize = formatFileSize(fileSize);
                            holder_5.fileSizeText.setText(size + "/" + totalsize);

                            holder_5.progressBar.setProgress(transferPercentage);

                            if (downloadIds.contains(chatId)) {
                                holder_5.transferIcon.setVisibility(View.GONE);
                                holder_5.cancelButton.setVisibility(View.VISIBLE);

                            } else {
                                holder_5.cancelButton.setVisibility(View.GONE);
                                holder_5.transferIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        if (new File(downloadpath).exists() && transferPercentage == 100) {
                            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(Uri.fromFile(new File(downloadpath)));
                            requestBuilder.apply(new RequestOptions().placeholder(R.drawable.imageplaceholder));
                            requestBuilder.into(holder_5.sentImage);

                        } else if (thumbainalKey != null && !thumbainalKey.equals("") && thumbainalStatus == 1) {
                            String thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow("thumbfilepath"));

                            if (new File(thumbnailPath).exists()) {
                                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(Uri.fromFile(new File(thumbnailPath)));
                                requestBuilder.apply(new RequestOptions().placeholder(R.drawable.imageplaceholder));
                                requestBuilder.into(holder_5.sentImage);
                            }
                        }

                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        holder_5.sentImageText.setText(fileName);
                        // The file name is set but the caption stays hidden for videos.
                        holder_5.sentImageText.setVisibility(View.GONE);

                        if (highlightEnabled) {
                            highlightMatch(holder_5.sentImageText, fileName);
                        }

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 7) {
                        // Document Message
                        holder_5.documentIcon.setVisibility(View.VISIBLE);
                        // Documents show the icon and a visible file-name caption.
                        holder_5.sentImage.setVisibility(View.GONE);

                        String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));

                        String downloadpath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));

                        int transferPercentage = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));

                        if (new File(downloadpath).exists() && transferPercentage == 100) {
                            if (downloadIds.contains(chatId)) {
                                downloadIds.remove(chatId);
                            }
                        } else {
                            holder_5.transferLayout.setVisibility(View.VISIBLE);

                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));

                            String size = formatFileSize(fileSize / 100 * transferPercentage);
                            String totalsize = formatFileSize(fileSize);
                            holder_5.fileSizeText.setText(size + "/" + totalsize);

                            holder_5.progressBar.setProgress(transferPercentage);

                            if (downloadIds.contains(chatId)) {
                                holder_5.transferIcon.setVisibility(View.GONE);
                                holder_5.cancelButton.setVisibility(View.VISIBLE);

                            } else {
                                holder_5.cancelButton.setVisibility(View.GONE);
                                holder_5.transferIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        holder_5.sentImageText.setVisibility(View.VISIBLE);

                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        holder_5.sentImageText.setText(fileName);

                        if (highlightEnabled) {
                            highlightMatch(holder_5.sentImageText, fileName);
                        }

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 8) {
                        // Audio Message
                        holder_5.sentImageLayout.setVisibility(View.GONE);
                        holder_5.audioLayout.setVisibility(View.VISIBLE);

                        String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        String downloadpath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));

                        int transferPercentage = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));

                        if (new File(downloadpath).exists() && transferPercentage == 100) {
                            if (downloadIds.contains(chatId)) {
                                downloadIds.remove(chatId);
                            }
                        } else {
                            holder_5.transferLayout.setVisibility(View.VISIBLE);

                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));

                            String size = formatFileSize(fileSize / 100 * transferPercentage);
                            String totalsize = formatFileSize(fileSize);
                            holder_5.fileSizeText.setText(size + "/" + totalsize);

                            holder_5.progressBar.setProgress(transferPercentage);

                            if (downloadIds.contains(chatId)) {
                                holder_5.transferIcon.setVisibility(View.GONE);
                                holder_5.cancelButton.setVisibility(View.VISIBLE);

                            } else {
                                holder_5.cancelButton.setVisibility(View.GONE);
                                holder_5.transferIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));

                        // Same playback binding as the other audio rows, keyed on
                        // playingMessageId.
                        if (new File(downloadpath).exists() && transferPercentage == 100) {
                            holder_5.audioLengthText.setText(formatFileDuration(downloadpath));

                            int duration = getDurationMs(downloadpath);
                            holder_5.audioSeekBar.setMax(duration);

                            if (playingMessageId.equals(chatId)) {
                                holder_5.playButton.setVisibility(View.INVISIBLE);
                                holder_5.pauseButton.setVisibility(View.VISIBLE);

                                if (mediaPlayer != null) {
                                    holder_5.audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                                    holder_5.audioLengthText.setText(formatDuration(mediaPlayer.getCurrentPosition()));
                                }
                            } else {
                                holder_5.pauseButton.setVisibility(View.INVISIBLE);
                                holder_5.playButton.setVisibility(View.VISIBLE);

                                holder_5.audioSeekBar.setProgress(0);
                            }
                        } else {
                            holder_5.audioLengthText.setText("00:00");
                            holder_5.audioSeekBar.setMax(0);
                        }

                        holder_5.sentImageText.setVisibility(View.GONE);
                    }

                    break;
                case 6:
                    // System message layout
                    SystemMessageHolder holder_6 = ((SystemMessageHolder) vholder);

                    if (prevDate == null || !prevDate.equals(date)) {
                        holder_6.dateText.setVisibility(View.VISIBLE);

                        if (DateUtils.isToday(time)) {
                            holder_6.dateText.setText("Today");
                        } else if (isYesterday(time)) {
                            holder_6.dateText.setText("Yesterday");
                        } else {
                            holder_6.dateText.setText(date);
                        }
                    } else {
                        holder_6.dateText.setVisibility(View.GONE);
                    }

                    // Shows the stored text of system rows as is.
                    if (cursor.getInt(cursor.getColumnIndex("message_type")) == 9 || cursor.getInt(cursor.getColumnIndex("message_type")) == 10 || cursor.getInt(cursor.getColumnIndex("message_type")) == 11) {
                        String messageToShow = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        holder_6.messageText.setText(messageToShow);
                        if (highlightEnabled) {
                            highlightMatch(holder_6.messageText, messageToShow);
                        }
                    }

                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout for each view type from getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Built first as a fallback, so an unknown type or a failed inflate below still returns a
        // holder rather than null.
        RecyclerView.ViewHolder storedVH = new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item_empty, parent, false));

        switch (viewType) {
            case 0:
                try {
                    storedVH = new EmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item_empty, parent, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 1:
                try {
                    storedVH = new SendTextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item1, parent, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                try {
                    storedVH = new SendMediaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item2, parent, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 3:
                try {
                    storedVH = new ReceiveTextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item3, parent, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    storedVH = new ReceiveMediaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item4, parent, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 5:
                try {
                    storedVH = new SendMultiDeviceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item2_multidevice_chat, parent, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    storedVH = new SystemMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item6, parent, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        return storedVH;
    }

    /**
     * Media holders run Glide.with(context).clear(...) on their image view when recycled. The other types
     * do nothing here.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        switch (viewHolder.getItemViewType()) {
            case 0:
                EmptyHolder emptyHolder = (EmptyHolder) viewHolder;
                break;
            case 1:
                SendTextHolder sendTextHolder = (SendTextHolder) viewHolder;
                break;
            case 2:
                SendMediaHolder sendMediaHolder = (SendMediaHolder) viewHolder;

                // Cancels a pending Glide load, so an image for the old row cannot appear after
                // the view is reused.
                Glide.with(context).clear(sendMediaHolder.sentImage);
                break;
            case 3:
                ReceiveTextHolder receiveTextHolder = (ReceiveTextHolder) viewHolder;
                break;
            case 4:
                ReceiveMediaHolder receiveMediaHolder = (ReceiveMediaHolder) viewHolder;

                // Same clearing for the received image view.
                Glide.with(context).clear(receiveMediaHolder.receivedImage);
                break;
            case 5:
                SendMultiDeviceHolder multiDeviceHolder = (SendMultiDeviceHolder) viewHolder;
                // Same clearing for the multi-device image view.
                Glide.with(context).clear(multiDeviceHolder.sentImage);
                break;
            case 6:
                SystemMessageHolder systemMessageHolder = (SystemMessageHolder) viewHolder;
                break;
        }
    }

    /**
     * Replaces the bound cursor and sets the search highlight. handleTransfer, handleClick,
     * stopAudio and progressUpdater all pass false and "", so any of them turns off a highlight
     * set by another caller.
     */
    public void swapCursor(Cursor cursor, boolean highlightEnabled, String searchFilter) {
        try {
            // The search state is stored before the identity check, so passing the same cursor
            // still changes it, but then returns without a redraw; the new highlight appears only
            // on the next bind.
            searchText = searchFilter;
            this.highlightEnabled = highlightEnabled;
            Cursor oldCursor = this.cursor;
            try {
                // Returning here also skips closing, which would otherwise close the cursor that
                // is still bound.
                if (this.cursor == cursor) {
                    return;
                }

                this.cursor = cursor;
                // A null cursor makes getItemCount return 0, and the list is told so too.
                this.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Closed only after this.cursor points at the new cursor, so later binds never read
            // the closed one.
            if (oldCursor != null)
                oldCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

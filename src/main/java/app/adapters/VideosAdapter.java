/*
 * Lists videos from a cursor, showing for each row a thumbnail loaded by Glide from the file path
 * and a mm:ss duration read with MediaPlayer. All rows share one cursor, so every read first moves
 * it to the row's position. Tapping a row hands the file path to the context, which also serves as
 * the ItemSelectionListener.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppLogger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.callback.ItemSelectionListener;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Index of the cursor column whose value is the video file path.
     */
    int pathColumn;
    Cursor cursor;
    ItemSelectionListener clickListener;
    String tag = "VideosAdapter";

    /**
     * The context must implement ItemSelectionListener; otherwise the cast throws
     * ClassCastException.
     */
    public VideosAdapter(Context context, Cursor cursor, int pathColumn, int autoRequery) {
        this.context = context;
        this.cursor = cursor;
        this.pathColumn = pathColumn;
        clickListener = (ItemSelectionListener) context;
    }

    /**
     * Returns the media length as zero-padded minutes and seconds, or an empty string if the file
     * cannot be opened or prepared.
     */
    public String getDurationText(String localPath) {
        String finalTimerString = "";
        MediaPlayer mediaPlayer = null;
        try {
            AppLogger.logger.info("Audio local path: " + localPath);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, Uri.parse(localPath));
            // prepare() is synchronous, so this call blocks the binding thread until the media
            // header is read.
            mediaPlayer.prepare();
            long totalDuration = mediaPlayer.getDuration();

            // Seconds are the remainder after whole minutes, and minutes are not capped. For
            // example, 125000 ms gives 2 and 125 - 120 = 5, so "02:05"; 3725000 ms gives "62:05".
            finalTimerString = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(totalDuration), TimeUnit.MILLISECONDS.toSeconds(totalDuration) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalDuration)
                    ));

            mediaPlayer.release();
            AppLogger.logger.info("audio duration: " + finalTimerString);
        } catch (Exception e) {
            e.printStackTrace();
            // mediaPlayer is null here only if creating the player threw.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        return finalTimerString;
    }

    @Override
    public int getItemCount() {
        // One row per cursor row.
        return cursor.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            // The cursor is shared by all rows, so it is moved to this row before any read.
            cursor.moveToPosition(position);
            videoViewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestBuilder<Drawable> request = Glide.with(context).load(new File(cursor.getString(pathColumn)));
            request.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
            request.into(videoViewHolder.thumbnail);
            // The duration is computed again on every bind, including rebinds of recycled rows.
            videoViewHolder.durationText.setText(getDurationText(cursor.getString(pathColumn)));

            videoViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cursor is moved again at click time because later binds will have left
                    // it at another row.
                    cursor.moveToPosition(position);
                    clickListener.onVideoPicked(cursor.getString(pathColumn));
                }
            });
        }
    }

    /**
     * Every row uses adapter_video_display, wrapped in a VideoViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_display, parent, false);
        return new VideoViewHolder(view);
    }

    /**
     * Caches the three row views, found once when the holder is created.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        RelativeLayout container;
        TextView durationText;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.display_img);
            container = itemView.findViewById(R.id.image_parent_layout);
            durationText = itemView.findViewById(R.id.duration_tv);
        }
    }
}

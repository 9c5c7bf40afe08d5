/*
 * Media are queried only once storage read permission is held: at once in onCreate, or after the
 * user grants it. In video mode the cursor stays open for VideosAdapter and is closed in
 * onDestroy. In picture mode the paths are copied into ToggleItems and the cursor is closed at
 * once. The adapters report back through ItemSelectionListener: ticked pictures build the list
 * that the send button returns, while a picked video returns straight away.
 */
package com.app.hallocall.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;

import app.adapters.ImageGridAdapter;
import app.adapters.VideosAdapter;
import app.callback.ItemSelectionListener;
import app.model.ToggleItem;

import java.util.ArrayList;

/**
 * Picks files to send from the device's media: up to ten pictures (ImageGridAdapter), or with
 * extra "video" one video (VideosAdapter). Returns RESULT_OK with the files' paths in
 * "filepaths".
 */
public class ShowImagesActivity extends AppCompatActivity implements ItemSelectionListener {

    /**
     * Request code used for the storage permission prompt.
     */
    private static final int STORAGE_PERMISSION = 1;

    /** The send button, shown while pictures are selected. */
    public static View selectionActionView;

    private final ArrayList<String> selected = new ArrayList<>();
    private RecyclerView grid;
    private Cursor videos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_images);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(isVideo() ? R.string.msg_pick_video : R.string.msg_pick_images);
        // Published statically so that ImageGridAdapter can reach it; it is cleared in onDestroy
        // so the finished screen's view is not kept.
        selectionActionView = findViewById(R.id.images_send);
        selectionActionView.setOnClickListener(v -> finishWith(selected));
        grid = findViewById(R.id.media_grid);
        // Three columns of media.
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If permission is refused, or the prompt is cancelled and the results are empty, nothing
        // is loaded and the grid stays empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectionActionView = null;
        // Null in picture mode, or when nothing was ever loaded.
        if (videos != null) {
            videos.close();
        }
    }

    /** ImageGridAdapter: a picture was ticked or unticked. */
    @Override
    public void onItemChecked(ToggleItem item, boolean checked) {
        if (checked) {
            selected.add(item.getPath());
        } else {
            // Unticking removes the first entry equal to the path.
            selected.remove(item.getPath());
        }
    }

    /** VideosAdapter: the video at this path was picked. */
    @Override
    public void onVideoPicked(String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        finishWith(paths);
    }

    private boolean isVideo() {
        return getIntent().getBooleanExtra("video", false);
    }

    /** The newest media first: videos as a cursor of id and path, pictures as items named by path. */
    private void load() {
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        // Both kinds use the same two columns, ordered by DATE_ADDED descending so the newest come
        // first; the query can return null.
        Cursor media = getContentResolver().query(isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (isVideo()) {
            // Kept so that onDestroy closes it, because VideosAdapter keeps reading from it.
            videos = media;
            if (media != null) {
                grid.setAdapter(new VideosAdapter(this, media, 1, 0));
            }
            return;
        }
        ArrayList<ToggleItem> items = new ArrayList<>();
        while (media != null && media.moveToNext()) {
            ToggleItem item = new ToggleItem();
            // Column 1 is DATA, the file path, as set in the columns array above.
            item.setPath(media.getString(1));
            items.add(item);
        }
        if (media != null) {
            media.close();
        }
        // The adapter is set even when there are no pictures, which shows an empty grid.
        grid.setAdapter(new ImageGridAdapter(this, items));
    }

    private void finishWith(ArrayList<String> paths) {
        // The paths are returned as given: the live selection list for pictures, or a one-item
        // list for a video.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("filepaths", paths));
        finish();
    }
}

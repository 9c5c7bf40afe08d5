/*
 * The profile cursor fills in the name and status and turns the stored picture id into a file
 * path. A picked picture replaces that path once it has been copied into the cache. Save passes
 * the current texts and path to AccountController.updateProfile and finishes with RESULT_OK.
 * locateView is a separate static helper that returns a view's bounds on screen.
 */
package com.app.hallocall.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.hallocall.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.account.AccountController;
import app.account.DbFacade;

/**
 * The profile's status and picture screen, opened from the profile (request 933): the name and
 * status kept in the profile, and a picture from the device's image picker. Save sends them with
 * AccountController.updateProfile and returns; the stored picture goes again unless another is
 * picked.
 */
public class StatusActivity extends AppCompatActivity {

    /**
     * Request code that marks the image picker's result.
     */
    private static final int PICK_PICTURE = 1;
    EditText nameEdt;
    EditText statusEdt;
    /** The picture that Save sends: the stored one until another is picked. */
    String picturePath = "";

    /** Where the view stands on the screen, e.g. to show a popup under it. */
    public static Rect locateView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The screen position plus the size: a 100×40 view at (10, 200) gives Rect(10, 200, 110,
        // 240).
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.profile_status_title);
        nameEdt = findViewById(R.id.statusNameEdt);
        statusEdt = findViewById(R.id.statusTextEdt);
        Cursor profile = DbFacade.getProfileCursor();
        // Without a profile row the fields stay empty and the picture path stays "".
        if (profile.moveToFirst()) {
            nameEdt.setText(profile.getString(profile.getColumnIndexOrThrow("sUserName")));
            statusEdt.setText(profile.getString(profile.getColumnIndexOrThrow("sPresenceStatusMsg")));
            picturePath = DbFacade.getStoredImagePath(profile.getString(profile.getColumnIndexOrThrow("sProfilePicId")));
        }
        profile.close();
        findViewById(R.id.statusPictureButton).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE));
        findViewById(R.id.statusSaveButton).setOnClickListener(v -> {
            // The texts are sent untrimmed.
            new AccountController().updateProfile(nameEdt.getText().toString(), statusEdt.getText().toString(), picturePath);
            setResult(RESULT_OK);
            finish();
        });
    }

    /** The picked picture is copied into the app's cache, so that its path can be sent. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // A fixed file name, so each pick overwrites the previous copy.
            File copy = new File(getCacheDir(), "picked_picture");
            try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB blocks until read reports the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The path changes only after the whole copy succeeds; on any exception the
                // earlier path is kept.
                picturePath = copy.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

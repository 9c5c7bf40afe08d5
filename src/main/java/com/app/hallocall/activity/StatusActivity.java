package com.app.hallocall.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.hallocall.R;

/**
 * The profile's status and picture screen, opened from the profile (request 933). Nothing more of
 * it is known than its name and its static locateView, so it opens with its title.
 */
public class StatusActivity extends AppCompatActivity {

    /** Where the view stands on the screen, e.g. to show a popup under it. */
    public static Rect locateView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.profile_status_title);
    }
}

package com.app.hallocall.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The status screen that NewProfileFragment opens (request 933). Here only the helper that other
 * screens call: CryptoActivity drops its amount list below the view it anchors to.
 */
public class StatusActivity extends AppCompatActivity {

    /** The view's bounds on the screen. */
    public static Rect locateView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}

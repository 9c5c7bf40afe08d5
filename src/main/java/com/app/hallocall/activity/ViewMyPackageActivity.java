/*
 * Shows one package in the shared titled layout. The packageName extra becomes the toolbar title,
 * and the other three extras are joined into a three-line text.
 */
package com.app.hallocall.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppUtils;

/**
 * One of the account's packages, as the profile's package list hands it on in the extras
 * (packageName, packageCost, packageExpiry, packageRemMinutes).
 */
public class ViewMyPackageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getIntent().getStringExtra("packageName"));
        ((TextView) findViewById(R.id.titledText)).setText("Cost: " + AppUtils.formatAmount(this, getIntent().getStringExtra("packageCost"))
                + "\nExpiry: " + getIntent().getStringExtra("packageExpiry")
                + "\nRemaining Minutes: " + getIntent().getStringExtra("packageRemMinutes"));
    }
}

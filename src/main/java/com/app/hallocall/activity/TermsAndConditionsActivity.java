package com.app.hallocall.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.hallocall.R;

/**
 * The Support screen's terms and conditions. Nothing but its name and list row is known of it, so
 * it opens with its title.
 */
public class TermsAndConditionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.support_terms_and_condition);
    }
}

package com.app.hallocall.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.hallocall.R;

/**
 * The Support screen's FAQ and privacy pages, told apart by the "url" extra ("faq" or "privacy").
 * Nothing more is known of them, so each opens with its title.
 */
public class FaqsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle("privacy".equals(getIntent().getStringExtra("url")) ? R.string.support_privacy : R.string.support_faqs);
    }
}

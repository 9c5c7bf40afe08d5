/*
 * Lists the stored promotional messages by handing the cursor from CacheDb.queryPromotions
 * straight to a PromotionCursorAdapter with flags 0. The adapter therefore neither requeries nor
 * observes changes, and the list stays as loaded in onCreate.
 */
package com.app.hallocall.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.hallocall.R;
import com.calbelia.db.CacheDb;

import app.adapters.PromotionCursorAdapter;

/**
 * The More menu's notifications: the promotional messages the app has received (push 253), newest
 * first.
 */
public class ViewMyPromotionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_promotions);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.more_activity_list_notifications);
        ((ListView) findViewById(R.id.promotionList)).setAdapter(new PromotionCursorAdapter(this, CacheDb.queryPromotions(), 0));
    }
}

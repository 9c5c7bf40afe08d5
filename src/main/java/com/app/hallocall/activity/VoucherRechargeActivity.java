/*
 * Shows the shared titled layout with the voucher-recharge title on its toolbar. It loads no data
 * and reads no extras.
 */
package com.app.hallocall.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.hallocall.R;

/**
 * The More menu's voucher recharge. Nothing but its name and menu row is known of it, so it opens
 * with its title.
 */
public class VoucherRechargeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the toolbar lookup, which only finds its view once this layout is
        // set.
        setContentView(R.layout.activity_titled);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.more_activity_list_voucher_recharge);
    }
}

/*
 * Menu screen for promotions: each of its two buttons opens the same promotions list screen,
 * passing the category to show as an extra, and the toolbar's navigation icon closes it.
 */
package com.app.hallocall.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.app.hallocall.R;

import app.databinding2.ActivityPromotionsBinding;

public class PromotionsActivity extends AppCompatActivity {

    private ActivityPromotionsBinding binding;

    private void setupListeners() {
        binding.toolbar.setNavigationOnClickListener(view -> finish());
        // The PromotionType value is the only difference between the two launches.
        binding.mobileTopupButton.setOnClickListener(view -> {
            startActivity(new Intent(this, ViewPromotionsActivity.class)
                    .putExtra("PromotionType", "mobile_topup"));
        });
        binding.internationalCallsButton.setOnClickListener(view -> {
            startActivity(new Intent(this, ViewPromotionsActivity.class)
                    .putExtra("PromotionType", "international_calls"));
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_promotions);
        // The listeners need the binding, so they are attached after setContentView.
        setupListeners();
    }
}

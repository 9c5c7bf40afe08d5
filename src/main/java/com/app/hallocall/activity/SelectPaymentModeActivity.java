/*
 * Lets the user pick how to pay: one button opens the top-up screen with a payment-mode extra set,
 * another opens the crypto screen with no extras, and the toolbar's navigation icon closes this
 * screen.
 */
package com.app.hallocall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.app.hallocall.R;

import com.app.core.databinding.SelectPaymentModeBinding;

public class SelectPaymentModeActivity extends AppCompatActivity {
    SelectPaymentModeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are read from this binding, so it is set before any listener is attached.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_payment_mode);
        binding.stripeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent topup = new Intent(getApplicationContext(), TopUpActivity.class);
                // The PaymentMode extra is set only on this route; the crypto route passes
                // nothing.
                topup.putExtra("PaymentMode","stripe");
                startActivity(topup);
            }
        });
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        binding.cryptoButton.setOnClickListener(view -> {
            startActivity(new Intent(this, CryptoActivity.class));
        });
    }
}

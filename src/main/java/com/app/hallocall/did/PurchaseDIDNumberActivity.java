package com.app.hallocall.did;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.app.hallocall.R;
import com.app.hallocall.utils.ApiUrls;
import com.app.hallocall.utils.AppUtils;

import app.account.DbFacade;
import app.databinding2.PurchaseBindingBase;
import app.network.ApiService;
import app.network.ApiServiceFactory;

/**
 * Shows the prices of the DidNumber passed as "DIDData" and buys it. showInfoDialog reports the
 * outcome.
 */
public class PurchaseDIDNumberActivity extends AppCompatActivity {
    private PurchaseBindingBase binding;

    private void setupViews() {
        final DidNumber didData = getIntent().getParcelableExtra("DIDData");
        binding.setCallerIdInfo(didData);
        // The title shows the first charge as monthly plus setup price; for example, 5 and 10 give
        // 15 before formatting.
        binding.costTv.setText(AppUtils.formatAmount(getApplicationContext(), "" + (didData.getMonthlyPrice() + didData.getSetupPrice())));
        binding.monthlyPriceTv.setText(AppUtils.formatAmount(getApplicationContext(), "" + didData.getMonthlyPrice()));
        binding.setupPriceTv.setText(AppUtils.formatAmount(getApplicationContext(), "" + didData.getSetupPrice()));

        binding.toolbar.setNavigationOnClickListener(v -> finish());

        binding.purchaseButton.setOnClickListener(v -> {

            if (didData == null)
                return;

            ProgressDialog progressDialog = new ProgressDialog(this, R.style.ProgressDialogSytle);
            progressDialog.setMessage("Please wait purchasing number.. ");
            progressDialog.setCancelable(false);
            String token = "";
            try {
                // If token generation throws, the purchase request goes out with an empty token.
                token = AppUtils.generateToken(DbFacade.getPhoneNumber() + DbFacade.getRandomId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.show();
            ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
            apiService.purchaseNumber(DbFacade.getPhoneNumber(), token, didData.getNumber()).enqueue(new PurchaseNumberCallback(this, progressDialog, didData, token));
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_purchase_didnumber);
        setupViews();
    }

    /**
     * When success is true, closing the message returns RESULT_OK and sets ApiUrls.refreshRequired.
     * Returns false when building or showing the dialog threw.
     */
    public boolean showInfoDialog(String message, final boolean success) {
        try {
            LayoutInflater layoutInflater = getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = layoutInflater.inflate(R.layout.alertinfo, null);
            builder.setView(view);
            Button button = view.findViewById(R.id.button6);
            ((TextView) view.findViewById(R.id.editText2)).setText(message);
            final AlertDialog dialog = builder.create();
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.cancel();
                        if (success) {
                            setResult(RESULT_OK, new Intent());
                            finish();
                            // finish() does not end this method, so the flag is still set after
                            // it.
                            ApiUrls.refreshRequired = true;
                        }
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
            // The window's background is made transparent so only the inflated layout is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}

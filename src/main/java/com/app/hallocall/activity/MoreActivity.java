/*
 * Shows the wallet screen: the toolbar's back arrow closes it, the add-money text opens
 * SelectPaymentModeActivity, and the balance label is refilled from stored preferences on every
 * resume. When the "UpdateBalance" preference is set, a network request also fetches the balance
 * and writes it back to preferences before redrawing the label. On the first visit with the
 * tutorial flag on, a chain of two tooltips ends in a "Tutorial" broadcast. `preferences` and
 * `binding` are set in onCreate and are then used by onResume and by the network callback.
 */
package com.app.hallocall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.app.hallocall.R;
import com.app.hallocall.fragment.MoreFragment;
import com.app.hallocall.utils.ApiUrls;
import com.app.hallocall.utils.AppPreferences;
import com.app.hallocall.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.databinding2.BaseHeaderBinding;
import app.network.ApiService;
import app.network.ApiServiceFactory;
import app.account.DbFacade;

import lib.ui.widget.tooltip.Tooltip;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreActivity extends AppCompatActivity {
    private AppPreferences preferences;
    private BaseHeaderBinding binding;

    /**
     * First tooltip of the tutorial, anchored to a TextView. Tapping it opens the second tooltip
     * on MoreFragment.walletLayoutId, which must resolve in this activity's view tree.
     */
    private void showTooltip(String message, int id) {
        Tooltip.Builder builder = new Tooltip.Builder(this);
        builder.setText(message);
        builder.setAnchorView((TextView) findViewById(id));
        builder.setTextSize(12);
        builder.setDismissMode(Tooltip.DismissMode.anywhere);
        builder.setOnClickListener(new Tooltip.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTutorialTooltip("Choose your currency by clicking\non Wallet Currency", MoreFragment.walletLayoutId);
            }
        });
        builder.build().show();
    }

    /**
     * Last tooltip of the tutorial, anchored to a LinearLayout. Tapping it sends the "Tutorial"
     * broadcast so that receivers can go on with the tutorial.
     */
    private void showTutorialTooltip(String message, int id) {
        Tooltip.Builder builder = new Tooltip.Builder(this);
        builder.setText(message);
        builder.setAnchorView((LinearLayout) findViewById(id));
        builder.setTextSize(12);
        builder.setDismissMode(Tooltip.DismissMode.anywhere);
        builder.setOnClickListener(new Tooltip.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendBroadcast(new Intent("Tutorial"));
            }
        });
        builder.build().show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_more);
        binding.toolbar.setNavigationOnClickListener(v -> finish());


        binding.addMoneyTv.setOnClickListener(v -> startActivity(new Intent(this, SelectPaymentModeActivity.class)));
        preferences = new AppPreferences(getApplicationContext());
        // The flag is cleared before the tooltip appears, so the tutorial runs once even if the
        // activity is created again.
        if (preferences.isShowTutorial()) {
            preferences.setShowTutorial(false);
            showTooltip("Click on Add Credits to add funds\nto your wallet", R.id.addView);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached balance is shown at once; a refresh, if one runs, overwrites it later.
        binding.balanceTv.setText(AppUtils.getBalanceText(getApplicationContext()));
        // The flag is only read here, not reset, so each resume refreshes while it stays true.
        if (preferences.getBoolean("UpdateBalance")) {
            refreshBalance();
        }
    }

    private void refreshBalance() {
        // The token is made from the phone number joined to the random id; if generation throws,
        // encPass keeps its initial value and the request is still sent.
        String password = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
        String encPass = "";
        try {
            encPass = AppUtils.generateToken(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The leading "+" of the phone number has to be URL-encoded
        String url = ApiUrls.BALANCE_URL + DbFacade.getPhoneNumber().replace("+", "%2B") + "?password=" + encPass;
        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        Call<JsonObject> serviceCall = apiService.getFromUrl(url);
        serviceCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only HTTP 200 is handled. Any other code leaves the stored balance and the label
                // as they are.
                if (response != null && response.code() == 200) {
                    // The balance is read from data.message[0].balance. A missing key or a
                    // non-object along that path throws here.
                    String balance = new Gson().fromJson(response.body().get("data").getAsJsonObject().get("message").getAsJsonArray().get(0).getAsJsonObject().get("balance"), String.class);
                    // A null or empty balance is stored as "0", so the label never shows a blank
                    // amount.
                    if (balance != null && !balance.isEmpty()) {
                        preferences.putString(getString(R.string.dialpad_avail_bal), balance);
                    } else {
                        preferences.putString(getString(R.string.dialpad_avail_bal), "0");
                    }
                    // The label is redrawn from preferences rather than from the response, so what
                    // is shown always matches what is stored.
                    binding.balanceTv.setText(AppUtils.getBalanceText(getApplicationContext()));
                }
            }

            // Failures are ignored, so the label keeps the cached value set in onResume.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }

        });
    }
}

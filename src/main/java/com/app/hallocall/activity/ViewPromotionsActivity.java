/*
 * Fetches and lists promotions of the type named by the PromotionType extra. onCreate binds the
 * layout, then posts a JSON body with the username, a generated token and the type to
 * getpromotions. The callback always hides the loading view first. On a 200 it parses data.message
 * into PromotionInfo objects for a PromotionAdapter and shows the empty-list text when there are
 * none. A failure or non-200 answer only hides the loading view.
 */
package com.app.hallocall.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.account.DbFacade;
import app.adapters.PromotionAdapter;
import app.databinding2.BasePromotionsBinding;
import app.model.PromotionInfo;
import app.network.ApiService;
import app.network.ApiServiceFactory;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The promotions of one kind, the "PromotionType" extra ("mobile_topup" or
 * "international_calls"), as getpromotions lists them under data.message.
 */
public class ViewPromotionsActivity extends AppCompatActivity {

    /**
     * Held in a field so the asynchronous callback can still reach the views after onCreate has
     * returned.
     */
    private BasePromotionsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_promotions);
        binding.toolbarPromotions.setNavigationOnClickListener(view -> finish());
        binding.promotionsRv.setLayoutManager(new LinearLayoutManager(this));
        HashMap<String, Object> body = new HashMap<>();
        body.put("username", DbFacade.getPhoneNumber());
        // The password is derived on each call from the phone number joined with the random id,
        // the same derivation TopUpActivity uses.
        body.put("password", AppUtils.generateToken(DbFacade.getPhoneNumber() + DbFacade.getRandomId()));
        body.put("promotiontype", getIntent().getStringExtra("PromotionType"));
        ApiServiceFactory.createRetrofit().create(ApiService.class).getPromotions("application/json", body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                binding.loadingView.setVisibility(View.GONE);
                if (response.code() == 200) {
                    // Expects body.data.message to be a JSON array of promotion objects. The
                    // TypeToken carries the List's element type, which a plain class literal would
                    // lose, so Gson builds real PromotionInfo items.
                    List<PromotionInfo> promotions = new Gson().fromJson(response.body().get("data").getAsJsonObject().get("message"),
                            new TypeToken<List<PromotionInfo>>() {
                            }.getType());
                    binding.norPromotionsTv.setVisibility(promotions.isEmpty() ? View.VISIBLE : View.GONE);
                    binding.promotionsRv.setAdapter(new PromotionAdapter(promotions));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                binding.loadingView.setVisibility(View.GONE);
            }
        });
    }
}

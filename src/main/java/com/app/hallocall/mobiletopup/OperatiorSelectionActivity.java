/*
 * Second step of the top-up flow. For the country passed in, it fetches that country's operators,
 * auto-selects the first and fetches its products. The user can switch operator from a bottom
 * sheet and pick a product from a two-column grid, then open ProdcutPreviewActivity. Calls chain
 * from onCreate to setupViews to loadOperators, and loadProducts runs either from the operators
 * callback or from onItemSelected. selectedOperator is assigned before each call to loadProducts,
 * and selectedProduct is set only through ProductAdapter's callback to onProductSelected. The
 * mobile number is never stored here; each use reads it again from the launching intent.
 */
package com.app.hallocall.mobiletopup;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.account.DbFacade;
import app.databinding2.OperatorLayoutBaseBinding;
import app.network.ApiService;
import app.network.ApiServiceFactory;

import com.app.hallocall.R;
import com.app.hallocall.mobiletopup.Adapters.ProductAdapter;
import com.app.hallocall.mobiletopup.Callbacks.ProductSelectionListener;
import com.app.hallocall.mobiletopup.Models.Country;
import com.app.hallocall.mobiletopup.Models.Operator;
import com.app.hallocall.mobiletopup.Models.OperatorDetails;
import com.app.hallocall.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OperatiorSelectionActivity extends AppCompatActivity implements SelectionSheetFragment.ItemClickListener, ProductSelectionListener {

    /**
     * Null when the response's data member is missing or null; the operator tap treats null and
     * empty the same way.
     */
    private List<Operator> operators = new ArrayList<>();
    private OperatorLayoutBaseBinding binding;
    /**
     * Read from the intent in setupViews before loadOperators runs, because the operator request
     * needs its country id.
     */
    private Country selectedCountry;
    private Operator selectedOperator = null;
    private List<OperatorDetails> products = new ArrayList<>();
    /**
     * Null until a product is tapped, and reset whenever the operator changes, so the next button
     * cannot carry a product from another operator.
     */
    private OperatorDetails selectedProduct = null;

    private void loadProducts() {

        // The spinner is shown for each product load, including reloads after switching operator.
        binding.productsLoading.setVisibility(View.VISIBLE);
        String msg = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
        String signature = "";
        try {
            signature = AppUtils.generateToken(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        // The product query is keyed by country id, operator code and the mobile number from the
        // launching intent.
        Call<JsonObject> call = apiService.listTopupProducts(DbFacade.getPhoneNumber(), signature,
                selectedCountry.getCountryId(), selectedOperator.getCode(), getIntent().getStringExtra("mobileNo"));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                binding.productsLoading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<OperatorDetails>>() {
                    }.getType();
                    products = gson.fromJson(
                            response.body().get("data"),
                            listType
                    );

                    binding.productsLayout.setVisibility(View.VISIBLE);
                    // Each successful load installs a fresh adapter, so the grid shows only the
                    // current operator's products.
                    binding.productsRecycler.setAdapter(new ProductAdapter(products, OperatiorSelectionActivity.this));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                binding.productsLoading.setVisibility(View.GONE);
                // The products shown are the previous operator's, so none of them may be picked.
                binding.productsRecycler.setAdapter(null);
            }
        });
    }

    private void setupViews() {

        // Must run before loadOperators, which dereferences selectedCountry.
        selectedCountry = getIntent().getParcelableExtra("selectedCountry");

        // Products are laid out two per row.
        binding.productsRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        ((DefaultItemAnimator) binding.productsRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        loadOperators();

        binding.operatorLayout.setOnClickListener(view -> {
            if (operators != null && operators.size() > 0) {
                // The true flag makes the sheet list operators rather than countries.
                SelectionSheetFragment selectionSheetFragment = SelectionSheetFragment.newOperatorInstance(operators, true);
                selectionSheetFragment.show(getSupportFragmentManager(), SelectionSheetFragment.TAG);
            } else {
                Toast.makeText(getApplicationContext(), "No Operators to select", Toast.LENGTH_SHORT).show();
            }
        });

        binding.toolbar.setNavigationOnClickListener(view -> {
            finish();
        });

        binding.nextButton.setOnClickListener(view -> {
            if (selectedProduct != null) {

                Intent intent = new Intent(this, ProdcutPreviewActivity.class);
                // The operator travels under the selectedCountry key, and ProdcutPreviewActivity
                // reads that key back as an Operator, so the two sides must use the same key.
                intent.putExtra("selectedCountry", selectedOperator);
                intent.putExtra("mobileNo", getIntent().getStringExtra("mobileNo"));
                // The preview reads the chosen product for its price, fee and labels.
                intent.putExtra("selectedProduct", selectedProduct);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "Please select recharge value", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadOperators() {

        binding.operatorLoading.setVisibility(View.VISIBLE);
        String msg = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
        String signature = "";
        try {
            signature = AppUtils.generateToken(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        Call<JsonObject> call = apiService.listTopupOperators(DbFacade.getPhoneNumber(), signature,
                selectedCountry.getCountryId());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                binding.operatorLoading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Operator>>() {
                    }.getType();
                    // Operators come from the data member of the response body; a missing or null
                    // member leaves operators null.
                    operators = gson.fromJson(
                            response.body().get("data"),
                            listType
                    );

                    // The operator row is shown even for an empty list. In that case no operator
                    // is chosen, no products load, and tapping the row shows a toast.
                    binding.operatorLayout.setVisibility(View.VISIBLE);
                    if (operators != null && operators.size() > 0) {
                        binding.operatorNameText.setText(operators.get(0).getName());
                        // Glide caches the logo on disk with strategy ALL, which keeps both the
                        // downloaded source and the transformed image.
                        RequestBuilder<Drawable> builder = Glide.with(getApplicationContext())
                                .load(operators.get(0).getImageUrl());
                        builder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
                        builder.into(binding.operatorImage);
                        // The first operator is selected by default so its products load without
                        // any user action.
                        selectedOperator = operators.get(0);
                        loadProducts();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                binding.operatorLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemSelected(Object item) {
        // The cast holds because this screen only opens the operator sheet.
        selectedOperator = (Operator) item;
        binding.operatorNameText.setText(selectedOperator.getName());
        RequestBuilder<Drawable> builder = Glide.with(getApplicationContext())
                .load(selectedOperator.getImageUrl());
        builder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
        builder.into(binding.operatorImage);

        // A product picked for the previous operator is not one of this operator's products.
        selectedProduct = null;
        loadProducts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_operatior_selection);

        setupViews();
    }

    @Override
    public void onProductSelected(OperatorDetails operatorDetails) {
        // Called by ProductAdapter when a product is tapped. The next button reads this value.
        selectedProduct = operatorDetails;
    }
}

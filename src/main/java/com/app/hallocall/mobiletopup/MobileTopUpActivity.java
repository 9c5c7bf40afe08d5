/*
 * First step of the mobile top-up flow. It fetches the list of top-up countries, lets the user
 * pick one from a bottom sheet and enter a mobile number, then hands both to
 * OperatiorSelectionActivity. onCreate binds the layout and calls setupListeners, which starts the
 * country request and wires the buttons. The request callback fills countries, the country tap
 * reads that list, and onItemSelected sets selectedCountry. The next button then reads
 * selectedCountry and the number field.
 */
package com.app.hallocall.mobiletopup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.account.DbFacade;
import app.databinding2.BaseTopUpBinding;
import app.network.ApiService;
import app.network.ApiServiceFactory;

import com.app.hallocall.R;
import com.app.hallocall.mobiletopup.Models.Country;
import com.app.hallocall.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MobileTopUpActivity extends AppCompatActivity implements SelectionSheetFragment.ItemClickListener {

    private BaseTopUpBinding binding;
    /**
     * Replaced wholesale by the parsed response. Gson yields null when the data member is missing
     * or null, which the country tap guards against.
     */
    private List<Country> countries = new ArrayList<>();
    /**
     * Stays null until a country is picked in the sheet, and the next button refuses to continue
     * while it is null.
     */
    private Country selectedCountry = null;

    private void loadCountries() {
        // The request signature is a token over the phone number followed by the random id. If
        // generation throws, the call still goes out with the initial empty signature.
        String msg = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
        String signature = "";
        try {
            signature = AppUtils.generateToken(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        Call<JsonObject> call = apiService.getTopUpCountries(DbFacade.getPhoneNumber(), signature);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The spinner is hidden on both success and failure, but this is the only place
                // that makes the input area visible, and only for a successful response.
                binding.progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    binding.inputLayout.setVisibility(View.VISIBLE);
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Country>>() {
                    }.getType();
                    // The country list is read from the data member of the response body.
                    countries = gson.fromJson(
                            response.body().get("data"),
                            listType
                    );
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                binding.progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setupListeners() {

        loadCountries();

        binding.spinnerCountry.setOnClickListener(view -> {


            // A tap before the request finishes, or after it failed or returned no data, sees an
            // empty or null list and only shows a toast.
            if (countries != null && countries.size() > 0) {
                SelectionSheetFragment selectionSheetFragment = SelectionSheetFragment.newCountryInstance(countries);
                selectionSheetFragment.show(getSupportFragmentManager(), SelectionSheetFragment.TAG);
            } else {
                Toast.makeText(getApplicationContext(), "No Countries to select", Toast.LENGTH_SHORT).show();
            }
        });

        binding.toolbarTopUp.setNavigationOnClickListener(view -> {
            finish();
        });

        binding.nextBtn.setOnClickListener(view -> {

            if (selectedCountry == null) {
                Toast.makeText(getApplicationContext(), "Please select Country", Toast.LENGTH_SHORT).show();
                return;
            }

            // onItemSelected pre-fills the field with the country code, so this fires only if the
            // user cleared it. The length is checked before trimming, so a field of only spaces
            // passes.
            if (binding.mobileNumberEdt.getText().toString().length() == 0) {
                binding.mobileNumberEdt.setError("Please enter mobile number");
                return;
            }

            Intent intent = new Intent(this, OperatiorSelectionActivity.class);
            // Country is passed as a parcelable extra, and OperatiorSelectionActivity reads it
            // back under the same key.
            intent.putExtra("selectedCountry", selectedCountry);
            intent.putExtra("mobileNo", binding.mobileNumberEdt.getText().toString().trim());
            startActivity(intent);
        });
    }


    @Override
    public void onItemSelected(Object item) {
        // Called by the sheet with the tapped item. The cast holds because this activity only
        // opens the country sheet.
        selectedCountry = (Country) item;
        binding.countryCodeTv.setText(selectedCountry.getName() + "(" + selectedCountry.getCode() + ")");
        // Pre-fills the number with the country code and puts the cursor after it, e.g. a code of
        // "+44" leaves the cursor at index 3, ready for the remaining digits.
        binding.mobileNumberEdt.setText(selectedCountry.getCode());
        binding.mobileNumberEdt.setSelection(selectedCountry.getCode().length());
        binding.mobileNumberEdt.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_mobile_top_up);

        setupListeners();
    }
}

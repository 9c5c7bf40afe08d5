package com.app.hallocall.did;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.hallocall.R;
import com.app.hallocall.activity.ZoneSelectActivity;
import com.app.hallocall.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.account.DbFacade;
import app.databinding2.NumberListBindingBase;
import app.network.ApiService;
import app.network.ApiServiceFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets the user pick a country and a city, fetch the numbers on offer, filter them, and open the
 * purchase screen. Request code 10 is the country picker and 12 is the purchase screen.
 */
public class DIDNumbersLISTActivity extends AppCompatActivity implements DidNumberListener {
    private NumberListBindingBase binding;
    private List<DidNumber> numbers = new ArrayList<>();
    /**
     * Stays null until a country is chosen, and the get-numbers button refuses to load while it is
     * null. An unmatched country name gives "" rather than null, so that check does not catch it.
     */
    private String countryCode = null;
    /**
     * Holds the spinner's display text, not a CityInfo. loadNumbers turns the literal "All" into
     * null so the city filter is dropped.
     */
    private String selectedCity = null;
    private List<CityInfo> cities = new ArrayList<>();
    private DidNumberAdapter numberAdapter;

    @Override
    public void onDeleteClicked(DidNumber didNumber, int position) {
    }

    @Override
    public void onNumberSelected(DidNumber didNumber) {
       // The caller's isNumberAvailable flag is passed on unchanged. Request code 12 lets
       // onActivityResult close this screen as well once a purchase reports RESULT_OK.
       startActivityForResult(new Intent(DIDNumbersLISTActivity.this, PurchaseDIDNumberActivity.class).putExtra("DIDData", didNumber)
               .putExtra("isNumberAvailable", getIntent().getBooleanExtra("isNumberAvailable", false)),12);
    }

    /**
     * Spinner entries follow the cities order, so "All" is at index 0 whenever the server returned
     * cities and is therefore the default selection.
     */
    private void populateCitySpinner() {
        List<String> cityNames = new ArrayList<>();
        for (CityInfo city : cities) {
            cityNames.add(city.getCity());
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.city_spinner, cityNames);
        binding.cityNameSpinner.setAdapter(adapter);
        binding.cityNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The text is compared against "All" in loadNumbers, so the label must match that
                // literal exactly.
                selectedCity = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    private void loadCities() {
        // Clearing matters on the failure and non-200 paths, which append "All" to this same list.
        // The success path replaces the list instead.
        cities.clear();
        ProgressDialog progressDialog = new ProgressDialog(this, R.style.ProgressDialogSytle);
        progressDialog.setMessage("Please wait getting cities");
        progressDialog.setCancelable(false);
        // If token generation throws, the request still goes out with an empty token.
        String token = "";
        try {
            token = AppUtils.generateToken(DbFacade.getPhoneNumber() + DbFacade.getRandomId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.show();
        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        apiService.listCities(DbFacade.getPhoneNumber(), token, countryCode).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                // Even on a network failure the spinner gets a single "All" entry, so a search can
                // still run without a city filter.
                cities.add(new CityInfo("All"));
                populateCitySpinner();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                boolean status = (response != null) && (response.isSuccessful());
                if (status && (response.code() == 200)) {
                    // The city list is expected under data.message in the response body.
                    JsonElement message = response.body().get("data").getAsJsonObject().get("message");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CityInfo>>() {
                    }.getType();
                    // This replaces the list instance, so "All" below is added to the parsed list
                    // and not to the cleared one.
                    cities = gson.fromJson(message, type);

                    if (cities != null && (cities.size() > 0)) {
                        // A non-empty result gets "All" prepended. An empty or missing result
                        // ends up with "All" as its only entry.
                        cities.add(0, new CityInfo("All"));
                    } else {
                        if (cities == null) {
                            cities = new ArrayList<>();
                        }
                        cities.add(new CityInfo("All"));
                    }
                } else {
                    cities.add(new CityInfo("All"));
                }
                populateCitySpinner();
            }
        });
    }

    private void loadNumbers() {
        // Switches from the country/city form to the results view. onBackPressed switches back.
        binding.searchLayout.setVisibility(View.VISIBLE);
        binding.getNumberLayout.setVisibility(View.GONE);
        ProgressDialog progressDialog = new ProgressDialog(this, R.style.ProgressDialogSytle);
        progressDialog.setMessage("Please wait getting results");
        progressDialog.setCancelable(false);
        String token = "";
        try {
            token = AppUtils.generateToken(DbFacade.getPhoneNumber() + DbFacade.getRandomId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.show();
        // "All" is sent as null, meaning no city filter. The field stays null afterwards until the
        // spinner fires again.
        if (selectedCity != null && selectedCity.equals("All")) {
            selectedCity = null;
        }
        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        apiService.listNumbers(DbFacade.getPhoneNumber(), token, countryCode, selectedCity).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                // A failure, a non-200 reply and an empty list all end in the same state: no-data
                // text shown, list and search box hidden.
                binding.noDataFoundTv.setVisibility(View.VISIBLE);
                binding.didRecyclerView.setVisibility(View.GONE);
                binding.searchRelativeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                boolean status = (response != null) && (response.isSuccessful());
                if (status && (response.code() == 200)) {
                    JsonElement message = response.body().get("data").getAsJsonObject().get("message");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<DidNumber>>() {
                    }.getType();
                    numbers = gson.fromJson(message, type);
                    if (numbers != null && (numbers.size() > 0)) {
                        // Shown again because an earlier empty or failed search may have hidden
                        // them.
                        binding.noDataFoundTv.setVisibility(View.GONE);
                        binding.didRecyclerView.setVisibility(View.VISIBLE);
                        binding.searchRelativeLayout.setVisibility(View.VISIBLE);
                        // The adapter is created only when results are non-empty, which is why
                        // filterNumbers checks it for null.
                        numberAdapter = new DidNumberAdapter(DIDNumbersLISTActivity.this, numbers, true,DIDNumbersLISTActivity.this);
                        binding.didRecyclerView.setAdapter(numberAdapter);
                    } else {
                        binding.noDataFoundTv.setVisibility(View.VISIBLE);
                        binding.didRecyclerView.setVisibility(View.GONE);
                        binding.searchRelativeLayout.setVisibility(View.GONE);
                    }
                } else {
                    binding.noDataFoundTv.setVisibility(View.VISIBLE);
                    binding.didRecyclerView.setVisibility(View.GONE);
                    binding.searchRelativeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupListeners() {
        binding.didRecyclerView.setLayoutManager(new LinearLayoutManager(DIDNumbersLISTActivity.this));
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        binding.getNumbersBtn.setOnClickListener(v -> {
            if (countryCode == null) {
                Toast.makeText(getApplicationContext(), "Please select Country", Toast.LENGTH_SHORT).show();
                return;
            }
            loadNumbers();
        });
        binding.countryCodeLayout.setOnClickListener(v -> startActivityForResult(new Intent(DIDNumbersLISTActivity.this, ZoneSelectActivity.class), 10));
        binding.searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cancel control is shown only while there is search text.
                binding.searchCancelTv.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including clearing the text, which matches every item and
                // restores the full list.
                filterNumbers(s.toString());
            }
        });
    }

    /**
     * Always filters from the full last result, so typing more narrows it and deleting widens it.
     * The match is a case-insensitive substring on number, country or city; for example "lon"
     * matches city "London".
     */
    private void filterNumbers(String s) {
        List<DidNumber> filterNumberList = new ArrayList<>();
        for (DidNumber item : numbers) {
            if (item.getNumber().toLowerCase().contains(s.toLowerCase()) ||
                    item.getCountry().toLowerCase().contains(s.toLowerCase()) ||
                    item.getCity().toLowerCase().contains(s.toLowerCase())) {
                filterNumberList.add(item);
            }
        }
        if (numberAdapter != null)
            numberAdapter.setItems(filterNumberList);
        if (filterNumberList.size() > 0) {
            binding.noDataFoundTv.setVisibility(View.GONE);
            binding.didRecyclerView.setVisibility(View.VISIBLE);
        } else {
            binding.didRecyclerView.setVisibility(View.GONE);
            binding.noDataFoundTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_didnumbers_list);
        setupListeners();
    }

    // Looks up the upper-cased code (first field) of the CountryCodes entry whose third field matches the name
    public String getCountryCode(String name) {
        String isoCode = "";
        // Entries are comma-separated. Field 2 is matched after trimming, and field 0 is returned
        // upper-cased. The result is "" when nothing matches.
        String[] countryCodeArray = getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodeArray.length; i++) {
            String[] countryValue = countryCodeArray[i].split(",");
            // An entry with fewer than three fields throws ArrayIndexOutOfBoundsException here.
            if (countryValue[2].trim().equalsIgnoreCase(name.trim())) {
                isoCode = countryValue[0].toUpperCase();
                break;
            }
        }
        return isoCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker is left without a result. resultCode is not checked for
        // this request.
        if (requestCode == 10 && data != null) {
            if (data.hasExtra(getString(R.string.zone_intent_zone))) {
                String countryName = data.getStringExtra(getString(R.string.zone_intent_zone));
                // The country name is the text before the first '('
                String[] countryStrings = countryName.split("\\(");
                // For "India (+91)" the first part is "India ". getCountryCode trims it before
                // comparing, but the label below keeps the space.
                countryCode = getCountryCode(countryStrings[0]);
                binding.countryCodeTv.setText((countryStrings[0] == null || countryStrings[0].isEmpty()) ? "" : countryStrings[0]);
                // Cities are reloaded for each newly chosen country.
                loadCities();
            }
        }else if (requestCode == 12 && resultCode == RESULT_OK) {
            // Passes success on so the screen that opened this one can react, for example
            // DNDNumbersActivity reloading under request code 5.
            setResult(RESULT_OK,new Intent());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves only from the search form. From the results view it first returns to the
        // form.
        if (binding.getNumberLayout.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            binding.getNumberLayout.setVisibility(View.VISIBLE);
            binding.searchLayout.setVisibility(View.GONE);
        }
    }
}

/*
 * Lets the user choose a wallet currency: it shows the stored choice with a flag, loads the
 * currency list from the server, filters it by name as the user types, and saves the pick.
 * onCreate fills the header from the "Currency" preference and then calls fetchCurrencies, whose
 * async callback replaces the currencies field and attaches a new adapter. The search watcher and
 * filterCurrencies both read that field, so until the response arrives they only see an empty
 * list. onSelect stores the chosen currency and its symbol from a bundled asset, sets the
 * UpdateBalance flag and closes the screen.
 */
package com.app.hallocall.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppPreferences;
import com.app.hallocall.utils.AppUtils;

import app.account.DbFacade;
import app.adapters.WalletCurrencyAdapter;
import app.callback.ItemActionListener;
import app.databinding2.BaseWalletCurrencyBinding;
import app.model.CurrencyInfo;
import app.model.CurrencySymbol;
import app.network.ApiService;
import app.network.ApiServiceFactory;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletCurrencyActivity extends AppCompatActivity implements ItemActionListener {

    private BaseWalletCurrencyBinding binding;
    AppPreferences prefs;
    /**
     * Starts as an empty list so searching before the server answers finds nothing instead of
     * failing; the fetch callback replaces it with the server list.
     */
    private List<CurrencyInfo> currencies = new ArrayList<>();
    WalletCurrencyAdapter adapter;

    /**
     * Matches names case-insensitively by substring; for example the query "dol" matches "US
     * Dollars". If the fetch has not returned yet, adapter is still null and the filtered list is
     * dropped, leaving the view unchanged.
     */
    private void filterCurrencies(String query) {
        List<CurrencyInfo> filteredCurrencies = new ArrayList<>();
        for (CurrencyInfo currency : currencies) {
            if (currency.getCurrencyName().toLowerCase().contains(query.toLowerCase())) {
                filteredCurrencies.add(currency);
            }
        }
        if (currencies != null && adapter != null)
            adapter.setCountries(filteredCurrencies);
    }

    private void fetchCurrencies() {

        // The token is derived from the phone number followed by the random id; if generateToken
        // throws, the request is still sent with an empty key.
        String source = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
        String key = "";
        try {
            key = AppUtils.generateToken(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiServiceFactory.createRetrofit().create(ApiService.class).getCurrencyConversion(DbFacade.getPhoneNumber(), key, "0").enqueue(new Callback<JsonObject>() {
            // A failed request changes nothing, so the list stays empty and search finds no
            // matches.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<CurrencyInfo>>() {
                    }.getType();
                    // Expects a body shaped like {"data":{"message":[...]}}, where the array holds
                    // CurrencyInfo objects.
                    JsonElement currencyList = response.body().get("data").getAsJsonObject().get("message");
                    currencies = gson.fromJson(currencyList, listType);
                    // Replaces currencies before building the adapter, so later filtering and
                    // clearing the search both work on the server list.
                    adapter = new WalletCurrencyAdapter(currencies, getApplicationContext(), WalletCurrencyActivity.this);
                    binding.currencyList.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_wallet_currency);
        prefs = new AppPreferences(getApplicationContext());
        String currencyJson = prefs.getString("Currency");
        CurrencyInfo currency = new Gson().fromJson(currencyJson, CurrencyInfo.class);
        int id;
        if (currency != null) {
            binding.currencyName.setText(currency.getCurrencyName());
            binding.currencyCode.setText(currency.getCurrencyCode());
            // Builds a drawable name from a string prefix plus the dialing code returned by
            // findCountryCode. If no drawable has that name, getIdentifier returns 0. The checks
            // below run in order, so a currency that matches several of them gets the first one.
            id = getResources().getIdentifier(getString(R.string.dialpad_kodatel_message) + findCountryCode(currency.getCountryCode()), getString(R.string.dialpad_drawable_message), getPackageName());
            // Canada, Australia and Russia use dedicated flag drawables
            if (currency.getCountryCode().equalsIgnoreCase("CA") || currency.getCurrencyName().toLowerCase().contains("canad"))
                id = getResources().getIdentifier(getString(R.string.dialpad_kodatel_message) + "1587", getString(R.string.dialpad_drawable_message), getPackageName());
            else if (currency.getCountryCode().equalsIgnoreCase("AU") || currency.getCurrencyName().toLowerCase().contains("australia"))
                id = getResources().getIdentifier(getString(R.string.dialpad_kodatel_message) + "61", getString(R.string.dialpad_drawable_message), getPackageName());
            else if (currency.getCountryCode().equalsIgnoreCase("RU") || currency.getCurrencyName().toLowerCase().contains("russia") || currency.getCurrencyName().toLowerCase().contains("ruble"))
                id = getResources().getIdentifier(getString(R.string.dialpad_kodatel_message) + "russia", getString(R.string.dialpad_drawable_message), getPackageName());

            binding.flagImage.setImageResource(id);

        } else {
            // Used when no currency has been stored yet, or when the stored JSON parses to null.
            binding.currencyName.setText("US Dollars");
            binding.currencyCode.setText("USD");
            binding.flagImage.setImageResource(R.drawable.tringy_1);
        }
        fetchCurrencies();
        // Retrofit delivers the enqueue callback later on the main thread, so the layout manager
        // is in place before any adapter is attached.
        binding.currencyList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Clearing the search rebuilds the adapter from the full list rather than
                // filtering with an empty query.
                if (editable.toString().length() > 0) {
                    filterCurrencies(editable.toString());
                } else {
                    adapter = new WalletCurrencyAdapter(currencies, getApplicationContext(), WalletCurrencyActivity.this);
                    binding.currencyList.setAdapter(adapter);
                }
            }
        });
        binding.toolbar.setNavigationOnClickListener(view -> finish());
    }


    /**
     * Each array entry is split on commas, and the first field is compared case-insensitively with
     * the trimmed ISO code. For example, an entry "US,1" matched by "us" returns "1". The second
     * field is returned untrimmed, and an empty string is returned when nothing matches.
     */
    private String findCountryCode(String iso) {

        String countryCode = "";
        String[] entries = getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < entries.length; i++) {
            String[] parts = entries[i].split(",");
            if (parts[0].trim().equalsIgnoreCase(iso.trim())) {
                countryCode = parts[1];
                break;
            }
        }
        return countryCode;
    }

    /**
     * Joins lines with no separator, so the line breaks in the asset are lost. Returns null if
     * opening or reading fails. Closing the reader in finally also closes the asset stream.
     */
    public String readAsset(String fileName) {
        String tContents = null;
        InputStreamReader isr = null;

        try {
            BufferedReader br;
            StringBuilder totalReplyBuffer;
            String readString;
            isr = new InputStreamReader(getResources().getAssets().open(fileName));
            br = new BufferedReader(isr);
            totalReplyBuffer = new StringBuilder();
            while ((readString = br.readLine()) != null) {
                totalReplyBuffer.append(readString);
            }
            tContents = totalReplyBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tContents;
    }

    @Override
    public void onSelect(Object obj) {
        // The adapter is expected to pass a CurrencyInfo; the currency is saved as JSON before its
        // symbol is looked up.
        CurrencyInfo info = (CurrencyInfo) obj;
        Gson gson = new Gson();
        String json = gson.toJson(info);
        AppPreferences pref = new AppPreferences(getApplicationContext());
        pref.putString("Currency", json);
        Type listType = new TypeToken<List<CurrencySymbol>>() {
        }.getType();
        // Codes are compared case-insensitively and the first match wins. When no entry matches,
        // the "Symbol" preference keeps its previous value.
        List<CurrencySymbol> list = gson.fromJson(readAsset("countries.json"), listType);
        for (CurrencySymbol currencySymbol : list) {
            if (currencySymbol.getCode().equalsIgnoreCase(info.getCurrencyCode())) {
                Log.i("WalletCurrencyActivity", "itemSelected: " + currencySymbol.getCode() + " " + info.getCurrencyCode());
                new AppPreferences(getApplicationContext()).putString("Symbol", currencySymbol.getSymbol());
                break;
            }
        }
        // Other screens receive the selection only through these stored preferences, set before
        // the activity finishes.
        prefs.putBoolean("UpdateBalance", true);
        finish();
    }

    /**
     * Only selection matters on this screen, so this callback is left empty.
     */
    @Override
    public void onAction(Object obj, int position) {
    }
}

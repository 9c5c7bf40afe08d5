/*
 * Shows call and SMS rates for one country at a time, split across outgoing-call, incoming-call
 * and SMS tabs. A country can be picked from the autocomplete, by a search action, or as a result
 * from ZoneSelectActivity; its name and code are resolved from the CountryCodes2 string array and
 * passed to loadRates. loadRates fetches a JSON object through Retrofit, reads its data.message
 * into a RateTable and stores the four rate lists in fields. Only the outgoing-call list is bound
 * right away; each tab listener binds its own list from the stored fields when clicked. A progress
 * dialog is shown before each request and dismissed in both callbacks.
 */
package com.app.hallocall.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppLogger;
import com.app.hallocall.utils.AppUtils;

import app.account.DbFacade;
import app.adapters.RateAdapter;
import app.databinding2.RatesBaseBinding;
import app.model.RateEntry;
import app.model.RateTable;
import app.network.ApiService;
import app.network.ApiServiceFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallRatesActivity extends androidx.appcompat.app.AppCompatActivity {

    private final String logTag = CallRatesActivity.class.getSimpleName();
    private RatesBaseBinding binding;
    /**
     * Replaced on each showProgress call, so dismissProgress closes whichever dialog this field
     * last pointed to.
     */
    private ProgressDialog progressDialog;

    /**
     * The four lists start empty, so a tab clicked before any response arrives falls into its
     * no-rates branch. loadRates replaces them with the RateTable's lists on success.
     */
    private List<RateEntry> outboundCallRates = new ArrayList<>();
    private List<RateEntry> inboundCallRates = new ArrayList<>();
    private List<RateEntry> outboundSmsRates = new ArrayList<>();
    private List<RateEntry> inboundSmsRates = new ArrayList<>();

    //Get call and sms rates
    private void loadRates(final int callingCode, final String countryName, String countryCode) {
        // The request credential is the phone number followed by the random id, hashed with
        // generateToken before being put in the URL.
        String password = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
        AppLogger.logger.debug(logTag, "Password");
        // Stays empty if generateToken throws, and the request is then sent with an empty password
        // value.
        String generatedPass = "";
        try {
            generatedPass = AppUtils.generateToken(password);
            AppLogger.logger.debug(logTag, "Password after SHA");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is not cancelable, so it covers the screen until onResponse or onFailure
        // calls dismissProgress.
        showProgress("Please wait getting Rates..");
        // The leading "+" of the phone number is percent-encoded as %2B so the query string does
        // not read it as a space. The country name goes through Uri.encode because names can
        // contain spaces or other reserved characters.
        String url = "https://api.voip-service.example:4443/api/getcountrycallsmsratesapp/?username=" + DbFacade.getPhoneNumber().replace("+", "%2B") + "&password=" + generatedPass + "&countryname=" + Uri.encode(countryName) + "&countrycode=" + countryCode;
        // enqueue runs the request asynchronously. Retrofit on Android delivers both callbacks on
        // the main thread, which is why they can touch views directly.
        ApiServiceFactory.createRetrofit().create(ApiService.class).getFromUrl(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgress();
                // Non-2xx responses and empty bodies only dismiss the dialog, leaving the
                // previously loaded lists and views in place.
                if (response.isSuccessful() && response.body() != null && response.code()==200) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<RateTable>() {
                    }.getType();
                    // The rates sit under data.message of the response body, and Gson maps that
                    // element onto RateTable using the TypeToken's type.
                    RateTable rateTable = gson.fromJson(response.body().get("data").getAsJsonObject().get("message"), type);
                    if (rateTable != null) {
                        outboundCallRates = rateTable.getOutboundCallRates();
                        inboundCallRates = rateTable.getInboundCallRates();
                        outboundSmsRates = rateTable.getOutboundSmsRates();
                        inboundSmsRates = rateTable.getInboundSmsRates();
                        // Only the outgoing-call view is refreshed here; the other three lists are
                        // bound when their tab is clicked.
                        if(outboundCallRates.size()>0){
                            binding.noRatesText.setVisibility(View.GONE);
                            binding.outCallsLayout.setVisibility(View.VISIBLE);
                            binding.ratesRecycler.setAdapter(new RateAdapter(outboundCallRates, getApplicationContext(), RateAdapter.OUTGOING_CALL));
                        }else{
                            binding.noRatesText.setVisibility(View.VISIBLE);
                            binding.outCallsLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network or parsing failure only the dialog is closed; the stored lists and
                // views keep their previous content.
                dismissProgress();
            }
        });
    }


    private void initViews() {
        // The outgoing-calls tab starts selected, matching the list that loadRates binds when the
        // first response arrives.
        binding.outGoingCallsText.setSelected(true);
        // Each recycler gets its layout manager once here, before loadRates or a tab listener sets
        // any adapter.
        binding.ratesRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.incallRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.smsRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.receiveSmsRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Each tab listener marks its own label selected, clears the other two and shows only its
        // layout. It then chooses between its recycler and a no-rates text by the size of the
        // stored list, building a new RateAdapter on every click.
        binding.outGoingCallsText.setOnClickListener(view -> {
            binding.outGoingCallsText.setSelected(true);
            binding.incomingCallsText.setSelected(false);
            binding.smsText.setSelected(false);
            binding.incomingCallLayout.setVisibility(View.GONE);
            binding.outCallsLayout.setVisibility(View.VISIBLE);
            binding.smsLayout.setVisibility(View.GONE);
            binding.spinnerLayout.setVisibility(View.VISIBLE);
            if (outboundCallRates.size() > 0) {
                binding.noRatesText.setVisibility(View.GONE);
                binding.outCallsLayout.setVisibility(View.VISIBLE);
                binding.ratesRecycler.setAdapter(new RateAdapter(outboundCallRates, getApplicationContext(), RateAdapter.OUTGOING_CALL));
            } else {
                binding.noRatesText.setVisibility(View.VISIBLE);
                binding.outCallsLayout.setVisibility(View.GONE);
            }
        });

        binding.smsText.setOnClickListener(view -> {
            binding.outGoingCallsText.setSelected(false);
            binding.incomingCallsText.setSelected(false);
            binding.smsText.setSelected(true);
            // The SMS tab hides the country spinner and the shared noRatesText, because outgoing
            // and incoming SMS each have their own empty-state text.
            binding.spinnerLayout.setVisibility(View.GONE);
            binding.incomingCallLayout.setVisibility(View.GONE);
            binding.outCallsLayout.setVisibility(View.GONE);
            binding.smsLayout.setVisibility(View.VISIBLE);
            binding.noRatesText.setVisibility(View.GONE);
            if (outboundSmsRates.size() > 0) {
                binding.noOutSmsRatesText.setVisibility(View.GONE);
                binding.smsRecycler.setVisibility(View.VISIBLE);
                binding.smsRecycler.setAdapter(new RateAdapter(outboundSmsRates, getApplicationContext(), RateAdapter.OUTGOING_SMS));
            } else {
                binding.smsRecycler.setVisibility(View.GONE);
                binding.noOutSmsRatesText.setVisibility(View.VISIBLE);
            }
            if (inboundSmsRates.size() > 0) {
                binding.noInSmsRatesText.setVisibility(View.GONE);
                binding.receiveSmsRecycler.setVisibility(View.VISIBLE);
                binding.receiveSmsRecycler.setAdapter(new RateAdapter(inboundSmsRates, getApplicationContext(), 3));
            } else {
                binding.receiveSmsRecycler.setVisibility(View.GONE);
                binding.noInSmsRatesText.setVisibility(View.VISIBLE);
            }
        });

        binding.incomingCallsText.setOnClickListener(view -> {
            binding.outGoingCallsText.setSelected(false);
            binding.incomingCallsText.setSelected(true);
            binding.smsText.setSelected(false);
            // Incoming calls use noRatesText as their empty state, the same view the outgoing tab
            // uses.
            binding.spinnerLayout.setVisibility(View.GONE);
            binding.incomingCallLayout.setVisibility(View.VISIBLE);
            binding.outCallsLayout.setVisibility(View.GONE);
            binding.smsLayout.setVisibility(View.GONE);
            if (inboundCallRates.size() > 0) {
                binding.noRatesText.setVisibility(View.GONE);
                binding.incomingCallLayout.setVisibility(View.VISIBLE);
                binding.incallRecycler.setAdapter(new RateAdapter(inboundCallRates, getApplicationContext(), RateAdapter.INCOMING_CALL));
            } else {
                binding.noRatesText.setVisibility(View.VISIBLE);
                binding.incomingCallLayout.setVisibility(View.GONE);
            }
        });

        binding.spinnerCountryLayout.setOnClickListener(view -> {
            Intent zoneIntent = new Intent();
            zoneIntent.setClass(getApplicationContext(), ZoneSelectActivity.class);
            zoneIntent.putExtra("forRates", true);
            // Request code 999 is the value onActivityResult checks to recognise the country
            // chosen in ZoneSelectActivity.
            startActivityForResult(zoneIntent, 999);
        });

        binding.toolbarRates.setNavigationOnClickListener(view -> {
            finish();
        });

        // The label, the search box text and the first loadRates call all start on the same
        // default country.
        binding.countryCodeText.setText("Afghanistan(+93)");

        ArrayList<String> countryNames = getCountryNames();
        ArrayAdapter countryAdapter = new ArrayAdapter(this, R.layout.single_list_item,countryNames);
        // A threshold of 1 makes suggestions appear after the first typed character.
        binding.countrySearchEdit.setThreshold(1);
        binding.countrySearchEdit.setAdapter(countryAdapter);
        binding.countrySearchEdit.setOnItemClickListener((adapterView, view, position, id) -> {
            // Items have the form Name(+code), as built by getCountryNames, so splitting on "("
            // leaves the name in parts[0]; for example "Name(+93)" gives "Name".
            String countryString = adapterView.getItemAtPosition(position).toString();
            String[] parts = countryString.split("\\(");
            String countryName = parts[0];
            hideKeyboard();
            // The name passes through getCountryName so the request uses the array's own spelling,
            // and getCountryCode supplies the matching code.
            loadRates(0,getCountryName(countryName) ,getCountryCode(countryName));
        });

        binding.countrySearchEdit.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The text may still end in the "(+code)" of a picked item; the name is the part before "(".
                String countryName = binding.countrySearchEdit.getText().toString().split("\\(")[0].trim();
                // Unlike the item-click path, free text is sent as typed rather than normalised by
                // getCountryName. A partial name can still get a code through getCountryCode's
                // substring fallback.
                loadRates(0,countryName,getCountryCode(countryName));
                handled = true;
            }
            // Returning false for other actions leaves them to the default editor handling.
            return handled;
        });

        binding.countrySearchEdit.setText("Afghanistan(+93)");

        // Fetching here, after every listener and layout manager is in place, fills the
        // outgoing-call list for the default country on first display.
        loadRates(93,"Afghanistan","AF");

    }

    private void showProgress(String message) {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            // A dim amount of 0 keeps the screen behind the dialog undimmed.
            progressDialog.getWindow().setDimAmount(0.0f);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // The token comes from the search field, so the keyboard opened for it closes once a
            // suggestion is picked.
            inputMethodManager.hideSoftInputFromWindow(binding.countrySearchEdit.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Get country list item
    public ArrayList<String> getCountryNames() {
        ArrayList<String> countryNames = new ArrayList<>();
        // Each CountryCodes2 entry is comma-separated: the country code is in field 0, the number
        // shown after "+" is in field 1 and the name is in field 2. For example, an entry shaped
        // like "xx,93,Name" becomes "Name(+93)".
        String[] countryCodes = getResources().getStringArray(R.array.CountryCodes2);
        for (int i = 0; i < countryCodes.length; i++) {
            String[] fields = countryCodes[i].split(",");
            String name = fields[2] + "(+" + fields[1] + ")";
            countryNames.add(name);
        }
        return countryNames;
    }

    public String getCountryName(String name){
        String[] countryCodes = getResources().getStringArray(R.array.CountryCodes2);
        for (int i = 0; i < countryCodes.length; i++) {
            String[] fields = countryCodes[i].split(",");
            // Matching ignores case and surrounding spaces and returns the array's own spelling.
            // When nothing matches, the result is an empty string.
            if (fields[2].trim().equalsIgnoreCase(name.trim())) {
                return fields[2];
            }
        }
        return "";
    }

    //Get country code
    public String getCountryCode(String countryName) {
        String countryCode = "";
        String[] countryCodes = getResources().getStringArray(R.array.CountryCodes2);
        for (int i = 0; i < countryCodes.length; i++) {
            String[] fields = countryCodes[i].split(",");
            // An exact case-insensitive name match is tried first. Only if that finds nothing does
            // the second loop accept the first entry whose name contains the input, so "land"
            // resolves to whichever such entry comes first in array order.
            if (fields[2].trim().equalsIgnoreCase(countryName.trim())) {
                countryCode = fields[0];
                break;
            }
        }
        if (countryCode.equals("")) {
            for (int i = 0; i < countryCodes.length; i++) {
                String[] fields = countryCodes[i].split(",");
                if (fields[2].trim().toLowerCase().contains(countryName.trim().toLowerCase())) {
                    countryCode = fields[0];
                    break;
                }
            }
        }
        // The code is upper-cased for the request; with no match in either loop, this returns an
        // empty string.
        return countryCode.toUpperCase();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            if (data != null) {
                String country = data.getStringExtra(getString(R.string.zone_intent_zone));
                // The returned string is read in Name(+code) form: parts[0] is the name and
                // parts[1] is "+code)". Stripping "+" and ")" turns, for example, "+93)" into 93.
                String[] parts = country.split("\\(");
                String code = parts[1];
                binding.countryCodeText.setText(country);
                loadRates(Integer.parseInt(code.replace("+", "").replace(")", "")), getCountryName(parts[0]) ,getCountryCode(parts[0]));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be in place before initViews, which reads it in every listener and in
        // the first loadRates call.
        binding = DataBindingUtil.setContentView(this, R.layout.call_rates_activity);
        initViews();
    }

    public void dismissProgress() {
        try {
            // The field is null only if no dialog has been created yet, for example when the
            // dialog's construction in showProgress threw.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

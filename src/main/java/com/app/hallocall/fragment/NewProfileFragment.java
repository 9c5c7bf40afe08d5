/*
 * Fills a profile screen with the user's name, presence message, picture and formatted phone
 * number, a list of bundle packages, a list of purchased numbers and the available balance.
 * onCreateView inflates the data binding, then initViews reads the profile through DbFacade,
 * registers one receiver and starts three independent requests: packages and numbers through
 * Retrofit calls, balance through an AsyncTask whose text result handleBalanceResponse parses.
 * Each request authenticates with a token made by AppUtils.generateToken from the phone number
 * joined to the random id. The results may arrive in any order, but each one only touches its own
 * views. A profile-update broadcast repeats the whole load, while chat and presence broadcasts
 * refresh only the profile rows.
 */
package com.app.hallocall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.hallocall.R;
import com.app.hallocall.activity.HomeScreenActivity;
import com.app.hallocall.activity.StatusActivity;
import com.app.hallocall.did.DidNumber;
import com.app.hallocall.did.MyNumbersAdapter;
import com.app.hallocall.utils.ApiUrls;
import com.app.hallocall.utils.AppLogger;
import com.app.hallocall.utils.AppPreferences;
import com.app.hallocall.utils.AppUtils;
import com.app.hallocall.utils.HttpClient;

import app.adapters.PackageAdapter;
import app.databinding2.ProfileBinding;
import app.model.BundlePackage;
import app.network.ApiService;
import app.network.ApiServiceFactory;
import app.account.DbFacade;
import app.common.ChatActions;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every network callback and the receiver write through binding, so the view must be created
 * before they run.
 */
public class NewProfileFragment extends Fragment {

    private String firstParam;
    private String secondParam;

    private AppPreferences prefs;

    // for balance
    class BalanceFetchTask extends AsyncTask<Void, Void, Void> {

        private String url;
        String requestTag = "";
        /**
         * Written on the background thread in doInBackground and read later in onPostExecute on
         * the main thread, so no other sharing is needed.
         */
        String result = "";

        BalanceFetchTask(String url, String eventName) {
            this.url = url;
            this.requestTag = eventName;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            result = HttpClient.get(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // a fragment that has left its activity has no resources or views to update
            if (isAdded()) {
                handleBalanceResponse(requestTag,result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * One instance per created view, registered with three filters in initViews and removed in
     * onDestroyView.
     */
    private ProfileReceiver receiver;

    /**
     * Replaced by a new list at the start of each loadPackages call and again by the parsed
     * response.
     */
    private List<BundlePackage> packages = new ArrayList<>();

    private List<DidNumber> myNumbers = new ArrayList<>();

    private final String logTag = "NewProfileFragment";

    private ProfileBinding binding;


    /**
     * Arguments are read later in onCreate, not here.
     */
    public NewProfileFragment() {
        new ArrayList<>();
    }


    /**
     * Builds the balance URL and starts a BalanceFetchTask on the shared thread pool so it can run
     * alongside other AsyncTasks.
     */
    private void fetchBalance() {
        try {
            String phoneNumber = DbFacade.getPhoneNumber().replace("+", "");
            // The token input keeps the "+" of the stored number, while the URL below uses the
            // number with "+" removed.
            String plainPassword = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
            AppLogger.logger.debug("Password");
            String token = "";

            try {
                // If token generation throws, the token stays empty and the request is still sent
                // with it.
                token = AppUtils.generateToken(plainPassword);
                AppLogger.logger.debug("Password after SHA");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The "+" is always sent as "%2B": for "+4912345" the URL ends in
            // "%2B4912345?password=" followed by the token, and a number without "+" still gets
            // the prefix.
            String fullUrl = ApiUrls.BALANCE_URL +
                    "%2B" + phoneNumber +
                    "?password=" + token;

            // The tag passed here is the one handleBalanceResponse checks before parsing, so both
            // must use the same string resource.
            BalanceFetchTask balanceTask = new BalanceFetchTask(fullUrl, getString(R.string.dialpad_balance_api_message));
            balanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // load my numbers
    private void loadMyNumbers() {

        String token = "";

        try {
            token = AppUtils.generateToken(DbFacade.getPhoneNumber() + DbFacade.getRandomId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new list up front, so the shown adapter keeps its own rows until the answer; on success
        // the field is replaced by the parsed list, so old and new rows never mix.
        myNumbers = new ArrayList<>();
        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);

        // Unlike the other two requests, the number goes to the call as stored, with its "+", and
        // encoding is left to the ApiService method.
        Call<JsonObject> numbersCall = apiService.listMyNumbers( DbFacade.getPhoneNumber(),token);
        numbersCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed call hides the whole purchased-numbers section rather than showing
                // stale rows.
                binding.purchasedNumbersLayout.setVisibility(View.GONE);

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response != null && response.isSuccessful() && response.code() == 200) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<DidNumber>>() {
                    }.getType();
                    // The list sits under "message" inside the "data" object, unlike loadPackages,
                    // which reads "data" itself as the list.
                    myNumbers = gson.fromJson(response.body().get("data").getAsJsonObject().get("message"), type);

                    // A null or empty list hides the section, the same as a failed request.
                    if (myNumbers != null && myNumbers.size() > 0) {


                        binding.purchasedNumbersLayout.setVisibility(View.VISIBLE);
                        MyNumbersAdapter adapter = new MyNumbersAdapter(myNumbers, getActivity());

                        // A new layout manager and adapter are set on each successful load, so the
                        // recycler always shows exactly the latest list.
                        binding.purchasedNumbersRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                        binding.purchasedNumbersRecycler.setAdapter(adapter);
                    } else {
                        binding.purchasedNumbersLayout.setVisibility(View.GONE);
                    }
                } else {
                    binding.purchasedNumbersLayout.setVisibility(View.GONE);

                }

            }
        });
    }


    /**
     * Uses the same token as loadMyNumbers. Here "+" is replaced in place by "%2B", giving the
     * same encoded number as fetchBalance.
     */
    private void loadPackages() {

        String token = "";

        try {
            token = AppUtils.generateToken(DbFacade.getPhoneNumber() + DbFacade.getRandomId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new list, so the shown adapter keeps its own rows until the answer replaces it.
        packages = new ArrayList<>();

        String fullUrl = ApiUrls.itemsUrl + DbFacade.getPhoneNumber().replace("+", "%2B") + "?password=" + token;


        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);

        Call<JsonObject> packagesCall = apiService.fetchFromUrl(fullUrl);
        packagesCall.enqueue(new Callback<JsonObject>() {
            // Nothing is done on failure, so the packages section keeps whatever visibility and
            // rows it had before.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.i(logTag, "onResponse: called");
                if (response != null && response.isSuccessful() && response.code() == 200) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<BundlePackage>>() {
                    }.getType();
                    // The "data" member is parsed directly as a JSON array of BundlePackage
                    // objects.
                    packages = gson.fromJson(response.body().get("data"), type);

                    if (packages != null && packages.size() > 0) {


                        binding.packagesLayout.setVisibility(View.VISIBLE);

                        binding.packagesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                        PackageAdapter packageAdapter = new PackageAdapter(packages, getActivity());
                        binding.packagesRecycler.setAdapter(packageAdapter);
                    } else {
                        binding.packagesLayout.setVisibility(View.GONE);
                    }
                } else {
                    binding.packagesLayout.setVisibility(View.GONE);

                }

            }
        });
    }


    /**
     * Called from onPostExecute, only while the fragment is added; the tag check makes it ignore
     * any result that is not a balance reply.
     */
    private void handleBalanceResponse(String requestTag, String result){
        if (requestTag.equals(getString(R.string.dialpad_balance_api_message))) {
            try {

                JSONObject obj = new JSONObject(result);
                String balance = "";

                // Both JSON keys come from string resources: an object under the first key holding
                // an array under the second.
                JSONArray messageJsonArray = obj.getJSONObject(getString(R.string.dialpad_response_message_key))
                        .getJSONArray(getString(R.string.dialpad_response_message_value));

                // The loop keeps overwriting balance, so the last element wins: for entries "5"
                // then "7" the value shown is "7".
                for (int k = 0; k < messageJsonArray.length(); k++) {
                    JSONObject balanceObj = messageJsonArray.getJSONObject(k);

                    balance = balanceObj.getString(getString(R.string.home_activity_response_balance_key));

                }
                AppLogger.logger.info("Balance newFragment " + balance);

                // An empty array leaves balance as "", which the runnable below shows as "0".
                final String balanceValue = balance;
                // onPostExecute already runs on the main thread, so runOnUiThread executes this at
                // once instead of queueing it.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        String balanceText = "";

                        if (balanceValue.equals("")) {
                            balanceText = "0";

                        } else {
                            balanceText = balanceValue;
                        }

                        AppLogger.logger.info("Call balance is $" + balanceText);


                        AppPreferences preferences = new AppPreferences(getContext());
                        // The preference is written before the label text is built from
                        // AppUtils.getBalanceText.
                        preferences.putString(getString(R.string.bal_trans_pref_avail_message), balanceText);
                        binding.availableTv.setText(" " + AppUtils.getBalanceText(getActivity()));
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Reads the stored profile and phone number into the header views; initViews, the receiver and
     * onActivityResult all call it to refresh.
     */
    private void setProfileData() {
        try {

            Cursor profileCursor = DbFacade.getProfileCursor();


            // The number row is shown only when a non-empty number is stored, and its text is set
            // to match.
            binding.numberLayout.setVisibility(DbFacade.getPhoneNumber() != null && !DbFacade.getPhoneNumber().isEmpty()?View.VISIBLE:View.GONE);


            binding.profileNumberTv.setText(DbFacade.getPhoneNumber() != null && !DbFacade.getPhoneNumber().isEmpty() ?
                    PhoneNumberUtils.formatNumber(DbFacade.getPhoneNumber()) : "");
            // Only the first row is used; moveToNext moves the cursor from before the first row
            // onto it.
            if (profileCursor.getCount() > 0) {
                profileCursor.moveToNext();
                // getColumnIndexOrThrow throws on a missing column, which the outer catch turns
                // into a partial update of the views.
                String sName = profileCursor.getString(profileCursor.getColumnIndexOrThrow("sUserName"));
                String sPresence = profileCursor.getString(profileCursor.getColumnIndexOrThrow("sPresenceStatusMsg"));

                // Selecting a TextView is what lets a marquee-ellipsized label scroll.
                binding.profileNameTv.setSelected(true);
                // When the database name is null or empty, the name saved in preferences is shown,
                // which needs prefs to be set first.
                binding.profileNameTv.setText(sName != null && !sName.isEmpty() ? sName : prefs.getString(getString(R.string.profile__pref_profile_name)));
                binding.profileNameTv.setSelected(true);

                prefs.getString(getString(R.string.profile__pref_profile_presence));
                binding.profileStatusTv.setSelected(true);
                // The presence message is shown as stored, even when it is null.
                binding.profileStatusTv.setText(sPresence);



                String sProfileImageId = profileCursor.getString(profileCursor.getColumnIndexOrThrow("sProfilePicId"));
                Bitmap bitmap = DbFacade.getImageBitmap(sProfileImageId);

                Log.i(logTag, "setProfileData: " + bitmap);
                // A missing picture falls back to the default profile drawable, so a previous
                // user's image never stays on screen.
                if (bitmap != null) {
                    binding.profileImage.setImageBitmap(null);
                    binding.profileImage.setImageBitmap(bitmap);
                } else {
                    binding.profileImage.setImageResource(R.drawable.ic_call_detail_profile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs once per created view and sets up everything the screen needs from there.
     */
    private void initViews() {

        // Must come before setProfileData, whose name fallback reads these preferences.
        this.prefs = new AppPreferences(getActivity());
        setProfileData();


        receiver = new ProfileReceiver();
        IntentFilter profileFilter = new IntentFilter();
        profileFilter.addAction(ApiUrls.profileUpdateAction);
        IntentFilter chatFilter = new IntentFilter(ChatActions.chatUpdateAction);
        IntentFilter presenceFilter = new IntentFilter(ChatActions.presenceUpdateAction);
        // Profile updates arrive through the activity's global registration; chat and presence
        // updates come through LocalBroadcastManager. onDestroyView removes both, as each new view
        // registers them again.
        getActivity().registerReceiver(receiver, profileFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, chatFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, presenceFilter);


        // The static status text from HomeScreenActivity replaces the layout's default only when
        // it is non-empty.
        String statusTxt = HomeScreenActivity.statusText;
        if (statusTxt != null && !statusTxt.isEmpty()) {
            binding.balanceTv.setText(HomeScreenActivity.statusText);
        }

        // The three loads below are asynchronous, and each one fills or hides only its own
        // section.
        loadPackages();
        loadMyNumbers();

        fetchBalance();


        binding.editProfileImage.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), StatusActivity.class);
            // The extra uses the same string as both key and value.
            i.putExtra(getString(R.string.profile_intent_profile), getString(R.string.profile_intent_profile));
            // Request code 933 is the one onActivityResult matches to reload the profile.
            startActivityForResult(i, 933);

        });
    }


    /**
     * Listens for the three actions registered in initViews and dispatches on the action string.
     */
    private class ProfileReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                Log.i(logTag, "onReceive: " + intent.getAction());
                // The profile action is matched case-sensitively and the chat and presence actions
                // case-insensitively.
                if (intent.getAction().equals(ApiUrls.profileUpdateAction)) {
                    // A profile update repeats the full initial load, including the status text.
                    setProfileData();
                    loadPackages();
                    loadMyNumbers();

                    fetchBalance();
                    String statusTxt = HomeScreenActivity.statusText;
                    if (statusTxt != null && !statusTxt.isEmpty()) {
                        binding.balanceTv.setText(HomeScreenActivity.statusText);
                    }

                } else if (intent.getAction().equalsIgnoreCase(ChatActions.chatUpdateAction)
                        || intent.getAction().equalsIgnoreCase(ChatActions.presenceUpdateAction)) {
                    setProfileData();
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile is reloaded for request 933 whatever the result code, so a cancelled edit
        // also refreshes it.
        if (requestCode == 933) {
            setProfileData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values stay null when the fragment was created without arguments.
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding is assigned before initViews because initViews and the callbacks it starts write
        // through it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_new_profile, container, false);
        initViews();
        return binding.getRoot();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the global registration in initViews, which happens for every created view.
        getActivity().unregisterReceiver(receiver);
        // One call removes the receiver from both the chat and the presence filters.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i(logTag, "onResume: called");
    }
}

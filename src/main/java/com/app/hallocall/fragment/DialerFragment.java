/*
 * Drives a phone dialer screen. Keypad buttons and backspace edit a number field, and each text
 * change guesses the country from the leading digits and shows its flag. Once the country code
 * plus the digits reach six characters, each change also fires a call-rate request. Requests run
 * as ApiRequestTask on the thread pool, and their results come back on the UI thread through
 * handleApiResponse, which fills the rate and balance views and stores the balance in preferences.
 * A local broadcast receiver, registered in onAttach and unregistered in onDetach, handles
 * registration and HTTP result messages. Preferences carry a handed-over number and country, the
 * last dialed number and after-call flags between this screen and others.
 */
package com.app.hallocall.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hallocall.R;
import com.app.hallocall.activity.HomeScreenActivity;
import com.app.hallocall.activity.ZoneSelectActivity;
import com.app.hallocall.mobiletopup.MobileTopUpActivity;
import com.app.hallocall.utils.ApiUrls;
import com.app.hallocall.utils.AppLogger;
import com.app.hallocall.utils.AppPreferences;
import com.app.hallocall.utils.AppUtils;
import com.app.hallocall.utils.CallHelper;
import com.app.hallocall.utils.DialpadButtons;
import com.app.hallocall.utils.HttpClient;

import app.adapters.RecentContactsAdapter;
import app.callback.RecentCallListener;
import app.model.CallLogEntry;
import app.account.DbFacade;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements RecentCallListener so the horizontal recent-calls strip can put a number into the
 * field or open the top-up screen.
 */
public class DialerFragment extends Fragment implements RecentCallListener {
    
    private String logTag;
    private String argument1;
    private String argument2;

    
    private RecentContactsAdapter callLogAdapter;
    /**
     * Holds the call-rate task created most recently. The ApiRequestTask constructor sets it, and
     * onPostExecute drops any rate response from an older task, so typing quickly cannot leave a
     * stale rate on screen.
     */
    private ApiRequestTask lastRateTask;
    /**
     * Created once in the constructor, so the same instance that onAttach registers is the one
     * onDetach unregisters.
     */
    private final DialerReceiver dialerReceiver;

    private View rootView;
    private TextView backArrowText;
    private TextView flagText;
    private TextView arrowDownText;
    ImageView addContactButton;
    private TextView countryCodeText;
    private TextView selectCountryText;
    /**
     * Public and static, so it refers to the view from the most recent onCreateView of any
     * instance.
     */
    public static TextView balanceText;
    private TextView callRateText;
    private TextView availCreditText;
    private TextView numberText;
    public static TextView regStatusText;
    EditText numberInput;
    ImageView backspaceButton;
    LinearLayout countrySelectLayout;
    LinearLayout callRatesLayout;
    private LinearLayout recentsLayout;
    RecyclerView recentContactsList;
    LinearLayout typedDataLayout;
    ImageView countryFlagImage;

    Typeface numberTypeface;
    Typeface countryTypeface;
    Typeface digitTypeface;

    private FragmentActivity hostActivity;
    ProgressDialog progressDialog;
    Handler handler = new Handler();
    Runnable rn;
    /**
     * Compared with the transaction id extra of registration broadcasts. A broadcast without that
     * extra reads as 0, which equals this starting value.
     */
    long txnid = 0;
    ImageView callButton;
    AppPreferences prefs;
    /**
     * Width and height passed unchanged to every DialpadButtons setup call.
     */
    float width=38;
    float height=45;
    /**
     * Holds the chosen country code with its plus sign, as getCountryDialCode returns it, for
     * example "+44". Every reset of the number or country sets it back to "".
     */
    String selectedDialCode="";

    /**
     * Set by a placed call or by the UpdateBalance preference. onResume consumes it once to
     * refresh the balance and the recent calls.
     */
    boolean checkBalance=false;
    static int lastLength;

    /**
     * Only the 0 key, tag 0, reacts to a long press, and it inserts "+". Returning true consumes
     * the press, so Android does not also fire the click that would append "0".
     */
    private final View.OnLongClickListener dialerLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int keyCode = Integer.parseInt(v.getTag().toString());
            if (keyCode == 0) {
                appendDigit("+");
            }
            return true;
        }
    };

    /**
     * Time of the last top-up launch, taken from elapsedRealtime, for the one-second guard in
     * onTopUpClick.
     */
    private long lastRetryTime = 0L;
    private String userName = "";
    private String password = "";
    /**
     * Records that the field was left with no digits while a country code was still shown, so the
     * first such change keeps the country instead of clearing it.
     */
    private boolean isClearCountry = false;

    /**
     * Decodes the key code from the button tag, as set by the setupButton calls: 0 to 9 are
     * digits, 10 is "*" and 11 is "#".
     */
    private final View.OnClickListener dialerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int keyCode = Integer.parseInt(v.getTag().toString());
            String numberString = "";

            if (keyCode == 10) {
                numberString = "*";
            } else if (keyCode == 11) {
                numberString = "#";
            } else {
                numberString = Integer.toString(keyCode);
            }
            appendDigit(numberString);
        }
    };

    public DialerFragment() {
        dialerReceiver = new DialerReceiver();
    }

    /**
     * Inserts at the cursor rather than at the end. The guard accepts input while the text is 24
     * characters or shorter, so the field stops growing at 25. Moving the selection by one fits
     * the single-character strings the keypad sends. setText fires the number watcher, which runs
     * the country lookup and the rate request.
     */
    private void appendDigit(String numString) {
        if (numberInput.getText().toString().length() <= 24) {
            int cursorPosition = numberInput.getSelectionStart();
            StringBuffer stringBuffer = new StringBuffer(numberInput.getText().toString());
            stringBuffer.insert(cursorPosition, numString);
            String text = stringBuffer.toString();
            numberInput.setText(text);
            numberInput.setSelection(cursorPosition + 1);
        }
    }

    /**
     * The adapter exists only after onCreateView, so a call before that does nothing.
     */
    private void refreshRecentCalls() {
        if (callLogAdapter != null) {
            callLogAdapter.setItems(loadRecentCalls());
        }
    }

    /**
     * Called from onCreateView before the number watcher is attached, so setText here triggers
     * nothing and this method does the country lookup and rate request itself. The preference is
     * cleared first so a handed-over number is applied only once. At this point screenWidth is
     * still 0, so the text size comes from the smaller-screen branch.
     */
    private void setNumberAndFetchRates(String number) {
        prefs.putString("DialpadNumber", null);
        numberInput.setText(number);
        adjustDialTextSize(numberInput.getText().toString());
        String typedNumber = numberInput.getText().toString();
        String token = "";
        // Leaves digits only for the prefix lookup; for example "+44 20" becomes "4420".
        String digits = typedNumber.replaceAll("[^0-9]", "");
        lookupCountryByNumber(digits);
        // The token is derived from the account phone number followed by the random id. If
        // generateToken throws, the token stays "" and the request is still sent.
        String plainPassword = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
        AppLogger.logger.debug("Password");

        try {
            token = AppUtils.generateToken(plainPassword);
            AppLogger.logger.debug("Password after SHA");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored user name has no plus sign, so "%2B", the URL-encoded plus, is put back in
        // front. The raw number is URI-encoded because it may still hold "+", "*" or "#".
        String url = ApiUrls.callRateUrl + Uri.encode(number) + "?username=%2B" + userName + "&password=" + token;

        new ApiRequestTask(url, getString(R.string.dialpad_call_rates_api_message)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds at most three entries in cursor order, starting from the position before the first
     * row. The calllog_time column must parse as a long, or Long.valueOf throws.
     */
    private ArrayList<CallLogEntry> loadRecentCalls() {
        Cursor cursor = DbFacade.queryCallLog();
        ArrayList<CallLogEntry> recentCalls = new ArrayList<>();
        if (cursor.getCount() > 0) {
            Calendar cal = Calendar.getInstance();
            int iterNumber = cursor.getCount() < 3 ? cursor.getCount() : 3;

            // at most the three latest call log entries
            for (int i = 0; i < iterNumber; i++) {
                CallLogEntry contactInfo = new CallLogEntry();
                cursor.moveToNext();
                contactInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("calllog_name")));
                contactInfo.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("calllog_number")));
                contactInfo.setDirection(cursor.getString(cursor.getColumnIndexOrThrow("calllog_dir")));
                contactInfo.setTime(cursor.getString(cursor.getColumnIndexOrThrow("calllog_time")));
                contactInfo.setDuration(cursor.getString(cursor.getColumnIndexOrThrow("calllog_duration")));
                cal.setTimeInMillis(Long.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("calllog_time"))));
                recentCalls.add(contactInfo);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return recentCalls;
    }

    /**
     * The recents strip is shown only when both the number and the country code are blank after
     * trimming; any text switches to the typed-data layout. Both text watchers call it.
     */
    private void updateRecentsVisibility() {
        if (numberInput.getText().toString().trim().isEmpty() && countryCodeText.getText().toString().trim().isEmpty()) {
            recentsLayout.setVisibility(View.VISIBLE);
            typedDataLayout.setVisibility(View.GONE);
        } else {
            recentsLayout.setVisibility(View.GONE);
            typedDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Filled once in onCreateView from the display metrics, and 0 before that.
     */
    int screenWidth;
    int screenHeight;


    /**
     * Performs one GET per instance. The response is written on the background thread and read on
     * the UI thread in onPostExecute. apiName picks the handler branch and is compared with string
     * resources.
     */
    class ApiRequestTask extends AsyncTask<Void, Void, Void> {
        String response = "";
        private String requestUrl;
        String apiName;

        ApiRequestTask(String requestUrl, String apiName) {
            this.requestUrl = requestUrl;
            this.apiName = apiName;
            // Registers itself at creation on the UI thread. The order of creation, not the order
            // of completion, therefore decides which rate response counts.
            if (apiName.equals(getString(R.string.dialpad_call_rates_api_message))) {
                lastRateTask = this;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            response = HttpClient.get(requestUrl);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // a fragment that has left its activity has no resources or views to update
            if (!isAdded()) {
                return;
            }
            // only the latest rate request belongs to the number now typed
            if (apiName.equals(getString(R.string.dialpad_call_rates_api_message)) && this != lastRateTask) {
                return;
            }
            handleApiResponse(apiName, response);
        }
    }

    /**
     * Both branches read an array from the response and keep the value of its last element, so
     * with three entries only the third one's value is used. An empty array leaves "", and any
     * parse failure leaves the views as they were.
     */
    private void handleApiResponse(String apiName, String response) {
        if (apiName.equals(getString(R.string.dialpad_call_rates_api_message))) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONObject(getString(R.string.dialpad_response_message_key)).getJSONArray(getString(R.string.dialpad_response_message_value));
                String callRate = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    callRate = jsonObj.getString(getString(R.string.dialpad_response_cost_key));
                }
                // No cost found hides the rate row.
                if (callRate.equals("")) {
                    callRatesLayout.setVisibility(View.INVISIBLE);
                } else {
                    // Shows the rate only if the field still has text, since the field may have
                    // been cleared while the request was running.
                    if (numberInput.getText().toString().trim().length() != 0) {
                        callRatesLayout.setVisibility(View.VISIBLE);
                        callRateText.setText(AppUtils.formatCallRate(getActivity(), callRate));
                    } else {
                        callRatesLayout.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (apiName.equals(getString(R.string.dialpad_balance_api_message))) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONObject(getString(R.string.dialpad_response_message_key)).getJSONArray(getString(R.string.dialpad_response_message_value));
                String avlBal = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    // The balance field is read with the same string resource that serves as this
                    // API's name.
                    avlBal = jsonObj.getString(getString(R.string.dialpad_balance_api_message));
                }
                // A missing or empty balance is stored as "0", so later reads of the preference
                // still produce a number.
                if (avlBal == null || avlBal.isEmpty()) {
                    prefs.putString(getString(R.string.dialpad_avail_bal), "0");
                    balanceText.setText(AppUtils.getBalanceText(getActivity()));
                } else {
                    prefs.putString(getString(R.string.dialpad_avail_bal), avlBal);
                    balanceText.setText(AppUtils.getBalanceText(getActivity()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each CountryCodes entry is comma-separated, with the dial code in the second field and the
     * country name in the third. Names are compared ignoring case and surrounding spaces, so
     * "France " matches "France". An unknown name returns "+" alone, and an entry with fewer than
     * three fields throws.
     */
    public String getCountryDialCode(String countryName) {
        String dialCode = "";
        String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            String[] fields = countryCodes[i].split(",");
            if (fields[2].trim().equalsIgnoreCase(countryName.trim())) {
                dialCode = fields[1];
                break;
            }
        }

        return "+" + dialCode;
    }

    /**
     * Reverse lookup in ZoneSelectActivity.countryCodes, whose values are plus-prefixed codes, so
     * "44" is checked as "+44". It returns the first key in the map's iteration order whose value
     * matches, or "" when none does.
     */
    private String lookupCountryName(String number) {
        if (!number.contains("+")) {
            number = "+" + number;
        }
        for (Map.Entry<String, String> entry : ZoneSelectActivity.countryCodes.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(number)) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Checks the action against each string resource in turn, and every branch returns, so each
     * intent is handled by one branch only. Everything sits inside one try, so a missing action or
     * extra is only logged. getString needs the fragment to be attached, and the receiver is
     * registered only between onAttach and onDetach.
     */
    public class DialerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = "";
            try {
                AppLogger.logger.info("Yes Something received in RecentReceiver");

                if (intent.getAction().equals(getString(R.string.network_message))) {
                    msg = getString(R.string.network_message);
                    handleStatusMessage(msg);
                    return;
                }

                if (intent.getAction().equals(getString(R.string.dialpad_nointernet_message))) {
                    msg = getString(R.string.dialpad_nointernet_message);
                    handleStatusMessage(msg);
                    return;
                }

                if (intent.getAction().equals(getString(R.string.dialpad_register_sip_user_resuccess_message))) {
                    // A broadcast without the id extra reads as 0.
                    long id = intent.getLongExtra(getString(R.string.dialpad_intent_txnid_message), 0);
                    // A matching id gets the success status and closes the progress dialog. Any
                    // other id gets the second success status, which handleStatusMessage only
                    // logs.
                    if (txnid == id) {
                        handleStatusMessage(getString(R.string.dialpad_register_sip_user_resuccess_message));
                        dismissProgress();
                    } else {
                        handleStatusMessage(getString(R.string.dialpad_register_sip_user_resuccess1_message));
                    }
                    return;
                }

                if (intent.getAction().equals(getString(R.string.dialpad_register_sip_user_res_failure_message))) {
                    // The failure status is logged for every id. The toast and the dismissal
                    // happen only for a matching id.
                    handleStatusMessage(getString(R.string.dialpad_register_sip_user_res_failure_message));
                    long id = intent.getLongExtra(getString(R.string.dialpad_intent_txnid_message), 0);
                    if (txnid != id) {
                        return;
                    }
                    Toast.makeText(hostActivity, getString(R.string.dialpad_failure_message), Toast.LENGTH_SHORT).show();
                    dismissProgress();
                    return;
                }

                if (intent.getAction().equals(getString(R.string.dialpad_call_answer_req_failure_message))) {
                    handleStatusMessage(getString(R.string.dialpad_call_answer_req_failure_message));
                    return;
                }

                // HTTP results are the only other action handled; all other actions are ignored.
                if (!intent.getAction().equals(getString(R.string.http_message))) {
                    return;
                }

                AppLogger.logger.info("httpreturn receieved");
                // Any HTTP result closes the progress dialog, whatever API it came from.
                dismissProgress();
                String apiName = intent.getStringExtra(getString(R.string.dialpad_intent_api_message));
                String response = intent.getStringExtra(getString(R.string.dialpad_intent_response_message));
                String data = intent.getStringExtra(getString(R.string.dialpad_intent_data_message));

                if (apiName.equals(getString(R.string.dialpad_call_rates_api_message))) {
                    // The response extra is tested by substring, so any text containing "200" or
                    // "202" passes. The JSON body comes from the data extra.
                    if (response.contains("200") || response.contains("202")) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray jsonArray = jsonObject.getJSONObject(getString(R.string.dialpad_response_message_key)).getJSONArray(getString(R.string.dialpad_response_message_value));
                            AppLogger.logger.info("array length:" + jsonArray.length());
                            String callRate = "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                callRate = jsonObj.getString(getString(R.string.dialpad_response_cost_key));
                            }
                            if (callRate.equals("")) {
                                callRatesLayout.setVisibility(View.INVISIBLE);
                            } else {
                                if (numberInput.getText().toString().trim().length() != 0) {
                                    callRatesLayout.setVisibility(View.VISIBLE);
                                    // This path puts "$" in front of the raw cost, while
                                    // handleApiResponse formats it with AppUtils.formatCallRate.
                                    callRateText.setText("$" + callRate);
                                } else {
                                    callRatesLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks text sizes from the length of s. Up to 13 characters the base size is used: 30 on
     * screens wider than 480 and taller than 800 pixels, otherwise 25. From 14 to 15 both fields
     * use 20, and from 16 on both use 14. For example, a length of 15 gives 20 for both fields.
     * The number watcher passes digits only, so spaces and "+" are not counted.
     */
    private void adjustDialTextSize(CharSequence s) {
        if (screenWidth > 480 && screenHeight > 800) {
            if (s.length() > 13 || s.length() < 0) {
                if (s.length() >= 14 && s.length() <= 15) {
                    numberInput.setTextSize(20);
                    countryCodeText.setTextSize(20);
                    return;
                } else if (s.length() >= 16) {
                    numberInput.setTextSize(14);
                    countryCodeText.setTextSize(14);
                    return;
                } else {
                    numberInput.setTextSize(30);
                }
            } else {
                numberInput.setTextSize(30);
            }
            countryCodeText.setTextSize(30);
        } else {
            if (s.length() > 13 || s.length() < 0) {
                if (s.length() >= 14 && s.length() <= 15) {
                    numberInput.setTextSize(20);
                    countryCodeText.setTextSize(20);
                    return;
                } else if (s.length() >= 16) {
                    numberInput.setTextSize(14);
                    countryCodeText.setTextSize(14);
                    return;
                }
            } else {
                numberInput.setTextSize(25);
            }
            countryCodeText.setTextSize(25);
        }
    }

    /**
     * Keeps the host as a FragmentActivity and registers the receiver for six actions resolved
     * from string resources. Each registration must be matched by the unregister in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogger.logger.info("Attached ContactsFragment");
        if (context instanceof Activity) {
            hostActivity = (FragmentActivity) context;
        }
        IntentFilter filter = new IntentFilter();
        for (int action : new int[]{R.string.network_message, R.string.dialpad_nointernet_message, R.string.dialpad_register_sip_user_resuccess_message,
                R.string.dialpad_register_sip_user_res_failure_message, R.string.dialpad_call_answer_req_failure_message, R.string.http_message}) {
            filter.addAction(context.getString(action));
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(dialerReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
        }
    }

    /**
     * Inflates and wires the view only once. Later calls return the cached rootView with its
     * listeners and state intact, so any setup added here must stay inside the null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dialer, container, false);

            LinearLayout backArrowLayout = rootView.findViewById(R.id.ll_dialpad_back_arrow);
            backArrowText = rootView.findViewById(R.id.tv_dialpad_back_arrow);
            flagText = rootView.findViewById(R.id.tv_dialpad_flag);
            arrowDownText = rootView.findViewById(R.id.tv_dialpad_arrow_down);

            callButton = rootView.findViewById(R.id.tv_dialpad_call);
            recentsLayout = rootView.findViewById(R.id.lyt_recents);
            recentContactsList = rootView.findViewById(R.id.rv_recent_contacts);
            typedDataLayout = rootView.findViewById(R.id.lyt_typed_data);
            countryFlagImage = rootView.findViewById(R.id.iv_diaplad_country);
            countryFlagImage.setVisibility(View.GONE);

            flagText.setVisibility(View.VISIBLE);

            countryCodeText = rootView.findViewById(R.id.tv_dialpad_country_code);
            addContactButton = rootView.findViewById(R.id.tv_dialpad_add_contact);
            // Stored without "+" for use in request URLs. Each request builds its own token rather
            // than using the stored password.
            userName = DbFacade.getPhoneNumber();
            userName = userName.replace("+", "");
            password = DbFacade.getRandomId();
            numberText = rootView.findViewById(R.id.view_dialer_button_text_textView_num);
            balanceText = rootView.findViewById(R.id.tv_balance);
            callRateText = rootView.findViewById(R.id.tv_call_rate);
            availCreditText = rootView.findViewById(R.id.tv_avail_credit_text);
            selectCountryText = rootView.findViewById(R.id.tv_dialpad_select_country);
            selectCountryText.setSelected(true);
            regStatusText = rootView.findViewById(R.id.tv_dialpad_reg_status);
            regStatusText.setSelected(true);
            numberInput = rootView.findViewById(R.id.et_dialpad_number);
            backspaceButton = rootView.findViewById(R.id.iv_backspace);
            countrySelectLayout = rootView.findViewById(R.id.ll_dialpad_select_country);
            callRatesLayout = rootView.findViewById(R.id.ll_call_rates);
            callRatesLayout.setVisibility(View.INVISIBLE);
            // Created here and used without a null check in onResume, which runs only after
            // onCreateView.
            prefs = new AppPreferences(hostActivity);

            numberTypeface = AppUtils.getTypeface(hostActivity);
            countryTypeface = AppUtils.getTypeface(hostActivity);
            digitTypeface = AppUtils.getTypeface(hostActivity);

            selectCountryText.setTypeface(countryTypeface);
            balanceText.setTypeface(numberTypeface);
            availCreditText.setTypeface(numberTypeface);
            numberInput.setTypeface(numberTypeface);
            countryCodeText.setTypeface(numberTypeface);
            numberText.setTypeface(digitTypeface);

            Typeface iconTypeface = AppUtils.getIconTypeface(hostActivity);
            flagText.setTypeface(iconTypeface);
            arrowDownText.setTypeface(iconTypeface);
            backArrowText.setTypeface(iconTypeface);

            flagText.setText(getString(R.string.signup_flag));
            arrowDownText.setText(getString(R.string.signup_arrow_down));
            backArrowText.setText(getString(R.string.contacts_details_back_arrow));

            String number = prefs.getString("DialpadNumber");
            String countryCode = prefs.getString("DialpadNumberCountry");
            // A number from another app takes priority over the saved dialpad number, and only one
            // of them is applied.
            String externalNumber = getActivity().getIntent().getStringExtra("DialNumberFromAnotherApp");
            if (externalNumber != null) {
                setNumberAndFetchRates(externalNumber);
            } else if (number != null && !number.isEmpty()) {
                setNumberAndFetchRates(number);
            }

            // The saved country is used once: the preference is cleared, and the digits of the
            // code drive the flag lookup, for example "+44" gives "44".
            if (countryCode != null && !countryCode.isEmpty()) {
                selectedDialCode = countryCode;
                prefs.putString("DialpadNumberCountry", null);
                countryCodeText.setText(countryCode);
                String shownCode = countryCodeText.getText().toString();
                String digits = shownCode.replaceAll("[^0-9]", "");
                lookupCountryByNumber(digits);
            }

            // Opens the contacts insert screen with the typed number filled in. With an empty
            // field it only shows a toast.
            addContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (numberInput.getText().length() != 0) {
                        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, numberInput.getText().toString());
                        startActivity(intent);
                    } else {
                        Toast.makeText(hostActivity, getString(R.string.dialpad_enter_number), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Key 0 gets both the click and the long-click listener. The tags 0 to 11 set here are
            // what the listeners decode.
            DialpadButtons.setupButtonWithLongClick(rootView, R.id.screen_tab_dialer_button_0, "0", "+", 0, dialerClickListener, width, height, dialerLongClickListener);
            DialpadButtons.setupButton(rootView, R.id.screen_tab_dialer_button_1, "1", "", 1, dialerClickListener, width, height);
            DialpadButtons.setupButton(rootView, R.id.screen_tab_dialer_button_2, "2", "ABC", 2, dialerClickListener, width, height);
            DialpadButtons.setupButton(rootView, R.id.screen_tab_dialer_button_3, "3", "DEF", 3, dialerClickListener, width, height);
            DialpadButtons.setupButton(rootView, R.id.screen_tab_dialer_button_4, "4", "GHI", 4, dialerClickListener, width, height);
            DialpadButtons.setupButton(rootView, R.id.screen_tab_dialer_button_5, "5", "JKL", 5, dialerClickListener, width, height);
            DialpadButtons.setupButton(rootView, R.id.screen_tab_dialer_button_6, "6", "MNO", 6, dialerClickListener, width, height);
            DialpadButtons.setupButton(rootView, R.id.screen_tab_dialer_button_7, "7", "PQRS", 7, dialerClickListener, width, height);
            DialpadButtons.setupButton(rootView, R.id.screen_tab_dialer_button_8, "8", "TUV", 8, dialerClickListener, width, height);
            DialpadButtons.setupButton(rootView, R.id.screen_tab_dialer_button_9, "9", "WXYZ", 9, dialerClickListener, width, height);
            DialpadButtons.setupButton(rootView, R.id.screen_tab_dialer_button_star, "*", "", 10, dialerClickListener, width, height);
            DialpadButtons.setupButton(rootView, R.id.screen_tab_dialer_button_sharp, "#", "", 11, dialerClickListener, width, height);


            // Measured after setNumberAndFetchRates has already run; adjustDialTextSize reads
            // these values.
            try {

                WindowManager wm = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }


            countrySelectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent zoneIntent = new Intent();
                    zoneIntent.setClass(hostActivity, ZoneSelectActivity.class);
                    // Request code 999 is the one onActivityResult checks for.
                    startActivityForResult(zoneIntent, 999);
                }
            });

            // Clears the number, the country and the rate in one step. Setting the number to ""
            // also runs the watcher's empty-field branch.
            backspaceButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    numberInput.setText("");
                    countryCodeText.setText("");
                    selectCountryText.setText(getString(R.string.dialpad_select_country));
                    selectedDialCode = "";
                    callRatesLayout.setVisibility(View.INVISIBLE);
                    countryFlagImage.setVisibility(View.GONE);
                    flagText.setVisibility(View.VISIBLE);

                    return true;
                }
            });

            backspaceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the character before the cursor, and does nothing at position 0. The
                    // cursor is then put back one place to the left.
                    int cursorPosition = numberInput.getSelectionStart();
                    String text = numberInput.getText().toString();
                    if (cursorPosition > 0) {
                        StringBuffer stringBuffer = new StringBuffer(text);
                        stringBuffer.delete(cursorPosition - 1, cursorPosition);
                        text = stringBuffer.toString();
                        numberInput.setText(text);
                        numberInput.setSelection(cursorPosition - 1);
                    }
                }
            });

            numberInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Passes the event to the view itself so taps still move the cursor, then
                    // hides the soft keyboard so digits come only from the on-screen keypad.
                    // Returning true stops any further handling of the touch.
                    v.onTouchEvent(event);
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
            });

            numberInput.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Runs on every change, whether from a key, backspace, setText or a
                    // recent-call tap.
                    updateRecentsVisibility();
                    int textLength = numberInput.getText().toString().length();
                    String digits = "";
                    // For the rest of this method s is a digits-only copy, so "+44 20" is treated
                    // as "4420".
                    if (textLength > 0) {
                        digits = s.toString().replaceAll("[^0-9]", "");
                        s = digits;
                    }
                    // Handles text with no digits, such as "*". If a country code is shown, the
                    // first such change only sets isClearCountry and keeps the country. If none is
                    // shown, the country and rate views are reset.
                    if (s.length() == 0 && !isClearCountry) {
                        if (countryCodeText.getText().toString().length() > 0) {
                            isClearCountry = true;
                        } else {
                            isClearCountry = false;
                            countryFlagImage.setVisibility(View.GONE);
                            flagText.setVisibility(View.VISIBLE);
                            countryCodeText.setText("");
                            selectCountryText.setText(getString(R.string.dialpad_select_country));
                            selectedDialCode = "";
                            callRatesLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                    // An empty field always clears the country and rate views and resets
                    // isClearCountry, whatever the branch above did. Clearing countryCodeText also
                    // fires its watcher, which brings back the recents strip.
                    if (numberInput.getText().toString().length() == 0) {
                        callRatesLayout.setVisibility(View.INVISIBLE);
                        isClearCountry = false;
                        countryFlagImage.setVisibility(View.GONE);
                        flagText.setVisibility(View.VISIBLE);
                        countryCodeText.setText("");
                        selectCountryText.setText(getString(R.string.dialpad_select_country));
                        selectedDialCode = "";
                        callRatesLayout.setVisibility(View.INVISIBLE);
                    }

                    AppLogger.logger.info("onTextChanged: dialer country code tv  " + countryCodeText.getText().toString());
                    // The country is guessed only when no country code is shown and there are more
                    // than three digits. For example, "4420" is tried as "4420", then "442", "44"
                    // and "4".
                    if (countryCodeText.getText().toString().trim().length() < 1) {
                        if (s.length() > 3) {
                            lookupCountryByNumber(s.toString());
                        }
                    }
                    // The rate request uses the country code digits followed by the typed digits:
                    // "+44" and "2079" give "442079", which is six characters, so a request is
                    // sent. With fewer than six nothing is sent, and the last rate shown stays
                    // visible.
                    String number = "";
                    if (!countryCodeText.getText().toString().isEmpty()) {
                        String countryCode = countryCodeText.getText().toString();
                        countryCode = countryCode.replaceAll("\\D", "");
                        number = countryCode + s;
                    } else {
                        number = s.toString();
                    }
                    if (number.length() >= 6) {
                        String plainPassword = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
                        String token = "";
                        AppLogger.logger.debug("Password");
                        try {
                            token = AppUtils.generateToken(plainPassword);
                            AppLogger.logger.debug("Password after SHA");
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        // Here the number is digits only, so unlike setNumberAndFetchRates it is
                        // not URI-encoded.
                        String url = ApiUrls.callRateUrl + number + "?username=%2B" + userName + "&password=" + token;

                        new ApiRequestTask(url, getString(R.string.dialpad_call_rates_api_message)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    // The size follows the digit count, not the full text length.
                    adjustDialTextSize(s);
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }

            });

            backArrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hostActivity.finish();
                }
            });

            // The country code watcher only switches between the recents strip and the typed-data
            // layout.
            countryCodeText.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    updateRecentsVisibility();
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }

            });

            // The new thread posts all its work straight back to the UI thread. The cached balance
            // appears first, and the network fetch itself runs in ApiRequestTask.
            Thread balThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {

                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                balanceText.setText(AppUtils.getBalanceText(getActivity()));
                                String plainPassword = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
                                String token = "";
                                AppLogger.logger.debug("Password");
                                try {
                                    token = AppUtils.generateToken(plainPassword);
                                    AppLogger.logger.debug("Password after SHA");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String url = ApiUrls.BALANCE_URL + "%2B" + userName + "?password=" + token;

                                new ApiRequestTask(url, getString(R.string.dialpad_balance_api_message)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            balThread.start();

            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AppPreferences callPrefs = new AppPreferences(hostActivity);
                        // When the GSM call preference is set, calls from here are refused with a
                        // toast.
                        if (callPrefs.getBoolean(getString(R.string.call_logs_pref_gsm_key))) {
                            Toast.makeText(hostActivity, getString(R.string.gsm_message), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!numberInput.getText().toString().equals("")) {
                                try {
                                    // Makes the next onResume, after the call screen, refresh the
                                    // balance and the recent calls.
                                    checkBalance = true;
                                    String temp = numberInput.getText().toString().trim();
                                    // strip the international dialing prefix
                                    if (temp.startsWith("+011") || temp.startsWith("011")) {
                                        // replaceFirst removes only the digits, so "01144..."
                                        // becomes "44..." while "+01144..." becomes "+44...". The
                                        // shown country code is then put in front.
                                        temp = temp.replaceFirst("011", "");
                                    } else if (temp.startsWith("+00") || temp.startsWith("00")) {
                                        temp = temp.replaceFirst("00", "");
                                    }
                                    // Saved before dialing; onResume puts it into the low-credit
                                    // alert, and an empty field recalls it.
                                    prefs.putString("lastDialNumber", countryCodeText.getText().toString().trim() + temp);
                                    CallHelper.placeCall(hostActivity, countryCodeText.getText().toString().trim() + temp, "PSTN");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // With an empty field, the call button brings back the last dialed
                                // number and puts the cursor at its end instead of dialing.
                                HomeScreenActivity.lastDialNumber = prefs.getString("lastDialNumber");
                                if (!HomeScreenActivity.lastDialNumber.equals("")) {
                                    numberInput.setText(HomeScreenActivity.lastDialNumber);
                                    lastLength = numberInput.getText().toString().length();
                                    numberInput.setSelection(lastLength);

                                } else {
                                    Toast.makeText(hostActivity, getString(R.string.dialpad_enter_number_message), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The adapter gets this fragment as its listener, so taps on recent entries come back
            // to onNumberClick and onTopUpClick.
            callLogAdapter = new RecentContactsAdapter(hostActivity, loadRecentCalls(), DialerFragment.this);
            recentContactsList.setAdapter(callLogAdapter);
            recentContactsList.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));

            // Sets the starting layout, since the watchers run only when the text changes.
            updateRecentsVisibility();
        }

        return rootView;
    }

    /**
     * Handles the result of the country picker. Everything from the first "(" on is dropped, so
     * "Name (x)" becomes "Name ", and getCountryDialCode trims the trailing space. A name that
     * begins with "(" shows a fallback message instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 && data != null) {
            if (data.getExtras().containsKey(getString(R.string.dialpad_intent_zone))) {
                String countryName = data.getStringExtra(getString(R.string.dialpad_intent_zone));
                String[] parts = countryName.split("\\(");
                countryName = parts[0];
                selectedDialCode = getCountryDialCode(countryName);
                selectCountryText.setText(countryName != null && !countryName.isEmpty() ? countryName : getString(R.string.dialpad_country_message));
                // Changing countryCodeText fires only its own watcher, not the number watcher, so
                // the rate request is sent here.
                countryCodeText.setText(selectedDialCode);

                String countryCode = selectedDialCode;
                countryCode = countryCode.replaceAll("\\D", "");
                // Uses the field text as it stands, not a digits-only copy.
                String number = countryCode + numberInput.getText().toString();
                if (number != null && number.length() >= 6) {
                    String plainPassword = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
                    String token = "";
                    AppLogger.logger.debug("Password");
                    try {
                        token = AppUtils.generateToken(plainPassword);
                        AppLogger.logger.debug("Password after SHA");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = ApiUrls.callRateUrl + number + "?username=%2B" + userName + "&password=" + token;
                    new ApiRequestTask(url, getString(R.string.dialpad_call_rates_api_message)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                // The flag drawable name is a resource prefix followed by the code digits. Canada
                // and Australia get fixed suffixes, and any name containing "russia" in any case
                // uses "russia". getIdentifier returns 0 when no drawable has that name.
                String flagCode = selectedDialCode;
                AppLogger.logger.info("Country Code before" + flagCode);
                flagCode = flagCode.replaceAll("[^0-9]", "");
                AppLogger.logger.info("Country Code after" + flagCode);

                if (countryName.contains("Canada")) {
                    flagCode = "1587";
                }

                if (countryName.contains("Australia")) {
                    flagCode = "61";
                }

                if (countryName.toLowerCase().contains("russia")) {
                    flagCode = "russia";
                }

                int drawableResourceId = getResources().getIdentifier(getString(R.string.dialpad_kodatel_message) + flagCode, getString(R.string.dialpad_drawable_message), getActivity().getPackageName());

                countryFlagImage.setVisibility(View.VISIBLE);
                flagText.setVisibility(View.GONE);
                countryFlagImage.setImageResource(drawableResourceId);
            }

        }

    }

    /**
     * The unregister must run before hostActivity is cleared, because it supplies the context for
     * LocalBroadcastManager.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(dialerReceiver);
        hostActivity = null;
    }

    /**
     * setText fires the number watcher, so the country lookup and rate request follow just as if
     * the number had been typed.
     */
    @Override
    public void onNumberClick(String message) {
        numberInput.setText(message);
    }

    /**
     * Ignores taps within 1000 ms of the last launch; for example, a second tap 400 ms later does
     * nothing.
     */
    @Override
    public void onTopUpClick() {
        if (SystemClock.elapsedRealtime() - lastRetryTime < 1000) {
            return;
        }
        lastRetryTime = SystemClock.elapsedRealtime();
        startActivity(new Intent(getActivity(), MobileTopUpActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (HomeScreenActivity.registrationStatus != null && !HomeScreenActivity.registrationStatus.isEmpty()) {
                regStatusText.setText(HomeScreenActivity.registrationStatus);
            }
            AppLogger.logger.info("onResume: called");
            // Both flags are consumed once. Returning from a call clears the field, and a
            // low-credit end shows an alert naming the saved last dialed number.
            if (numberInput != null && prefs.getBoolean("isReturningFromCall")) {
                prefs.putBoolean("isReturningFromCall", false);
                numberInput.setText("");
            }
            if(prefs.getBoolean("needToShowCallEndReason")){
                prefs.putBoolean("needToShowCallEndReason", false);
                String msg = "Sorry, You don't have enough credit to call this number " + prefs.getString("lastDialNumber");
                AppUtils.showAlert(msg, hostActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The UpdateBalance preference is consumed and turned into checkBalance for the step
        // below.
        if (prefs.getBoolean("UpdateBalance")) {
            checkBalance = true;
            prefs.putBoolean("UpdateBalance", false);
        }
        try {
            // Shows the cached balance with "$" at once, then fetches the current one. The recent
            // calls are reloaded here too, since a call may have added an entry.
            if (checkBalance) {
                checkBalance = false;
                String balance = prefs.getString(getString(R.string.dialpad_avail_bal));
                balanceText.setText("$" + balance);
                String plainPassword = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
                String token = "";
                AppLogger.logger.debug("Password");
                try {
                    token = AppUtils.generateToken(plainPassword);
                    AppLogger.logger.debug("Password after SHA");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = ApiUrls.BALANCE_URL + "%2B" + userName + "?password=" + token;
                AppLogger.logger.info("Balance URL: " + ApiUrls.BALANCE_URL + "%2B" + userName);
                new ApiRequestTask(url, getString(R.string.dialpad_balance_api_message)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                refreshRecentCalls();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each step is guarded, and any exception is only logged, so it can be called whether or not a
     * dialog or runnable was ever set.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (handler != null) {
                handler.removeCallbacks(rn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the network and no-internet actions fall through to dismissProgress; every other action
     * returns after logging. On a matching registration success, the dialed number is saved as the
     * chosen code plus the field text without spaces, with plus signs removed: "+44" and "20 79"
     * give "442079".
     */
    public void handleStatusMessage(String action) {
        try {
            if (action.equals(getString(R.string.network_message))) {
                AppLogger.logger.info("NetworkError receieved");
            } else if (action.equals(getString(R.string.dialpad_nointernet_message))) {
                AppLogger.logger.info("NetworkError receieved");
            } else if (action.equals(getString(R.string.dialpad_register_sip_user_resuccess1_message))) {
                AppLogger.logger.info(getString(R.string.dialpad_register_sip_user_resuccess1_message));
                return;
            } else if (action.equals(getString(R.string.dialpad_register_sip_user_resuccess_message))) {
                AppLogger.logger.info(getString(R.string.dialpad_register_sip_user_resuccess_message));
                AppLogger.dialedNumber = selectedDialCode + numberInput.getText().toString().replaceAll(" ", "");
                AppLogger.dialedNumber = AppLogger.dialedNumber.replaceAll("\\+", "");
                HomeScreenActivity.lastDialNumber = numberInput.getText().toString().replaceAll(" ", "");
                return;
            } else if (action.equals(getString(R.string.dialpad_register_sip_user_res_failure_message))) {
                AppLogger.logger.info(getString(R.string.dialpad_register_sip_user_res_failure_message));
                return;
            } else if (action.equals(getString(R.string.dialpad_call_answer_req_failure_message))) {
                AppLogger.logger.info(getString(R.string.dialpad_call_answer_req_failure_message));
                return;
            } else {
                return;
            }
            dismissProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each step shortens number to the prefix it tries, so after a match number holds the matched
     * prefix, which also becomes the flag drawable suffix. For example, if only "44" is in the
     * map, "4420" fails at four and three digits and matches at two. A null number skips every
     * step and takes the reset branch.
     */
    public void lookupCountryByNumber(String number) {
        Log.i(logTag, "getcountryname: getCountry name request called");
        String country = "";

        // try the longest matching prefix first, from four digits down to one
        if (number != null && number.length() >= 4) {
            number = number.substring(0, 4);
            country = lookupCountryName(number);
        }
        if (country.equals("")) {
            if (number != null && number.length() >= 3) {
                number = number.substring(0, 3);
                country = lookupCountryName(number);
            }
        }
        if (country.equals("")) {
            if (number != null && number.length() >= 2) {
                number = number.substring(0, 2);
                country = lookupCountryName(number);
            }
        }
        if (country.equals("")) {
            if (number != null && number.length() >= 1) {
                number = number.substring(0, 1);
                country = lookupCountryName(number);
            }
        }
        if (!country.equals("")) {

            selectCountryText.setText(country);

            // Uses the same fixed drawable suffixes for Canada and Australia as onActivityResult.
            if (country.contains("Canada")) {
                number = "1587";
            }

            if (country.contains("Australia")) {
                number = "61";
            }

            int drawableResourceId = getResources().getIdentifier(getString(R.string.dialpad_kodatel_message) + number,
                    getString(R.string.dialpad_drawable_message), hostActivity.getPackageName());

            countryFlagImage.setVisibility(View.VISIBLE);
            flagText.setVisibility(View.GONE);
            countryFlagImage.setImageResource(drawableResourceId);
        } else {
            // No match resets the flag and country views. Clearing countryCodeText also fires its
            // watcher, which updates the recents layout.
            countryFlagImage.setVisibility(View.GONE);
            flagText.setVisibility(View.VISIBLE);
            countryCodeText.setText("");
            selectCountryText.setText(getString(R.string.dialpad_select_country));
        }
    }
}

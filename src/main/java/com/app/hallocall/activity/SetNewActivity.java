/*
 * Resets an account password with an OTP and then signs the user in through an SDK broadcast flow.
 * The login button checks the typed password, then resetPassword sends the number, the new
 * password and the OTP to the forgot-password API. On an HTTP 200 reply it stores the credentials
 * in static AppLogger fields and starts an SDK task through loginManager. LoginResultReceiver
 * picks up the results as local broadcasts: an init success leads to a signIn call, and a login
 * success opens the home screen. The receiver is registered in onResume and removed in onPause, so
 * results are handled only while the activity is in the foreground.
 */
package com.app.hallocall.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppLogger;
import com.app.hallocall.utils.AppPreferences;
import com.google.android.material.snackbar.Snackbar;

import app.databinding2.LoginBindingBase;
import app.network.ApiService;
import app.network.ApiServiceFactory;
import app.account.AccountController;
import app.account.DbFacade;
import app.account.GroupManager;
import app.common.ChatActions;
import app.model2.StringPair;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

public class SetNewActivity extends AppCompatActivity {

   private LoginBindingBase binding;
    /**
     * Each showProgressDialog call replaces this reference, so hideProgressDialog dismisses only
     * the dialog created most recently.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the toggle state: false means the next click reveals the password and true means it
     * masks it again.
     */
    boolean passwordShown = false;
    /**
     * Written only by resolveCountryCode; after the fallback path, both fields hold the dial code.
     */
    private String countryIso, countryCallingCode;
    private String logTag = "SetNewActivity";
    /**
     * The same instance starts the SDK task after the reset and later calls signIn from the
     * receiver.
     */
    private AccountController loginManager = new AccountController();
    /**
     * One receiver instance is registered for four actions, and onReceive branches on the intent
     * action.
     */
    LoginResultReceiver resultReceiver = new LoginResultReceiver();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_set_new);
        // Each click swaps the transformation method, the label text and its colour, then flips
        // passwordShown.
        binding.showPasswordCheck.setOnClickListener(v -> {
            if (passwordShown) {
                //Hide Password
                binding.passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                binding.showPasswordCheck.setText(getResources().getString(R.string.login_password_hide));
                // Puts the cursor back at the end of the text after the transformation changes, so
                // typing carries on after the last character.
                binding.passwordEdt.setSelection(binding.passwordEdt.getText().length());
                passwordShown = false;
                binding.showPasswordCheck.setTextColor(getResources().getColor(R.color.black));
            } else {
                //Show Password
                binding.showPasswordCheck.setText(getResources().getString(R.string.login_password_show));
                binding.passwordEdt.setTransformationMethod(null);
                passwordShown = true;
                binding.showPasswordCheck.setTextColor(getResources().getColor(R.color.colorPrimary));
                binding.passwordEdt.setSelection(binding.passwordEdt.getText().length());
            }
        });

        binding.loginButton.setOnClickListener(view -> {
            // Both checks use the trimmed text. For example, "  ab " trims to length 2 and gets
            // the length error, while any trimmed length of 4 or more goes on to resetPassword.
            if (binding.passwordEdt.getText().toString().trim().length() == 0) {
                binding.passwordEdt.setError("Please enter New Password");
            } else if (binding.passwordEdt.getText().toString().trim().length() < 4) {
                binding.passwordEdt.setError("Password length should be more than 3 characters");
            }
            else {
                resetPassword();
            }
        });
    }



    /**
     * Scans ZoneSelectActivity.countryDialCodes for a key equal to iso, ignoring case, and returns
     * the first match's value. It returns an empty string when no key matches.
     */
    private String getDialCodeForIso(String iso) {
        for (Map.Entry<String, String> entry : ZoneSelectActivity.countryDialCodes.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(iso))
                return entry.getValue();
        }
        return "";
    }

    //Set the new password with the received OTP, then log in
    private void resetPassword() {
        showProgressDialog("Please wait updating New Password");
        HashMap<String, Object> params = new HashMap<>();
        // The number and the OTP come from the extras of the intent that started this activity.
        params.put("username", getIntent().getStringExtra("Number"));
        params.put("newpassword", binding.passwordEdt.getText().toString().trim());
        params.put("otp", getIntent().getStringExtra("otp"));
        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        apiService.forgotMobilePassword("application/json", params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                hideProgressDialog();
                // Only status 200 counts as success; any other status, such as 201, takes the
                // error branch.
                if (response != null && response.code() == 200) {
                    // These static fields keep the credentials for later, and the receiver reads
                    // loginPassword when it calls signIn.
                    AppLogger.loginNumber = getIntent().getStringExtra("Number");
                    AppLogger.loginPassword = binding.passwordEdt.getText().toString().trim();
                    showProgressDialog("Logging into Account");
                    // Starts the SDK task with the app id, app key and these credentials; its
                    // results arrive as the broadcasts handled by LoginResultReceiver.
                    StringPair credentials = new StringPair(AppLogger.dbUserName, "YOUR_DB_PASSWORD");
                    loginManager.startTask(AppLogger.sdkAppId, AppLogger.sdkAppKey, credentials);
                }else {
                    // Expects an error body shaped like {"error":{"message":...}}. Any other body
                    // is caught here and a plain failure message is shown.
                    try {
                        String jsonBadRes= response.errorBody().string();
                        JSONObject jObjError = new JSONObject(jsonBadRes);
                        String errorMsg = jObjError.getJSONObject("error").getString("message");
                        Snackbar.make(binding.formLayout, errorMsg, Snackbar.LENGTH_SHORT).show();

                    }catch (Exception ex){
                        ex.printStackTrace();
                        Snackbar.make(binding.formLayout, "Password reset failed, please try again", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On transport failure the dialog is hidden and the network message is shown.
                SetNewActivity.this.hideProgressDialog();
                // Hides the dialog and shows the network message in a Snackbar when the call fails
                // in transport.
                Snackbar.make(binding.formLayout, getString(R.string.splash_network_message), Snackbar.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Builds a dialog that cannot be cancelled, and any exception from building or showing it is
     * printed and ignored, so the flow goes on without a dialog.
     */
    private void showProgressDialog(String message) {
        try {
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogSytle);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            // A dim amount of zero leaves the screen behind the dialog undimmed.
            progressDialog.getWindow().setDimAmount(0.0f);
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Broadcasts sent while the activity is paused are not delivered here, and a failure
            // to unregister is printed and ignored.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(resultReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resets the shared AppLogger.retryCount to 0 each time the activity resumes.
            AppLogger.retryCount = 0;
            // ACTION_SDK_STATUS broadcasts reach onReceive, where they are only logged, because no
            // branch matches that action.
            IntentFilter intentFilter1 = new IntentFilter(ChatActions.ACTION_TASK_FINISHED);
            IntentFilter intentFilter2 = new IntentFilter(ChatActions.ACTION_SDK_STATUS);
            IntentFilter intentFilter3 = new IntentFilter(ChatActions.ACTION_LOGIN_RESULT);
            IntentFilter intentFilter4 = new IntentFilter(ChatActions.ACTION_INIT_RESULT);
            LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, intentFilter1);
            LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, intentFilter2);
            LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, intentFilter3);
            LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, intentFilter4);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void hideProgressDialog() {
        try {
            // The null check covers calls made before any dialog was created.
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns one of three string resources. Wi-Fi is checked first, so when both links are up the
     * result is the Wi-Fi label, and any exception leaves the no-internet label.
     */
    private String getNetworkType() {
        String networkType = getString(R.string.signup_network_type_no_internet);
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileData = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifi.isConnectedOrConnecting())
                networkType = getString(R.string.signup_network_type_wifi);
            else if (mobileData.isConnectedOrConnecting())
                networkType = getString(R.string.signup_network_type_data);
            else
                networkType = getString(R.string.signup_network_type_no_internet);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return networkType;
    }

    /**
     * First parses the stored phone number with an empty default region, which succeeds only for a
     * "+"-prefixed number; for example, a stored "+49…" gives "49".
     */
    private String resolveCountryCode(String dialedNumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            String phoneNumberE164 = DbFacade.getPhoneNumber();
            countryCallingCode = "" + phoneUtil.parse(phoneNumberE164, "").getCountryCode();
            return "" + countryCallingCode;
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            // When parsing fails, the country ISO comes from the network on Wi-Fi or from the SIM
            // on mobile data. The ISO is upper-cased and mapped through getDialCodeForIso.
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String networkType = getNetworkType();
            try {
                if (networkType.equals(getString(R.string.signup_network_type_wifi)))
                    countryIso = telephonyManager.getNetworkCountryIso();
                else if (networkType.equals(getString(R.string.signup_network_type_data)))
                    countryIso = telephonyManager.getSimCountryIso();

                if (!countryIso.isEmpty()) {
                    countryCallingCode = getDialCodeForIso(countryIso.toUpperCase());
                    countryIso = countryCallingCode;
                } else {
                    // An empty ISO, or any Throwable in this block, falls back to the default
                    // country code resource.
                    countryCallingCode = getString(R.string.signup_default_country_code);
                    countryIso = countryCallingCode;
                }
            } catch (Throwable ex) {
                countryCallingCode = getString(R.string.signup_default_country_code);
                countryIso = countryCallingCode;
                ex.printStackTrace();
            }
            return countryCallingCode;
        }

    }




    /**
     * An inner class, so it can reach the activity's dialog, intent, loginManager and helpers.
     */
    public class LoginResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.i(logTag, "onReceive: " + (intent != null ? intent.getAction() : ""));
                // Dispatches on the intent action: a finished task hides the dialog, and the init
                // and login results each have their own branch.
                if (intent.getAction().equals(ChatActions.ACTION_TASK_FINISHED)) {
                    SetNewActivity.this.hideProgressDialog();
                } else if (intent.getAction().equals(ChatActions.ACTION_INIT_RESULT)) {
                    String result = intent.getStringExtra("RESULT");
                    if (result.equals("success")) {
                        // Any "+" is stripped here because the code is later parsed as an int. If
                        // the result is empty, parseInt throws, and the outer catch skips the
                        // remaining setup and signIn.
                        String dialCode = resolveCountryCode(getIntent().getStringExtra("Number")).replace("+", "");
                        System.out.println("Contacts Sync" + dialCode);
                        AppPreferences preferences = new AppPreferences(SetNewActivity.this);
                        // Saves the dial code under "userRegistredCountry" before PSTN and native
                        // contacts are enabled with that same code.
                        preferences.putString("userRegistredCountry", dialCode.replace("+", ""));
                        loginManager.enablePstnCalls();
                        loginManager.enableNativeContacts(true, Integer.parseInt(dialCode));
                        loginManager.signIn(getIntent().getStringExtra("Number"), AppLogger.loginPassword);
                    } else {
                        SetNewActivity.this.hideProgressDialog();
                        // The code defaults to 0 when the extra is missing; only 13 selects the
                        // internet_error text, and every other value shows initialisation_failed.
                        int resultCode = intent.getIntExtra("RESULTCODE", 0);
                        if (resultCode == 13)
                            Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getApplicationContext(), getString(R.string.initialisation_failed), Toast.LENGTH_SHORT).show();

                    }
                } else if (intent.getAction().equals(ChatActions.ACTION_LOGIN_RESULT)) {
                    SetNewActivity.this.hideProgressDialog();
                    // On success it marks the user as logged in, saves "$" as the symbol, and
                    // calls isGroupReady. It then opens HomeScreenActivity with isFreshLogin set
                    // to true.
                    if (intent.getStringExtra("RESULT").equals("success")) {
                        AppPreferences loginPref = new AppPreferences(getApplicationContext());
                        loginPref.putBoolean(getString(R.string.splash_pref_is_already_login), true);
                        loginPref.putString("Symbol", "$");
                        new GroupManager().isGroupReady();
						startActivity(new Intent(SetNewActivity.this.getApplicationContext(), HomeScreenActivity.class).putExtra("isFreshLogin", true));
                        // finishAffinity closes this activity and the ones beneath it in the task
                        // that share its affinity, so Back does not return to the reset screen.
                        finishAffinity();
                    } else {
                        // The dialog was already hidden above, so a failed login only shows this
                        // toast.
                        Toast.makeText(getApplicationContext(), "Invalid username/password", Toast.LENGTH_SHORT).show();

                    }
                }
            } catch (Exception ex) {
                // Any exception while handling a broadcast, including a missing RESULT extra, is
                // printed and ignored.
                ex.printStackTrace();
            }
        }
    }
}

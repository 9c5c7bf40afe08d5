/*
 * Logging in happens in two broadcast steps. The button checks the form, puts the number and
 * password in AppLogger's static fields and starts the SDK. The nested receiver takes the start-up
 * result and signs in. It then takes the login result and, for a success, opens the home screen.
 * Both steps read the same static fields, so values written there by another screen in between are
 * the ones used. isFormValid and startWith are static so that SignupActivity can run them with its
 * own fields and controller.
 */
package com.app.hallocall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppLogger;
import com.app.hallocall.utils.AppPreferences;
import com.calbelia.db.CacheDb;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import app.account.AccountController;
import app.account.DbFacade;
import app.account.GroupManager;
import app.common.ChatActions;
import app.messaging.transport.RequestQueue;
import app.model2.StringPair;

/**
 * Login with the phone number and password of an existing account. The fields are checked the
 * way SetNewActivity checks its password: trimmed, not empty, at least 4 characters. Logging in
 * runs SetNewActivity's sequence: the SDK start-up, then PSTN calls, native contacts and the
 * sign-in, then the home screen. Opened after a logout (the login flag false), it ends the old
 * account's session: signed out, so no new connection signs in again, and its connection closed.
 * Only the login result for the number typed here opens the home screen.
 */
public class LoginActivity extends AppCompatActivity {

    EditText phoneNumberEdt;
    EditText passwordEdt;
    Button loginButton;
    /**
     * One controller per screen: the receiver makes its follow-up calls (PSTN, contacts, sign-in)
     * on this same instance that startWith started.
     */
    private final AccountController loginManager = new AccountController();
    /**
     * A single instance, so the receiver unregistered in onPause is the one registered in
     * onResume.
     */
    private final LoginResultReceiver resultReceiver = new LoginResultReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneNumberEdt = findViewById(R.id.phoneNumberEdt);
        passwordEdt = findViewById(R.id.passwordEdt);
        loginButton = findViewById(R.id.loginButton);

        loginButton.setOnClickListener(v -> {
            if (isFormValid(phoneNumberEdt, passwordEdt)) {
                // The trimmed strings passed here are exactly the ones isFormValid just checked.
                startWith(loginManager, phoneNumberEdt.getText().toString().trim(), passwordEdt.getText().toString().trim());
            }
        });
        findViewById(R.id.forgotPasswordText).setOnClickListener(v -> startActivity(new Intent(this, ForgetActivity.class)));
        // When the stored login flag is false, the old session's login status is set to "0" and
        // the connection is closed, before anything new starts.
        if (!new AppPreferences(this).getBoolean(getString(R.string.splash_pref_is_already_login))) {
            CacheDb.putSetting("setings_loginstatus", "0");
            new RequestQueue().disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ChatActions.ACTION_INIT_RESULT);
        filter.addAction(ChatActions.ACTION_LOGIN_RESULT);
        // Registered only while resumed, so results that arrive while the screen is paused are not
        // handled here.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
    }

    /**
     * The form check of login and sign-up: a number, and a password of at least 4 characters,
     * both trimmed. The first field that fails shows its error.
     */
    static boolean isFormValid(EditText phoneNumberEdt, EditText passwordEdt) {
        // The context comes from the field's view, so this static check needs no activity.
        Context context = phoneNumberEdt.getContext();
        if (phoneNumberEdt.getText().toString().trim().isEmpty()) {
            phoneNumberEdt.setError(context.getString(R.string.login_error_number));
            return false;
        }
        String password = passwordEdt.getText().toString().trim();
        if (password.isEmpty()) {
            passwordEdt.setError(context.getString(R.string.login_error_password));
            return false;
        }
        // Measured after trimming: "abcd" passes, while "  ab  " trims to 2 characters and gets
        // the length error.
        if (password.length() < 4) {
            passwordEdt.setError(context.getString(R.string.login_error_password_length));
            return false;
        }
        return true;
    }

    /**
     * Keeps the number and password for the result receiver and starts the SDK, whose start-up
     * result the receiver goes on from (login signs in, sign-up registers the number).
     */
    static void startWith(AccountController loginManager, String number, String password) {
        // Static so that the receiver, in either this activity or SignupActivity, can read them
        // when the asynchronous results arrive.
        AppLogger.loginNumber = number;
        AppLogger.loginPassword = password;
        loginManager.startTask(AppLogger.sdkAppId, AppLogger.sdkAppKey, new StringPair(AppLogger.dbUserName, "YOUR_DB_PASSWORD"));
    }

    /** The country calling code of the number; the default one when it does not parse. */
    private int countryCode(String number) {
        try {
            // Any '+' is stripped and one is put back in front, because parsing with an empty
            // default region needs the leading '+'; "4915123456789" becomes "+4915123456789", with
            // country code 49.
            return PhoneNumberUtil.getInstance().parse("+" + number.replace("+", ""), "").getCountryCode();
        } catch (Exception e) {
            // Any parse failure falls back to this string resource, which Integer.parseInt
            // requires to hold only digits.
            return Integer.parseInt(getString(R.string.signup_default_country_code));
        }
    }

    private class LoginResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only two actions are registered, so anything that is not the start-up result is the
            // login result.
            if (intent.getAction().equals(ChatActions.ACTION_INIT_RESULT)) {
                if ("success".equals(intent.getStringExtra("RESULT"))) {
                    loginManager.enablePstnCalls();
                    loginManager.enableNativeContacts(true, countryCode(AppLogger.loginNumber));
                    // Sign-in comes last, after PSTN calls and native contacts are enabled with
                    // the number's country code.
                    loginManager.signIn(AppLogger.loginNumber, AppLogger.loginPassword);
                } else {
                    // as SetNewActivity: 13 is no internet, every other code a failed start-up
                    Toast.makeText(getApplicationContext(), getString(intent.getIntExtra("RESULTCODE", 0) == 13 ? R.string.internet_error : R.string.initialisation_failed), Toast.LENGTH_SHORT).show();
                }
            } else if (!"success".equals(intent.getStringExtra("RESULT"))) {
                // Any login result other than "success" is shown as bad credentials.
                Toast.makeText(getApplicationContext(), "Invalid username/password", Toast.LENGTH_SHORT).show();
            } else if (AppLogger.loginNumber.replace("+", "").equals(DbFacade.getPhoneNumber())) {
                AppPreferences loginPref = new AppPreferences(getApplicationContext());
                // Setting the flag stops the next LoginActivity.onCreate from ending this session.
                loginPref.putBoolean(getString(R.string.splash_pref_is_already_login), true);
                loginPref.putString("Symbol", "$");
                new GroupManager().isGroupReady();
                startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class).putExtra("isFreshLogin", true));
                // finishAffinity also closes the screens below this one, so Back does not return
                // to the login.
                finishAffinity();
            }
        }
    }
}

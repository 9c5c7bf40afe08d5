/*
 * Sign-up reuses LoginActivity's static form check and startWith, so the number and password sit
 * in AppLogger's fields for every later step. One receiver drives the whole chain: SDK start-up,
 * then registration of the number, then (once the user enters the code) code verification, then
 * storing the credentials, then login with AppState.verificationCode, then the home screen. Each
 * step starts only from the previous step's success.
 */
package com.app.hallocall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppLogger;
import com.app.hallocall.utils.AppPreferences;

import app.account.AccountController;
import app.account.DbFacade;
import app.common.ChatActions;
import app.messaging.MessageGateway;
import app.messaging.state.AppState;

/**
 * Registration of a new account: phone number and the password chosen for it. After the SDK
 * start-up the number is registered and the server sends it a code; the code entered here is
 * verified, the credentials are stored with the server, and the code, as the account's PIN, logs
 * the new account in.
 */
public class SignupActivity extends AppCompatActivity {

    EditText phoneNumberEdt;
    EditText passwordEdt;
    EditText otpEdt;
    Button signupButton;
    Button verifyButton;
    /**
     * The controller starts the SDK and does the final login, while the gateway makes the
     * registration requests.
     */
    private final AccountController loginManager = new AccountController();
    private final MessageGateway gateway = new MessageGateway();
    private final SignupResultReceiver resultReceiver = new SignupResultReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        phoneNumberEdt = findViewById(R.id.phoneNumberEdt);
        passwordEdt = findViewById(R.id.passwordEdt);
        otpEdt = findViewById(R.id.otpEdt);
        signupButton = findViewById(R.id.signupButton);
        verifyButton = findViewById(R.id.verifyButton);

        signupButton.setOnClickListener(v -> {
            if (LoginActivity.isFormValid(phoneNumberEdt, passwordEdt)) {
                LoginActivity.startWith(loginManager, phoneNumberEdt.getText().toString().trim(), passwordEdt.getText().toString().trim());
            }
        });
        verifyButton.setOnClickListener(v -> {
            if (otpEdt.getText().toString().trim().isEmpty()) {
                otpEdt.setError("Please enter OTP");
            } else {
                // verifyCode here and storeSessionCredentials below both take
                // DbFacade.getRandomId().
                gateway.verifyCode(DbFacade.getRandomId(), otpEdt.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ChatActions.ACTION_INIT_RESULT);
        filter.addAction(ChatActions.RESULT_ACTION);
        filter.addAction(ChatActions.ACTION_LOGIN_RESULT);
        // Listens for the start-up and login results as well as the per-step RESULT_ACTION
        // answers, but only while resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
    }

    /**
     * Each step of the registration answers with ChatActions.RESULT_ACTION; its "op" extra names
     * the request it answers.
     */
    private class SignupResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the exact text "success" counts; a missing RESULT extra is a failure.
            boolean success = "success".equals(intent.getStringExtra("RESULT"));
            // For RESULT_ACTION the step is its "op" extra (for example "codeVerification"); for
            // the other two actions the step is the action string itself, so one chain of
            // comparisons covers both kinds.
            String step = intent.getAction().equals(ChatActions.RESULT_ACTION) ? intent.getStringExtra("op") : intent.getAction();
            if (ChatActions.ACTION_INIT_RESULT.equals(step)) {
                if (success) {
                    // Registration begins only after a successful SDK start-up, with the number
                    // that startWith stored.
                    gateway.registerMobileNumber(AppLogger.loginNumber, true);
                } else {
                    Toast.makeText(getApplicationContext(), getString(intent.getIntExtra("RESULTCODE", 0) == 13 ? R.string.internet_error : R.string.initialisation_failed), Toast.LENGTH_SHORT).show();
                }
            } else if ("mobileNumberRegistration".equals(step)) {
                if (success) {
                    // The code field and verify button appear only once registration has
                    // succeeded.
                    otpEdt.setVisibility(View.VISIBLE);
                    verifyButton.setVisibility(View.VISIBLE);
                } else {
                    // Every registration failure is shown as the "already registered" error on the
                    // number field.
                    phoneNumberEdt.setError(getString(R.string.signup_error_registered));
                }
            } else if ("codeVerification".equals(step)) {
                if (success) {
                    gateway.storeSessionCredentials(DbFacade.getRandomId(), AppLogger.loginPassword, AppLogger.loginNumber);
                } else {
                    otpEdt.setError(getString(R.string.signup_error_otp));
                }
            } else if ("sessionCredentials".equals(step) && success) {
                // Logs in with the verification code from AppState rather than the chosen
                // password.
                loginManager.login(AppLogger.loginNumber, AppState.verificationCode);
            } else if (ChatActions.ACTION_LOGIN_RESULT.equals(step) && success) {
                AppPreferences loginPref = new AppPreferences(getApplicationContext());
                // The same flag and symbol that a successful login stores.
                loginPref.putBoolean(getString(R.string.splash_pref_is_already_login), true);
                loginPref.putString("Symbol", "$");
                startActivity(new Intent(getApplicationContext(), HomeScreenActivity.class).putExtra("isFreshLogin", true));
                // Clears the sign-up screen and those below it, so Back does not return to
                // registration.
                finishAffinity();
            }
        }
    }
}

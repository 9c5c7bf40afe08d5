/*
 * Tops up the account in two network steps. pay() checks the form, shows a blocking progress
 * dialog and asks the payment endpoint (PAYMENT_URL plus the PaymentMode extra) to create a
 * payment. A 200 answer with a body passes its paymentid to submit(), which posts it to
 * SUBMIT_URL. Only a 200 from that second call flags UpdateBalance, returns RESULT_OK and
 * finishes. A non-200 answer at either step goes through showError, and a network failure shows a
 * generic toast. On every failure path the dialog is dismissed and the form stays open.
 */
package com.app.hallocall.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppPreferences;
import com.app.hallocall.utils.AppUtils;
import com.google.gson.JsonElement;

import app.account.DbFacade;
import app.network.ApiService;
import app.network.ApiServiceFactory;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds credit by card. The amount and the payer's e-mail go to the card payment service named by
 * the "PaymentMode" extra ("stripe"); a payment that service answers paid is then submitted to
 * the account, which credits it. A refused payment shows the service's message and the form stays.
 */
public class TopUpActivity extends AppCompatActivity {
    private static final String PAYMENT_URL = "https://api.service.example:4443/api/payment/";
    private static final String SUBMIT_URL = "https://api.service.example:4443/api/submitpayment";
    private EditText amountEdt;
    private EditText emailEdt;
    /**
     * A new dialog is created on each pay(). It is not cancelable, so the screen stays blocked
     * until a callback dismisses it, and every callback path does.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);
        amountEdt = findViewById(R.id.amountEdt);
        emailEdt = findViewById(R.id.emailEdt);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> finish());
        findViewById(R.id.payButton).setOnClickListener(v -> pay());
    }

    private void pay() {
        String amount = amountEdt.getText().toString().trim();
        String email = emailEdt.getText().toString().trim();
        // Only emptiness is checked, so the amount string is sent exactly as typed after trimming.
        if (amount.length() == 0) {
            amountEdt.setError("Please enter amount");
            return;
        }
        if (email.length() == 0) {
            emailEdt.setError("Please enter Email Address");
            return;
        }
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogSytle);
        progressDialog.setMessage(getString(R.string.bal_trans_wait_message));
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        // The same amount string fills two parameters, next to the fixed "USD" and "0" arguments.
        // submitPayment repeats the same amount and "0" pairing.
        apiService.createCurrencyPayment(PAYMENT_URL + getIntent().getStringExtra("PaymentMode"), DbFacade.getPhoneNumber(),
                email, amount, "USD", amount, "0").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A 200 with a non-null body is taken as a created payment. That body must be a
                // JSON object holding paymentid as a string for the hand-off to submit().
                if (response.code() == 200 && response.body() != null) {
                    submit(email, amount, response.body().getAsJsonObject().get("paymentid").getAsString());
                } else {
                    showError(response);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Hands the paid payment to the account; the server credits it once. */
    private void submit(String email, String amount, String paymentId) {
        // The password query value is not stored. It is recomputed for each submit by
        // AppUtils.generateToken over the phone number joined with the stored random id.
        String url = SUBMIT_URL + "?password=" + AppUtils.generateToken(DbFacade.getPhoneNumber() + DbFacade.getRandomId());
        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        apiService.submitPayment(url, DbFacade.getPhoneNumber(), email, amount, paymentId, amount, "0").enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.code() == 200) {
                    progressDialog.dismiss();
                    // The UpdateBalance preference is set true only on this success path, so it
                    // marks a submitted top-up for whatever reads that key.
                    new AppPreferences(getApplicationContext()).putBoolean("UpdateBalance", true);
                    Toast.makeText(getApplicationContext(), "Payment successful", Toast.LENGTH_SHORT).show();
                    // RESULT_OK is set only here. Every failure leaves the activity open with no
                    // result set.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showError(response);
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The message of an {"error":{"message":...}} answer, else "Payment Failed". */
    private void showError(Response<?> response) {
        progressDialog.dismiss();
        String message = "Payment Failed";
        try {
            // Parses the error body as JSON and takes error.message. For example,
            // {"error":{"message":"Card declined"}} toasts "Card declined". If the error body is
            // absent, is not JSON or lacks those keys, the exception is caught, printed, and the
            // default text stays.
            message = new JSONObject(AppUtils.bodyToString(response.errorBody().byteStream())).getJSONObject("error").getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}

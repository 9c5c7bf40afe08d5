/*
 * Checks the code a user types on a forgot-password screen for the number passed in the Number
 * intent extra. On success it opens SetNewActivity with that number and code. The same
 * forgotMobilePassword request serves both actions: with username and otp it verifies, and with
 * username alone it asks for a new code. A two-minute countdown starts on creation and after each
 * successful resend, hiding the resend button until it ends, and onDestroy cancels it.
 */
package com.app.hallocall.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.app.hallocall.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;

import app.databinding2.BaseOtpBinding;
import app.network.ApiService;
import app.network.ApiServiceFactory;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

public class ValidateForgototpActivity extends AppCompatActivity {

    private BaseOtpBinding binding;
    private ProgressDialog progressDialog;
    /**
     * Only the latest timer is kept; startCountdown overwrites it, and onDestroy cancels it.
     */
    private CountDownTimer countdown;

    /**
     * Sends the trimmed input as otp with the Number extra as username; only HTTP status 200
     * counts as success.
     */
    private void verifyOtp() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", getIntent().getStringExtra("Number"));
        params.put("otp", binding.otpInput.getText().toString().trim());

        showProgress("Please wait validating OTP");
        app.network.ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        Call<JsonObject> request = apiService.forgotMobilePassword("application/json", params);
        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgress();
                Snackbar.make(binding.rootLayout, getString(R.string.splash_network_message), Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgress();
                if (response != null && response.code() == 200) {
                    // Passes the number and the trimmed code on as the Number and otp extras. This
                    // activity is not finished here, so back navigation returns to it.
                    startActivity(new Intent(ValidateForgototpActivity.this, SetNewActivity.class).putExtra("Number", getIntent().getStringExtra("Number")).putExtra("otp", binding.otpInput.getText().toString().trim()));
                } else {
                    try {
                        // Expects the error body to be a JSON object whose error object holds a
                        // message string. Any other shape, or a missing body, throws into the
                        // catch, and no message is shown.
                        String err=  response.errorBody().string();
                        JSONObject object = new JSONObject(err);

                        String message = object.getJSONObject("error").getString("message");
                        Snackbar.make(binding.rootLayout, message, Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the request with username only to ask for a new code. On 200 it swaps the resend
     * button for the timer and restarts the countdown; any other status shows the server's error
     * message in the same way as verifyOtp.
     */
    private void resendOtp() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", getIntent().getStringExtra("Number"));

        showProgress("Sending OTP to " + getIntent().getStringExtra("Number"));
        app.network.ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        Call<JsonObject> request = apiService.forgotMobilePassword("application/json", params);
        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgress();
                Snackbar.make(binding.rootLayout, getString(R.string.splash_network_message), Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgress();
                if (response != null && response.code() == 200) {
                    binding.resendButton.setVisibility(View.GONE);
                    binding.timerText.setVisibility(View.VISIBLE);
                    // Replaces the countdown field with a fresh 120-second timer.
                    startCountdown();
                } else {
                    try {
                        String err=  response.errorBody().string();
                        JSONObject object = new JSONObject(err);

                        String message = object.getJSONObject("error").getString("message");
                        Snackbar.make(binding.rootLayout, message, Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showProgress(String message) {
        try {
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogSytle);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setDimAmount(0);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_validate_forgototp);
        // The countdown starts immediately, and its onFinish is what makes the resend button
        // visible.
        startCountdown();
        binding.resendButton.setOnClickListener(view -> {
            resendOtp();
        });
        binding.verifyButton.setOnClickListener(view -> {
            // Empty or whitespace-only input gets an inline error and sends no request.
            if (binding.otpInput.getText().toString().trim().length() > 0) {
                verifyOtp();
            } else {
                binding.otpInput.setError("Please enter OTP");
            }
        });
    }

    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts down 120000 ms in 1000 ms ticks. When it ends, onFinish swaps the timer text back for
     * the resend button.
     */
    public void startCountdown() {
        countdown = new CountDownTimer(120000, 1000) {
            @Override
            public void onFinish() {
                binding.resendButton.setVisibility(View.VISIBLE);
                binding.timerText.setVisibility(View.GONE);
            }

            @Override
            public void onTick(long millis) {
                // Shows the remaining time as MM:SS. For example, 95000 ms gives 95000 / 60000 = 1
                // minute and (95000 % 60000) / 1000 = 35 seconds, displayed as 01:35.
                String minutes = String.format("%02d", millis / 60000);
                int seconds = (int) ((millis % 60000) / 1000);
                String formattedText = String.format("%02d", seconds);
                binding.timerText.setText(minutes + ":" + formattedText);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls from updating this activity's views
        // after it is destroyed.
        if (countdown != null) {
            countdown.cancel();
        }
    }
}

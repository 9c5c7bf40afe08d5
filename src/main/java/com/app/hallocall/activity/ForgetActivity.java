/*
 * Collects a phone number, posts it as the "username" field through forgotMobilePassword, and on
 * HTTP 200 opens ValidateForgototpActivity with the trimmed number in the "Number" extra. A
 * non-cancelable progress dialog is shown before the asynchronous call, and both callbacks dismiss
 * it. Any other status shows the server's error.message in a Snackbar.
 */
package com.app.hallocall.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.app.hallocall.R;
import com.google.android.material.snackbar.Snackbar;

import app.databinding2.BasePhoneEntryBinding;
import app.network.ApiService;
import app.network.ApiServiceFactory;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONObject;

public class ForgetActivity extends AppCompatActivity {

    private BasePhoneEntryBinding binding;
    private ProgressDialog progressDialog;

    /**
     * The field is read again each time it is used, so the number passed to the next screen is
     * whatever the field holds when the response arrives.
     */
    private void sendOtp(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("username",binding.phoneNumberEdt.getText().toString().trim());
        showProgress("Sending OTP to "+binding.phoneNumberEdt.getText().toString().trim());
        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        Call<JsonObject> request = apiService.forgotMobilePassword("application/json", params);
        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgress();
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // takes the error branch.
                if (response != null && response.code()==200) {

                    startActivity(new Intent(ForgetActivity.this, ValidateForgototpActivity.class)
                            .putExtra("Number", binding.phoneNumberEdt.getText().toString().trim()));

                } else {
                    try {

                        // The error body must be JSON shaped like {"error":{"message":...}}. If
                        // parsing fails or any read throws, the exception is only logged and the
                        // user sees no message.
                        String errorBody  = response.errorBody().string();

                        String message = new JSONObject(errorBody)
                                .getJSONObject("error").getString("message");
                        Snackbar.make(binding.rootLayout, message, Snackbar.LENGTH_SHORT).show();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure only closes the dialog; no message is shown.
                dismissProgress();
            }
        });
    }

    private void setupListeners(){
        binding.nextButton.setOnClickListener(v -> {

            // Input that is only whitespace is empty after trim, so no request is sent.
            if(binding.phoneNumberEdt.getText().toString().trim().isEmpty()){
                binding.phoneNumberEdt.setError("Please enter Phone Number");
            }else {
                sendOtp();
            }
        });
        binding.needHelpTv.setOnClickListener(v -> {
            startActivity(new Intent(this, LoginActivity.class));
            // finishAffinity also closes the activities below this one in the task, so back cannot
            // return to this flow.
            finishAffinity();
        });
    }


    /**
     * Each call builds a new dialog and overwrites the field, so dismissProgress reaches only the
     * latest one. A dim amount of 0 leaves the screen behind the dialog undarkened.
     */
    private void showProgress(String message) {
        try{
            progressDialog = new ProgressDialog(this,
                    R.style.ProgressDialogSytle);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setDimAmount(0.0f);
            progressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_forget);
        setupListeners();
    }

    /**
     * Does nothing if showProgress never ran; an exception from dismiss is only logged.
     */
    public void dismissProgress()
    {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

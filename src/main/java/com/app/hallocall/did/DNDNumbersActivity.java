package com.app.hallocall.did;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppPreferences;
import com.app.hallocall.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.account.DbFacade;
import app.databinding2.BaseNumbersBinding;
import app.network.ApiService;
import app.network.ApiServiceFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's own numbers with delete. Adding a number opens DIDNumbersLISTActivity under
 * request code 5 and reloads the list on RESULT_OK.
 */
public class DNDNumbersActivity extends AppCompatActivity implements DidNumberListener {
    private BaseNumbersBinding binding;
    private List<DidNumber> numbers = new ArrayList<>();
    private DidNumberAdapter numberAdapter;

    private void deleteNumber(DidNumber number, final int position) {
        ProgressDialog progressDialog = new ProgressDialog(this, R.style.ProgressDialogSytle);
        progressDialog.setMessage("Please wait deleting number from list");
        progressDialog.setCancelable(false);
        String token = "";
        try {
            token = AppUtils.generateToken(DbFacade.getPhoneNumber() + DbFacade.getRandomId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.show();
        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        apiService.deleteDidNumber(DbFacade.getPhoneNumber(), token, number.getNumber(), 1).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                boolean status = (response != null) & (response.isSuccessful());
                if ((response.code() == 200) & status) {
                    // Removes by equals() from the activity's list, then only notifies the
                    // adapter. When the list empties, the no-data text replaces the list instead.
                    numbers.remove(number);
                    if (numbers.size() > 0)
                        numberAdapter.notifyDataSetChanged();
                    else {
                        binding.noDataFoundTv.setVisibility(View.VISIBLE);
                        binding.numbersRv.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void loadNumbers() {
        ProgressDialog progressDialog = new ProgressDialog(this, R.style.ProgressDialogSytle);
        progressDialog.setMessage("Please wait getting results");
        progressDialog.setCancelable(false);
        String token = "";
        try {
            token = AppUtils.generateToken(DbFacade.getPhoneNumber() + DbFacade.getRandomId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.show();
        // Logs the phone number at error level on every load.
        Log.e("getloginid","loginid---"+DbFacade.getPhoneNumber());
        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        apiService.listMyNumbers(DbFacade.getPhoneNumber(), token).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                binding.noDataFoundTv.setVisibility(View.VISIBLE);
                binding.numbersRv.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                boolean status = (response != null) && (response.isSuccessful());
                if (status && (response.code() == 200)) {
                    // Numbers are expected under data.message in the response body.
                    JsonElement message = response.body().get("data").getAsJsonObject().get("message");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<DidNumber>>() {
                    }.getType();
                    numbers = gson.fromJson(message, type);
                    if (numbers != null && (numbers.size() > 0)) {
                        // Re-shown explicitly because an earlier failed or empty load may have
                        // hidden it and shown the no-data text.
                        binding.noDataFoundTv.setVisibility(View.GONE);
                        binding.numbersRv.setVisibility(View.VISIBLE);
                        AppPreferences preferences = new AppPreferences(getApplicationContext());
                        // Each successful non-empty load stores the first number's caller ID under
                        // "didnumber", overwriting any earlier value.
                        preferences.putString("didnumber", numbers.get(0).getCallerId());
                        numberAdapter = new DidNumberAdapter(DNDNumbersActivity.this, numbers, false,DNDNumbersActivity.this);
                        binding.numbersRv.setAdapter(numberAdapter);
                    } else {
                        binding.noDataFoundTv.setVisibility(View.VISIBLE);
                        binding.numbersRv.setVisibility(View.GONE);
                    }
                } else {
                    binding.noDataFoundTv.setVisibility(View.VISIBLE);
                    binding.numbersRv.setVisibility(View.GONE);
                }
            }
        });
    }
    private void setupViews() {
        binding.backImg.setOnClickListener(v -> finish());
        binding.addNumberLayout.setOnClickListener(v -> {
            // Computed at click time from the last loaded list and forwarded through
            // DIDNumbersLISTActivity to the purchase screen.
            boolean isNumberAvailable = (numbers != null && (numbers.size() > 0));
            Intent intent=new Intent(DNDNumbersActivity.this, DIDNumbersLISTActivity.class);
            intent.putExtra("isNumberAvailable",isNumberAvailable);
            startActivityForResult(intent,5);
        });
        binding.numbersRv.setLayoutManager(new LinearLayoutManager(DNDNumbersActivity.this));
        loadNumbers();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dndnumbers);
        setupViews();
    }

    @Override
    public void onDeleteClicked(DidNumber number, final int position) {
        try {
            // The confirmation is not cancelable, so it closes only through its two buttons, and
            // deletion runs only after "yes".
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alertdialog_close);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView messageView = dialog.findViewById(R.id.tv_alert_message);
            messageView.setText("Are you sure want to delete this number?");
            Button buttonYes = dialog.findViewById(R.id.btn_alert_ok);
            Button buttonNo = dialog.findViewById(R.id.btn_alert_cancel);
            buttonYes.setOnClickListener(view -> {
                dialog.dismiss();
                deleteNumber(number, position);
            });
            buttonNo.setOnClickListener(view -> {
                dialog.dismiss();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNumberSelected(DidNumber number) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the add flow ended with a purchase reporting RESULT_OK.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            loadNumbers();
        }
    }
}

package com.app.hallocall.did;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.account.DbFacade;
import app.main.core.databinding.SetCallIdBinding;
import app.network.ApiService;
import app.network.ApiServiceFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's own numbers as radio choices and sends the chosen one as the caller ID.
 */
public class SetCallIDActivity extends AppCompatActivity implements DidNumberListener {
    private SetCallIdBinding binding;
    private List<DidNumber> numbers = new ArrayList<>();
    /**
     * Set only through onNumberSelected. It stays null until the user picks a row, and the set
     * button refuses to proceed while it is null.
     */
    DidNumber selectedNumber = null;

    private void loadNumbers() {
        ProgressDialog progressDialog = new ProgressDialog(this);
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
        Log.e("getloginid", "loginid---" + DbFacade.getPhoneNumber());
        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        // Same endpoint and response shape as the list in DNDNumbersActivity.
        apiService.listMyNumbers(DbFacade.getPhoneNumber(), token).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                binding.numbersRv.setVisibility(View.GONE);
                binding.noDataFoundTv.setVisibility(View.VISIBLE);
                // The set button is hidden whenever there is nothing to choose, on failure as well
                // as on empty results.
                binding.setCallerIdBtn.setVisibility(View.GONE);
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
                        binding.setCallerIdBtn.setVisibility(View.VISIBLE);
                        binding.numbersRv.setVisibility(View.VISIBLE);
                        // The adapter reports selections back to this activity through
                        // onNumberSelected.
                        binding.numbersRv.setAdapter(new RadioDidNumberAdapter(getApplicationContext(), numbers,SetCallIDActivity.this));
                    } else {
                        binding.setCallerIdBtn.setVisibility(View.GONE);
                        binding.noDataFoundTv.setVisibility(View.VISIBLE);
                        binding.numbersRv.setVisibility(View.GONE);
                    }
                } else {
                    binding.setCallerIdBtn.setVisibility(View.GONE);
                    binding.noDataFoundTv.setVisibility(View.VISIBLE);
                    binding.numbersRv.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupViews() {
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        binding.numbersRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        loadNumbers();
        binding.setCallerIdBtn.setOnClickListener(v -> {

            if (selectedNumber == null) {
                Toast.makeText(getApplicationContext(), "Please select number", Toast.LENGTH_SHORT).show();
                return;
            }
            String token = "";
            try {
                // If token generation throws, the request goes out with an empty token.
                token = AppUtils.generateToken(DbFacade.getPhoneNumber() + DbFacade.getRandomId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ProgressDialog progressDialog =  new ProgressDialog(this);
            progressDialog.setMessage("Please wait Setting your Caller ID.. ");
            progressDialog.setCancelable(false);
            progressDialog.show();
            ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
            // Sends only the number string of the chosen entry.
            apiService.setCliNumber(DbFacade.getPhoneNumber(), token, selectedNumber.getNumber()).enqueue(new SetCallIdCallback(this,progressDialog));
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_set_call_i_d);
        setupViews();
    }

    /**
     * Same dialog as in PurchaseDIDNumberActivity, except that success only finishes the screen,
     * with no result and no refresh flag. Returns false on any exception.
     */
    public boolean showInfoDialog(String message, final boolean success) {
        try {
            LayoutInflater layoutInflater = getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = layoutInflater.inflate(R.layout.alertinfo, null);
            builder.setView(view);
            Button button = view.findViewById(R.id.button6);
            ((TextView) view.findViewById(R.id.editText2)).setText(message);
            final AlertDialog dialog = builder.create();
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.cancel();
                        if (success) {
                            finish();
                        }
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onDeleteClicked(DidNumber model, int position) {

    }

    @Override
    public void onNumberSelected(DidNumber model) {
        Log.i(SetCallIDActivity.class.getSimpleName(), "itemSelected: " + model);
        // Overwritten on each selection, so the last row picked is the one sent.
        this.selectedNumber = model;
    }
}

package com.app.hallocall.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.adapters.TransactionAdapter;
import app.callback.ItemActionListener;
import app.databinding2.RecyclerLayoutBindingBase;
import app.model.TransactionRecord;
import app.network.ApiService;
import app.network.ApiServiceFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionHistoryActivity extends AppCompatActivity implements ItemActionListener {

    private final String TAG = "TransactionHistoryActivity";
    private RecyclerLayoutBindingBase binding;
    private List<TransactionRecord> callCosts = new ArrayList<>();
    private List<TransactionRecord> didTransactions = new ArrayList<>();
    private List<TransactionRecord> rechargeTransactions = new ArrayList<>();
    private List<TransactionRecord> smsDetails = new ArrayList<>();
    private ProgressDialog progressDialog;

    private void loadDidTransactions() {
        String PASSWORD = app.account.DbFacade.getPhoneNumber() + app.account.DbFacade.getRandomId();
        String hashedPASSWORD = "";

        try {
            hashedPASSWORD = AppUtils.generateToken(PASSWORD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        didTransactions.clear();
        String _url = "https://api.sample-telecom.example:4443/api/didtransactioninfo?username=" + app.account.DbFacade.getPhoneNumber().replace("+", "%2B") + "&password=" + hashedPASSWORD + "&user=" + app.account.DbFacade.getPhoneNumber().replace("+", "%2B");
        app.network.ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        Call<JsonObject> response = apiService.getFromUrl(_url);
        response.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.splash_network_message), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    Type productListType = new TypeToken<List<TransactionRecord>>() {
                    }.getType();
                    didTransactions.addAll(gson.fromJson(response.body().get("data"), productListType));
                    if (binding.didList.getAdapter() != null) {
                        binding.didList.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void loadSmsDetails() {
        String PASSWORD = app.account.DbFacade.getPhoneNumber() + app.account.DbFacade.getRandomId();
        String hashedPASSWORD = "";

        try {
            hashedPASSWORD = AppUtils.generateToken(PASSWORD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        smsDetails.clear();
        String _url = "https://api.sample-telecom.example:4443/api/getusersmsdetails?username=" + app.account.DbFacade.getPhoneNumber().replace("+", "%2B") + "&password=" + hashedPASSWORD + "&user=" + app.account.DbFacade.getPhoneNumber().replace("+", "%2B");
        app.network.ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        Call<JsonObject> response = apiService.getFromUrl(_url);
        response.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.splash_network_message), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    Type productListType = new TypeToken<List<TransactionRecord>>() {
                    }.getType();
                    smsDetails.addAll(gson.fromJson(response.body().get("data"), productListType));
                    if (binding.smsList.getAdapter() != null) {
                        binding.smsList.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void loadRechargeTransactions() {
        String PASSWORD = app.account.DbFacade.getPhoneNumber() + app.account.DbFacade.getRandomId();
        String hashedPASSWORD = "";

        try {
            hashedPASSWORD = AppUtils.generateToken(PASSWORD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rechargeTransactions.clear();
        String _url = "https://api.sample-telecom.example:4443/api/getrechargetransaction?username=" + app.account.DbFacade.getPhoneNumber().replace("+", "%2B") + "&password=" + hashedPASSWORD + "&offSet=0&size=100&rechargetype=Topup";
        app.network.ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        Call<JsonObject> response = apiService.getFromUrl(_url);
        response.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.splash_network_message), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Gson gson =
                                new Gson();
                        Type productListType = new TypeToken<List<TransactionRecord>>() {
                        }.getType();
                        List<TransactionRecord> accounts = gson.fromJson(response.body().get("data").getAsJsonObject().get("message"), productListType);
                        rechargeTransactions.addAll(accounts);
                        if (binding.rechargeList.getAdapter() != null) {
                            binding.rechargeList.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    private void setupViews() {
        binding.callCostList.setLayoutManager(new LinearLayoutManager(this));
        binding.rechargeList.setLayoutManager(new LinearLayoutManager(this));
        binding.didList.setLayoutManager(new LinearLayoutManager(this));
        binding.smsList.setLayoutManager(new LinearLayoutManager(this));

        binding.toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        loadCallCosts();
        loadDidTransactions();
        loadRechargeTransactions();
        loadSmsDetails();
        binding.callCostTab.setSelected(true);
        binding.didTab.setOnClickListener(view -> {
            binding.callCostTab.setSelected(false);
            binding.rechargeTab.setSelected(false);
            binding.didTab.setSelected(true);
            binding.smsTab.setSelected(false);


            binding.smsList.setVisibility(View.GONE);
            binding.didList.setVisibility(View.VISIBLE);
            binding.callCostList.setVisibility(View.GONE);
            binding.rechargeList.setVisibility(View.GONE);
            binding.didList.setAdapter(new TransactionAdapter(didTransactions, getApplicationContext(), 3, this));
        });

        binding.callCostTab.setOnClickListener(view -> {
            binding.callCostTab.setSelected(true);
            binding.rechargeTab.setSelected(false);
            binding.didTab.setSelected(false);
            binding.smsTab.setSelected(false);

            binding.smsList.setVisibility(View.GONE);
            binding.didList.setVisibility(View.GONE);
            binding.callCostList.setVisibility(View.VISIBLE);
            binding.rechargeList.setVisibility(View.GONE);
            binding.callCostList.setAdapter(new TransactionAdapter(callCosts, getApplicationContext(), 1, this));
        });

        binding.rechargeTab.setOnClickListener(view -> {
            binding.callCostTab.setSelected(false);
            binding.rechargeTab.setSelected(true);
            binding.didTab.setSelected(false);
            binding.smsTab.setSelected(false);

            binding.smsList.setVisibility(View.GONE);
            binding.didList.setVisibility(View.GONE);
            binding.callCostList.setVisibility(View.GONE);
            binding.rechargeList.setVisibility(View.VISIBLE);
            binding.rechargeList.setAdapter(new TransactionAdapter(rechargeTransactions, getApplicationContext(), 2, this));
        });

        binding.smsTab.setOnClickListener(view -> {
            binding.callCostTab.setSelected(false);
            binding.rechargeTab.setSelected(false);
            binding.didTab.setSelected(false);
            binding.smsTab.setSelected(true);

            binding.smsList.setVisibility(View.VISIBLE);
            binding.didList.setVisibility(View.GONE);
            binding.callCostList.setVisibility(View.GONE);
            binding.rechargeList.setVisibility(View.GONE);
            binding.smsList.setAdapter(new TransactionAdapter(smsDetails, getApplicationContext(), 4, this));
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

    private void loadCallCosts() {

        String PASSWORD = app.account.DbFacade.getPhoneNumber() + app.account.DbFacade.getRandomId();
        String hashedPASSWORD = "";

        try {
            hashedPASSWORD = AppUtils.generateToken(PASSWORD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callCosts.clear();
        showProgress("Please wait getting transactions..");
        String _url = "https://api.sample-telecom.example:4443/api/getcallcost?loginusername=" + app.account.DbFacade.getPhoneNumber().replace("+", "%2B") + "&loginpassword=" + hashedPASSWORD + "&offset=0&size=200";
        app.network.ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        Call<JsonObject> response = apiService.getFromUrl(_url);
        response.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgress();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgress();
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    Type productListType = new TypeToken<List<TransactionRecord>>() {
                    }.getType();
                    if (response.body().has("data") != true) {
                        return;
                    }
                    callCosts = gson.fromJson(response.body().get("data"), productListType);
                    if (callCosts.size() > 0)
                        binding.callCostList.setAdapter(new TransactionAdapter(callCosts, getApplicationContext(), 1, TransactionHistoryActivity.this));
                }
            }
        });
    }

    public boolean showDetailsDialog(String details) {

        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Transaction Details");

            dialog.setMessage(details);
            dialog.setPositiveButton(getString(R.string.splash_network_alert_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onSelect(Object object) {

    }

    @Override
    public void onAction(Object object, int action) {
        String details = "";
        if (action == 2) { //Recharge
            TransactionRecord callCost = (TransactionRecord) object;
            if (callCost == null) return;
            details += "Date : " + callCost.getCreationDate() + "\n";
            if (callCost.getTopupNumber() != null)
                details += "Receiver Number : " + callCost.getTopupNumber() + "\n";
            details += "Transaction ID : " + callCost.getTransactionId() + "\n";

            details += "Paid Amount : " + AppUtils.formatAmount(getApplicationContext(), callCost.getAmount() + "") + "\n";
            details += "Status : " + callCost.getStatus();
        } else if (action == 1) { //Call Cost
            TransactionRecord callCost = (TransactionRecord) object;
            if (callCost == null) return;
            details += "Date : " + callCost.getStartTime() + "\n";
            details += "Receiver Number : " + callCost.getToNumber() + "\n";
            details += "Amount : " + AppUtils.formatAmount(getApplicationContext(), callCost.getCallCost() + "");
        } else if (action == 3) {//DID Billing
            TransactionRecord callCost = (TransactionRecord) object;
            if (callCost == null) return;
            details += "Date : " + callCost.getCreationDate() + "\n";
            details += "Virtual Number : " + callCost.getDidNumber() + "\n";
            details += "Amount : " + AppUtils.formatAmount(getApplicationContext(), callCost.getAmount() + "");

        } else if (action == 4) {//SMS Details
            TransactionRecord callCost = (TransactionRecord) object;
            if (callCost == null) return;
            details += "Date : " + callCost.getCreationDate() + "\n";
            details += "Receiver Number : " + callCost.getToNumber() + "\n";
            details += "Amount : " + AppUtils.formatAmount(getApplicationContext(), callCost.getCost() + "");
        } else {
            return;
        }
        showDetailsDialog(details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_transaction_history);
        setupViews();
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


}

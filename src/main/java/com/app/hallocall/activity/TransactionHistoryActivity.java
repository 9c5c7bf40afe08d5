/*
 * Shows the signed-in user's billing history in four tabbed lists: call costs, DID charges,
 * recharges and SMS charges. On creation it binds the layout and starts all four fetches at once
 * as asynchronous requests. Each result goes into its own list field, which the matching tab's
 * adapter reads. Clicking a tab selects it, shows its list and attaches a fresh adapter over that
 * field. A tapped row comes back through onAction with a type code that picks the fields for a
 * details dialog. Only the call-cost request shows a blocking progress dialog.
 */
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
import app.databinding2.TransactionHistoryBindingBase;
import app.model.TransactionRecord;
import app.network.ApiService;
import app.network.ApiServiceFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own ItemActionListener, so every TransactionAdapter created here sends row taps back
 * to onAction, tagged with the adapter's type code.
 */
public class TransactionHistoryActivity extends AppCompatActivity implements ItemActionListener {

    private final String TAG = "TransactionHistoryActivity";
    private TransactionHistoryBindingBase binding;
    /**
     * Unlike the other three lists, this one is replaced rather than refilled when the call-cost
     * response arrives. An adapter built before that still points at the old, empty list object.
     */
    private List<TransactionRecord> callCosts = new ArrayList<>();
    /**
     * These lists are cleared and refilled in place by their loaders and shared by reference with
     * the adapters that tab clicks create, so notifyDataSetChanged on an adapter shows the new
     * rows.
     */
    private List<TransactionRecord> didTransactions = new ArrayList<>();
    private List<TransactionRecord> rechargeTransactions = new ArrayList<>();
    private List<TransactionRecord> smsDetails = new ArrayList<>();
    /**
     * Holds only the most recent dialog from showProgress, which dismissProgress closes; a second
     * showProgress call overwrites the reference.
     */
    private ProgressDialog progressDialog;

    /**
     * Fetches DID charges for the signed-in number and appends them to didTransactions; the list
     * is cleared first, so rows from an earlier load do not stay.
     */
    private void loadDidTransactions() {
        // The token input is the phone number followed by the random id; AppUtils.generateToken
        // turns it into the value sent as the password parameter.
        String token = app.account.DbFacade.getPhoneNumber() + app.account.DbFacade.getRandomId();
        String password = "";

        // If token generation throws, the request still goes out with the empty password.
        try {
            password = AppUtils.generateToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        didTransactions.clear();
        // A leading + is sent as %2B, because a bare plus in a query string is commonly decoded as
        // a space.
        String url = "https://api.sample-telecom.example:4443/api/didtransactioninfo?username=" + app.account.DbFacade.getPhoneNumber().replace("+", "%2B") + "&password=" + password + "&user=" + app.account.DbFacade.getPhoneNumber().replace("+", "%2B");
        app.network.ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        Call<JsonObject> request = apiService.getFromUrl(url);
        // Retrofit runs the call off the main thread and delivers both callbacks on the main
        // thread, which is why they can touch views and show toasts directly.
        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.splash_network_message), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<TransactionRecord>>() {
                    }.getType();
                    // Expects data to be a JSON array of records, parsed through the TypeToken
                    // into TransactionRecord objects.
                    didTransactions.addAll(gson.fromJson(response.body().get("data"), listType));
                    // The DID list has an adapter only after its tab has been clicked; before
                    // that, the later click builds one over the already-filled list.
                    if (binding.didList.getAdapter() != null) {
                        binding.didList.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Same request pattern as loadDidTransactions, against the SMS details endpoint; results fill
     * smsDetails and refresh smsList only if its tab has already been opened.
     */
    private void loadSmsDetails() {
        String token = app.account.DbFacade.getPhoneNumber() + app.account.DbFacade.getRandomId();
        String password = "";

        try {
            password = AppUtils.generateToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        smsDetails.clear();
        String url = "https://api.sample-telecom.example:4443/api/getusersmsdetails?username=" + app.account.DbFacade.getPhoneNumber().replace("+", "%2B") + "&password=" + password + "&user=" + app.account.DbFacade.getPhoneNumber().replace("+", "%2B");
        app.network.ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        Call<JsonObject> request = apiService.getFromUrl(url);
        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.splash_network_message), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<TransactionRecord>>() {
                    }.getType();
                    // Appends to the list that was cleared before the request was sent.
                    smsDetails.addAll(gson.fromJson(response.body().get("data"), listType));
                    if (binding.smsList.getAdapter() != null) {
                        binding.smsList.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Requests the first 100 Topup recharges (offset 0, size 100). Unlike the other loaders, the
     * record array sits one level deeper, under data.message.
     */
    private void loadRechargeTransactions() {
        String token = app.account.DbFacade.getPhoneNumber() + app.account.DbFacade.getRandomId();
        String password = "";

        try {
            password = AppUtils.generateToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rechargeTransactions.clear();
        String url = "https://api.sample-telecom.example:4443/api/getrechargetransaction?username=" + app.account.DbFacade.getPhoneNumber().replace("+", "%2B") + "&password=" + password + "&offSet=0&size=100&rechargetype=Topup";
        app.network.ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        Call<JsonObject> request = apiService.getFromUrl(url);
        request.enqueue(new Callback<JsonObject>() {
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
                        Type listType = new TypeToken<List<TransactionRecord>>() {
                        }.getType();
                        // Here data must be an object whose message field holds the record array.
                        List<TransactionRecord> records = gson.fromJson(response.body().get("data").getAsJsonObject().get("message"), listType);
                        rechargeTransactions.addAll(records);
                        if (binding.rechargeList.getAdapter() != null) {
                            binding.rechargeList.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Each RecyclerView gets its own LinearLayoutManager, since one layout manager cannot be
     * attached to two views.
     */
    private void setupViews() {
        binding.callCostList.setLayoutManager(new LinearLayoutManager(this));
        binding.rechargeList.setLayoutManager(new LinearLayoutManager(this));
        binding.didList.setLayoutManager(new LinearLayoutManager(this));
        binding.smsList.setLayoutManager(new LinearLayoutManager(this));

        binding.toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        // All four loads start together, so their responses can arrive in any order; each callback
        // touches only its own list.
        loadCallCosts();
        loadDidTransactions();
        loadRechargeTransactions();
        loadSmsDetails();
        // Call costs is the tab shown first, and only its list gets an adapter without a click,
        // from the loadCallCosts response.
        binding.callCostTab.setSelected(true);
        // Each tab handler marks only its own tab selected and shows only its own list. It then
        // attaches a new adapter over the shared list with a type code: 1 call cost, 2 recharge, 3
        // DID, 4 SMS. onAction later switches on that code.
        binding.didTab.setOnClickListener(view -> {
            binding.callCostTab.setSelected(false);
            binding.rechargeTab.setSelected(false);
            binding.didTab.setSelected(true);
            binding.smsTab.setSelected(false);


            binding.smsList.setVisibility(View.GONE);
            binding.didList.setVisibility(View.VISIBLE);
            binding.callCostList.setVisibility(View.GONE);
            binding.rechargeList.setVisibility(View.GONE);
            // A new adapter is built on every click. It wraps the same list object, so data loaded
            // earlier appears at once.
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

    /**
     * Builds a non-cancelable dialog with no background dim; any exception while building or
     * showing it is printed and not rethrown.
     */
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

    /**
     * Fetches up to 200 call-cost records (offset 0) behind a progress dialog that both callbacks
     * dismiss. Unlike the other loaders, it shows no toast on failure.
     */
    private void loadCallCosts() {

        String token = app.account.DbFacade.getPhoneNumber() + app.account.DbFacade.getRandomId();
        String password = "";

        try {
            password = AppUtils.generateToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callCosts.clear();
        // Set before the request is enqueued, so the dialog is showing by the time either callback
        // dismisses it.
        showProgress("Please wait getting transactions..");
        String url = "https://api.sample-telecom.example:4443/api/getcallcost?loginusername=" + app.account.DbFacade.getPhoneNumber().replace("+", "%2B") + "&loginpassword=" + password + "&offset=0&size=200";
        app.network.ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        Call<JsonObject> request = apiService.getFromUrl(url);
        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgress();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgress();
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<TransactionRecord>>() {
                    }.getType();
                    // A successful response without a data field leaves callCosts empty and no
                    // adapter attached.
                    if (response.body().has("data") != true) {
                        return;
                    }
                    // Replaces the list object instead of appending, so the adapter has to be
                    // rebuilt over the new object; the call-cost tab handler reads the field when
                    // clicked, so it also sees the new list.
                    callCosts = gson.fromJson(response.body().get("data"), listType);
                    // An empty result attaches no adapter, so the list stays blank.
                    if (callCosts.size() > 0)
                        binding.callCostList.setAdapter(new TransactionAdapter(callCosts, getApplicationContext(), 1, TransactionHistoryActivity.this));
                }
            }
        });
    }

    /**
     * Returns false only if building or showing the dialog throws; its single OK button just
     * dismisses it.
     */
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

    /**
     * Does nothing; row details are handled only in onAction.
     */
    @Override
    public void onSelect(Object object) {

    }

    /**
     * action is the type code the tapped row's adapter was built with, and each branch casts the
     * object and joins label-value lines. For example, a call-cost row gives three lines: start
     * time, to number and formatted call cost. An unknown code or a null record returns without
     * showing a dialog.
     */
    @Override
    public void onAction(Object object, int action) {
        String details = "";
        if (action == 2) { //Recharge
            TransactionRecord record = (TransactionRecord) object;
            if (record == null) return;
            details += "Date : " + record.getCreationDate() + "\n";
            // The receiver line is left out when the record has no top-up number.
            if (record.getTopupNumber() != null)
                details += "Receiver Number : " + record.getTopupNumber() + "\n";
            details += "Transaction ID : " + record.getTransactionId() + "\n";

            // The amount is turned into a string by concatenation before AppUtils.formatAmount
            // formats it for display.
            details += "Paid Amount : " + AppUtils.formatAmount(getApplicationContext(), record.getAmount() + "") + "\n";
            details += "Status : " + record.getStatus();
        } else if (action == 1) { //Call Cost
            TransactionRecord record = (TransactionRecord) object;
            if (record == null) return;
            details += "Date : " + record.getStartTime() + "\n";
            details += "Receiver Number : " + record.getToNumber() + "\n";
            details += "Amount : " + AppUtils.formatAmount(getApplicationContext(), record.getCallCost() + "");
        } else if (action == 3) {//DID Billing
            TransactionRecord record = (TransactionRecord) object;
            if (record == null) return;
            details += "Date : " + record.getCreationDate() + "\n";
            details += "Virtual Number : " + record.getDidNumber() + "\n";
            details += "Amount : " + AppUtils.formatAmount(getApplicationContext(), record.getAmount() + "");

        } else if (action == 4) {//SMS Details
            TransactionRecord record = (TransactionRecord) object;
            if (record == null) return;
            details += "Date : " + record.getCreationDate() + "\n";
            details += "Receiver Number : " + record.getToNumber() + "\n";
            details += "Amount : " + AppUtils.formatAmount(getApplicationContext(), record.getCost() + "");
        } else {
            return;
        }
        showDetailsDialog(details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupViews, which reads its views; the network callbacks
        // started there also use it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_transaction_history);
        setupViews();
    }

    /**
     * Does nothing when no dialog has been shown; an exception from dismiss is printed, not
     * thrown.
     */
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

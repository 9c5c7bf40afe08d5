/*
 * Shows the signed-in user's payment history: on creation it builds an authenticated request from
 * the stored phone number and id, fetches the first page of transactions with Retrofit, and fills
 * a RecyclerView with the result. Records of two types are dropped before display, and an empty or
 * failed result shows a no-data view instead. A blocking progress dialog is shown in
 * loadPaymentHistory and dismissed from either callback. Tapping a row comes back through
 * onSelect, which formats that record's fields by type and shows them in an alert dialog.
 */
package com.app.hallocall.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.hallocall.R;
import com.app.hallocall.utils.ApiUrls;
import com.app.hallocall.utils.AppUtils;

import app.adapters.TransactionAdapter;
import app.callback.ItemActionListener;
import app.databinding2.PaymentsBaseBinding;
import app.model.TransactionRecord;
import app.network.ApiService;
import app.network.ApiServiceFactory;
import app.account.DbFacade;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymetHistoryActivity extends AppCompatActivity implements ItemActionListener {

    private final String logTag = PaymetHistoryActivity.class.getCanonicalName();
    private ProgressDialog progressDialog;
    private PaymentsBaseBinding binding;
    /**
     * Backing list handed to the adapter; it is cleared at the start of each load and filled only
     * from the response callback, which runs on the main thread.
     */
    private List<TransactionRecord> payments = new ArrayList<TransactionRecord>();

    /**
     * Must run after binding is set in onCreate. It sends one asynchronous request, so the list
     * and views are updated later in the callback, not before this method returns.
     */
    private void loadPaymentHistory() {
        binding.paymentList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        // the request password is a hash of these two stored values
        String token = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
        String password = "";
        // If token generation throws, the stack trace is printed and the request still goes out
        // with the password's initial value.
        try {
            password = AppUtils.generateToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        payments.clear();
        showProgress("Please wait, getting payment history");
        // The plus sign of the phone number is percent-encoded so it is sent as a literal
        // character in the URL; offset 0 and size 100 ask for only the first page, and no later
        // page is requested.
        String url = ApiUrls.PAYMENT_HISTORY_URL + DbFacade.getPhoneNumber().replace("+", "%2B") + "?password=" + password + "&offSet=0&size=100";
        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);

        apiService.getFromUrlPaged(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed first so the dialog closes whatever the outcome below.
                dismissProgress();
                if (response.isSuccessful()) {
                    if (response.body()!=null) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<TransactionRecord>>() {
                        }.getType();
                        // The list sits under data.message in the response body and is parsed into
                        // records through the TypeToken, which keeps the generic element type.
                        JsonObject json = response.body().get("data").getAsJsonObject();
                        JsonElement message = json.get("message");
                        List<TransactionRecord> records = gson.fromJson(message, listType);
                        payments.addAll(records);
                        // Iterates the parsed list, not payments, so removing from payments inside
                        // the loop does not disturb this iteration; for example, three records of
                        // types recharge, did and transfer leave two in payments.
                        for (TransactionRecord transactionRecord : records) {
                            if (transactionRecord.getType().toLowerCase().equalsIgnoreCase("did") || transactionRecord.getType().toLowerCase().equalsIgnoreCase("dtonesuccess")) {
                                payments.remove(transactionRecord);
                            }
                        }
                        // Returning here skips the no-data view below, which is otherwise reached
                        // for an unsuccessful response, a null body or an empty filtered list.
                        if (payments.size() > 0) {
                            binding.noDataView.setVisibility(View.GONE);
                            binding.paymentList.setAdapter(new TransactionAdapter(payments, getApplicationContext(), PaymetHistoryActivity.this));
                            return;
                        }
                    }
                }
                binding.noDataView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable error) {
                // Network or conversion failure: show the empty state and close the dialog.
                binding.noDataView.setVisibility(View.VISIBLE);
                dismissProgress();
            }
        });
    }

    private void showProgress(String message) {
        try {
            // A new dialog replaces the field on each call; the user cannot cancel it and it does
            // not dim the screen behind it. Any exception is printed and loading continues without
            // a dialog.
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogSytle);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setDimAmount(0.0f);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelect(Object item) {
        // Called by the adapter with the tapped row; the cast assumes the adapter passes
        // TransactionRecord items.
        TransactionRecord record = ((TransactionRecord) item);
        Log.i(logTag, "itemSelected: " + item);
        if (record != null) {
            String details = "";
            // Type matching is case-insensitive, and each branch picks which amounts and
            // counterpart name to show. A type that matches no branch leaves details unchanged,
            // and the dialog is still shown.
            if (record.getType().toLowerCase().equalsIgnoreCase("stripe")) {
                details = "Date : " + record.getCreationDate() +
                        "\nType : " + record.getType() +
                        "\nPaid Amount : " + AppUtils.formatAmount(getApplicationContext(), record.getTotalAmount()) +
                        "\nCredit Amount : " + AppUtils.formatAmount(getApplicationContext(), record.getCost()) +
                        "\nTo : " + record.getUserName();
            } else if (record.getType().toLowerCase().equalsIgnoreCase("recharge")) {
                details = "Date : " + record.getCreationDate() +
                        "\nType : " + record.getType() +
                        "\nCredit Amount : " + AppUtils.formatAmount(getApplicationContext(), record.getTotalAmount()) +
                        "\nTo : " + record.getUserName();
            } else if (record.getType().toLowerCase().equalsIgnoreCase("transfer")) {
                // The sign of the total decides the direction: a value such as -5.00 is an
                // outgoing transfer shown as paid to the user name, while 5.00 is incoming and
                // shown as credit from the sender name.
                if (record.getTotalAmount().startsWith("-")) {
                    details = "Date : " + record.getCreationDate() +
                            "\nType : " + "Nuvo Transfer" +
                            "\nPaid Amount : " + AppUtils.formatAmount(getApplicationContext(), record.getTotalAmount()) +
                            "\nTo : " + record.getUserName();
                } else {
                    details = "Date : " + record.getCreationDate() +
                            "\nType : " + "Nuvo Transfer" +
                            "\nCredit Amount : " + AppUtils.formatAmount(getApplicationContext(), record.getTotalAmount()) +
                            "\nFrom : " + record.getFromName();
                }
            } else if (record.getType().toLowerCase().equalsIgnoreCase("triplea")) {
                details = "Date : " + record.getCreationDate() +
                        "\nType : " + record.getType() +
                        "\nPaid Amount : " + AppUtils.formatAmount(getApplicationContext(), record.getTotalAmount()) +
                        "\nCredit Amount : " + AppUtils.formatAmount(getApplicationContext(), record.getCost()) +
                        "\nTo : " + record.getUserName();
            } else if (record.getType().toLowerCase().equalsIgnoreCase("package") || record.getType().toLowerCase().equalsIgnoreCase("fnf package")) {
                details = "Date : " + record.getCreationDate() +
                        "\nType : " + record.getType() +
                        "\nPaid Amount : " + AppUtils.formatAmount(getApplicationContext(), record.getTotalAmount()) +
                        "\nPackage Name : " + record.getPackageName();
            } else if (record.getType().toLowerCase().equalsIgnoreCase("apple")) {
                details = "Date : " + record.getCreationDate() +
                        "\nType : " + record.getType() +
                        "\nPaid Amount : " + AppUtils.formatAmount(getApplicationContext(), record.getTotalAmount()) +
                        "\nCredit Amount : " + AppUtils.formatAmount(getApplicationContext(), record.getCost()) +
                        "\nTo : " + record.getUserName();
            }
            showPaymentDetails(details);
        }
    }

    @Override
    public void onAction(Object item, int position) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before loadPaymentHistory runs, because that method reads its
        // views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_paymet_history);
        loadPaymentHistory();
    }

    public void dismissProgress() {
        try {
            // Null when no dialog has been created yet on this activity.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns true once the alert is shown and false if building or showing it throws; the single
     * button only closes the dialog.
     */
    public boolean showPaymentDetails(String details) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Payment Details");
            alert.setMessage(details);
            alert.setPositiveButton(getString(R.string.splash_network_alert_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            alert.show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Last step of the top-up flow. It shows the chosen operator and product with the total to pay.
 * When submit is tapped, it sends the top-up request and turns the same screen into a transaction
 * result. setupViews reads the product, operator and number from the intent and binds them.
 * submitPayment shows a blocking progress dialog, posts the request, and on any HTTP response
 * hides the payment sections and shows either the transaction details or a failure state. A
 * network failure only closes the dialog, leaving the review screen in place.
 */
package com.app.hallocall.mobiletopup;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.gson.JsonObject;

import app.account.DbFacade;
import app.databinding2.TopUpReviewBinding;
import app.network.ApiService;
import app.network.ApiServiceFactory;

import com.app.hallocall.R;
import com.app.hallocall.mobiletopup.Models.Operator;
import com.app.hallocall.mobiletopup.Models.OperatorDetails;
import com.app.hallocall.utils.AppPreferences;
import com.app.hallocall.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProdcutPreviewActivity extends AppCompatActivity {

    private TopUpReviewBinding binding;
    private Operator selectedOperator;
    private OperatorDetails selectedProduct;
    private ProgressDialog progressDialog;
    /**
     * Empty until setupViews copies the number from the intent.
     */
    private String mobileNo = "";
    /**
     * Set to true once any response to the top-up request arrives.
     */
    private boolean paymentDone;

    private void showProgress(String msg) {
        try {
            // The dialog is non-cancelable so the user cannot close it while the request runs, and
            // a zero dim amount leaves the screen behind it undimmed. Any failure while building
            // or showing the dialog is only logged.
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogSytle);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setDimAmount(0f);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgress() {
        try {
            // progressDialog is null until showProgress has created one.
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitPayment() {

        showProgress("Please wait payment in process..");

        String msg = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
        String signature = "";
        try {
            signature = AppUtils.generateToken(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The amount sent is price plus service fee, e.g. 10 and 0.5 give 10.5. The price alone is
        // also sent, with a USD prefix.
        double total = Double.valueOf(selectedProduct.getPrice()) + Double.valueOf(selectedProduct.getServiceFee());
        ApiService apiService = ApiServiceFactory.createRetrofit().create(ApiService.class);
        Call<JsonObject> call = apiService.topUp(DbFacade.getPhoneNumber(), signature, selectedProduct.getId(),
                total, selectedOperator.getCode(), "USD " + selectedProduct.getPrice(),
                selectedProduct.getOperator() + " " + selectedProduct.getValue(),  selectedProduct.getOperator() + " " + selectedProduct.getDescription(), mobileNo, AppUtils.getIpAddress(true));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Retrofit calls this for every HTTP response, including error statuses, so the
                // screen switches to result mode even when the top-up did not go through.
                paymentDone = true;
                dismissProgress();


                binding.transactionMessageLayout.setVisibility(View.VISIBLE);
                binding.operatorReferenceLayout.setVisibility(View.VISIBLE);
                binding.retailsPriceLayout.setVisibility(View.VISIBLE);
                // Recomputed the same way as the submitted amount and shown with two decimals,
                // e.g. 10.5 becomes "10.50 USD".
                double total = Double.valueOf(selectedProduct.getPrice()) + Double.valueOf(selectedProduct.getServiceFee());

                binding.priceTv.setText(String.format("%.2f", total) +" USD");
                binding.collectLayout.setVisibility(View.GONE);
                binding.paymentLayout.setVisibility(View.GONE);
                binding.totalTv.setText(selectedProduct.getValue() +" "+selectedProduct.getOperator());
                binding.serviceTv.setText("Transaction Details");
                binding.transactionIdLayout.setVisibility(View.VISIBLE);
                binding.submitButton.setVisibility(View.GONE);
                // Success needs a 2xx response whose body has a code field equal to 200. The
                // transaction id and message then come from the data object.
                if (response.isSuccessful() && response.body() != null && response.body().get("code").getAsInt() == 200) {
                    binding.statusMessageTv.setText(response.body().get("data").getAsJsonObject().get("transactionid").getAsString());
                    binding.reviewTv.setText(response.body().get("data").getAsJsonObject().get("message").getAsString());
                } else {
                    // Otherwise the id reads Undefined and the failure image replaces the success
                    // image. The body's top-level message is shown only when a body exists, which
                    // Retrofit provides only for 2xx responses.
                    binding.statusMessageTv.setText("Undefined");
                    binding.successImage.setImageResource(R.mipmap.ic_mobile_top_up_failure);
                    if (response.body() != null) {
                        binding.reviewTv.setText(response.body().get("message").getAsString());
                    }
                }
                // The UpdateBalance preference flag is set after every delivered response,
                // successful or not.
                new AppPreferences(getApplicationContext()).putBoolean("UpdateBalance", true);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Only the dialog closes, and the submit button stays visible so the payment can
                // be tried again.
                dismissProgress();
            }
        });
    }

    private void setupViews() {
        selectedProduct = getIntent().getParcelableExtra("selectedProduct");
        // The operator is read from the selectedCountry key, as OperatiorSelectionActivity writes
        // it.
        selectedOperator = getIntent().getParcelableExtra("selectedCountry");
        mobileNo = getIntent().getStringExtra("mobileNo");
        binding.setTopUpInfo(selectedOperator);
        binding.setPaymentInfo(selectedProduct);
        binding.operatorRefTv.setText(mobileNo);
        double total = Double.valueOf(selectedProduct.getPrice()) + Double.valueOf(selectedProduct.getServiceFee());
        Log.i("ProdcutPreviewActivity", "setup: " + total);
        // Total shown before paying, e.g. a price of 10 and a fee of 0.5 give "$10.50".
        binding.transactionIdTv.setText("$" + String.format("%.2f", total));


        binding.submitButton.setOnClickListener(view -> submitPayment());

        binding.toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_prodcut_preview);

        setupViews();
    }

}

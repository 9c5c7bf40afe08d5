/*
 * Collects a top-up amount and buyer details, then hands them to CryptoWebViewActivity for
 * payment. onCreate binds the layout and calls setupListeners, which starts the service-fee
 * request and wires the controls. The amount popup and the proceed button share selectedAmount and
 * feePercent, and calculateServiceFee turns both into the fee shown on screen and passed on. A
 * failed fee request closes the screen, and the screen also closes whenever the payment screen
 * started with request code 100 returns.
 */
package com.app.hallocall.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppPreferences;
import com.app.hallocall.utils.AppUtils;
import com.google.gson.JsonObject;

import app.databinding2.ActivityCryptoBinding;
import app.network.ApiService;
import app.network.ApiServiceFactory;
import app.account.DbFacade;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CryptoActivity extends AppCompatActivity {
    private ActivityCryptoBinding binding;
    /**
     * Holds the base amount of the chosen tile, not its converted display value; zero means
     * nothing is chosen yet, and the proceed button refuses to continue while it is zero.
     */
    private int selectedAmount = 0;
    ProgressDialog progressDialog;
    private AppPreferences session;
    /**
     * Prints at least two fraction digits and no integer digit below one, so 20.6 becomes "20.60"
     * and 0.15 becomes ".15"; it uses the device locale's symbols.
     */
    DecimalFormat decimalFormat = new DecimalFormat("##.00");
    private String currency;
    /**
     * Stays 0 until the fee response arrives, so any fee computed before then comes out as 0.
     */
    private int feePercent = 0;

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The symbol and currency come from stored preferences; currency is set before any click can
     * open the popup, which reads it.
     */
    private void setupListeners() {
        binding.tvSymbol.setText(session.getString("Symbol"));
        fetchServiceFee();
        currency = session.getString("Currency");
        binding.layoutSelectAmount.setOnClickListener(v -> showAmountPopup(this, binding.tvAmount));
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        binding.btnProceed.setOnClickListener(v -> {
            // Checks run in this order and stop at the first failure, so only one field shows an
            // error at a time.
            if (selectedAmount == 0) {
                Toast.makeText(getApplicationContext(), "Please select amount", Toast.LENGTH_SHORT).show();
            } else if (binding.etFirstName.getText().toString().trim().length() == 0) {
                binding.etFirstName.setError("Please enter FirstName");
                binding.etFirstName.requestFocus();
            } else if (binding.etLastName.getText().toString().trim().length() == 0) {
                binding.etLastName.setError("Please enter LastName");
                binding.etLastName.requestFocus();
            } else if (binding.etContactNumber.getText().toString().trim().length() == 0) {
                binding.etContactNumber.setError("Please enter Contact Number");
                binding.etContactNumber.requestFocus();
            } else if (binding.etEmail.getText().toString().trim().length() == 0) {
                binding.etEmail.setError("Please enter Email Address");
                binding.etEmail.requestFocus();
            } else {
                Intent intent = new Intent(CryptoActivity.this, CryptoWebViewActivity.class);
                intent.putExtra("selected_amount", selectedAmount);
                // The fee is recomputed here from the current feePercent rather than read back
                // from the summary text.
                intent.putExtra("service_fee", calculateServiceFee(selectedAmount));
                intent.putExtra("first_name", binding.etFirstName.getText().toString().trim());
                intent.putExtra("last_name", binding.etLastName.getText().toString().trim());
                intent.putExtra("contact_number", binding.etContactNumber.getText().toString().trim());
                intent.putExtra("address_email", binding.etEmail.getText().toString().trim());
                // Request code 100 is what onActivityResult matches to close this screen when the
                // payment screen returns.
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Builds a dropdown of fixed amount tiles under anchorView. Each tile shows its amount
     * converted by AppUtils.convertAmount when the currency is "USD" and raw otherwise, while a
     * click always stores the unconverted base number in selectedAmount. The method also refreshes
     * the amount, fee and total lines.
     */
    private PopupWindow showAmountPopup(Context context, final TextView anchorView) {
        final PopupWindow popup = new PopupWindow(context);

        View view = View.inflate(context, R.layout.topup_dropdown_listview, null);
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int screenWidth = screenSize.x;
        popup.setContentView(view);
        // Makes the popup the screen width minus the _80dp dimension, leaving a margin at the
        // sides.
        popup.setWidth(screenWidth - (int) getResources().getDimension(R.dimen._80dp));

        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Focusable lets the popup take touches and the back key, which dismisses it together with
        // the background set below.
        popup.setFocusable(true);

        // make it outside touchable to dismiss the popup window
        popup.setBackgroundDrawable(new BitmapDrawable(context.getApplicationContext().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));

        final TextView amount5;
        final TextView amount9;
        final TextView amount16;
        final TextView amount20;
        final TextView amount51;
        final TextView amount73;
        final TextView amount100;

        amount5 = view.findViewById(R.id.tv_amount_5);
        amount9 = view.findViewById(R.id.tv_amount_9);
        amount16 = view.findViewById(R.id.tv_amount_16);
        amount20 = view.findViewById(R.id.tv_amount_20);
        amount51 = view.findViewById(R.id.tv_amount_51);
        amount73 = view.findViewById(R.id.tv_amount_73);
        amount100 = view.findViewById(R.id.tv_amount_100);
        // Only the text shown on the tile is converted; the number stored on click stays the base
        // value.
        final String value5 = currency.equals("USD") ? AppUtils.convertAmount("5") : "5";

        amount5.setText(AppUtils.formatAmount(getApplicationContext(), value5));

        final  String value9 = currency.equals("USD") ? AppUtils.convertAmount("9") : "9";

        amount9.setText(AppUtils.formatAmount(getApplicationContext(), value9));

        final String value16 = currency.equals("USD") ? AppUtils.convertAmount("16") : "16";

        amount16.setText(AppUtils.formatAmount(getApplicationContext(), value16));

        final String value20 = currency.equals("USD") ? AppUtils.convertAmount("20") : "20";

        amount20.setText(AppUtils.formatAmount(getApplicationContext(), value20));

        final String value51 = currency.equals("USD") ? AppUtils.convertAmount("51") : "51";

        amount51.setText(AppUtils.formatAmount(getApplicationContext(), value51));

        final String value73 = currency.equals("USD") ? AppUtils.convertAmount("73") : "73";

        amount73.setText(AppUtils.formatAmount(getApplicationContext(), value73));

        final String value110 = currency.equals("USD") ? AppUtils.convertAmount("110") : "110";

        amount100.setText(AppUtils.formatAmount(getApplicationContext(), value110));


        // Every tile handler follows the same steps: dismiss, store the base amount, copy the tile
        // text to tvAmount, then show amount, fee and total. With a fee of 3, tile 20 shows a fee
        // of 0.6 formatted as "0.60" and a total of 20.6 formatted as "20.60".
        amount5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                selectedAmount = 5;
                binding.tvAmount.setText(amount5.getText());
                binding.tvSelectedAmount.setText(": " + AppUtils.formatAmount(getApplicationContext(), "" + selectedAmount));
                binding.tvServiceFee.setText(": " + AppUtils.formatAmount(getApplicationContext(), decimalFormat.format(calculateServiceFee(selectedAmount))));
                binding.tvTotal.setText(": " + AppUtils.formatAmount(getApplicationContext(), decimalFormat.format(calculateServiceFee(selectedAmount) + selectedAmount)));
            }
        });

        amount9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                selectedAmount = 9;
                binding.tvAmount.setText(amount9.getText());
                binding.tvSelectedAmount.setText(": " + AppUtils.formatAmount(getApplicationContext(), "" + selectedAmount));
                binding.tvServiceFee.setText(": " + AppUtils.formatAmount(getApplicationContext(), decimalFormat.format(calculateServiceFee(selectedAmount))));
                binding.tvTotal.setText(": " + AppUtils.formatAmount(getApplicationContext(), decimalFormat.format(calculateServiceFee(selectedAmount) + selectedAmount)));
            }
        });

        amount16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                selectedAmount = 16;
                binding.tvAmount.setText(amount16.getText());
                binding.tvSelectedAmount.setText(": " + AppUtils.formatAmount(getApplicationContext(), "" + selectedAmount));
                binding.tvServiceFee.setText(": " + AppUtils.formatAmount(getApplicationContext(), decimalFormat.format(calculateServiceFee(selectedAmount))));
                binding.tvTotal.setText(": " + AppUtils.formatAmount(getApplicationContext(), decimalFormat.format(calculateServiceFee(selectedAmount) + selectedAmount)));
            }
        });
        amount20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                selectedAmount = 20;
                binding.tvAmount.setText(amount20.getText());
                binding.tvSelectedAmount.setText(": " + AppUtils.formatAmount(getApplicationContext(), "" + selectedAmount));
                binding.tvServiceFee.setText(": " + AppUtils.formatAmount(getApplicationContext(), decimalFormat.format(calculateServiceFee(selectedAmount))));
                binding.tvTotal.setText(": " + AppUtils.formatAmount(getApplicationContext(), decimalFormat.format(calculateServiceFee(selectedAmount) + selectedAmount)));
            }
        });
        amount51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                selectedAmount = 51;
                binding.tvAmount.setText(amount51.getText());
                binding.tvSelectedAmount.setText(": " + AppUtils.formatAmount(getApplicationContext(), "" + selectedAmount));
                binding.tvServiceFee.setText(": " + AppUtils.formatAmount(getApplicationContext(), decimalFormat.format(calculateServiceFee(selectedAmount))));
                binding.tvTotal.setText(": " + AppUtils.formatAmount(getApplicationContext(), decimalFormat.format(calculateServiceFee(selectedAmount) + selectedAmount)));
            }
        });

        amount73.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                selectedAmount = 73;
                binding.tvAmount.setText(amount73.getText());
                binding.tvSelectedAmount.setText(": " + AppUtils.formatAmount(getApplicationContext(), "" + selectedAmount));
                binding.tvServiceFee.setText(": " + AppUtils.formatAmount(getApplicationContext(), decimalFormat.format(calculateServiceFee(selectedAmount))));
                binding.tvTotal.setText(": " + AppUtils.formatAmount(getApplicationContext(), decimalFormat.format(calculateServiceFee(selectedAmount) + selectedAmount)));
            }
        });

        amount100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // This tile's view is amount100, but its text and stored amount are both 110.
                selectedAmount = 110;
                binding.tvAmount.setText(amount100.getText());
                binding.tvSelectedAmount.setText(": " + AppUtils.formatAmount(getApplicationContext(), "" + selectedAmount));
                binding.tvServiceFee.setText(": " + AppUtils.formatAmount(getApplicationContext(), decimalFormat.format(calculateServiceFee(selectedAmount))));
                binding.tvTotal.setText(": " + AppUtils.formatAmount(getApplicationContext(), decimalFormat.format(calculateServiceFee(selectedAmount) + selectedAmount)));
            }
        });
        // Places the popup horizontally centred, its top at the bottom edge of anchorView as
        // StatusActivity.locateView reports it.
        popup.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, StatusActivity.locateView(anchorView).bottom);

        return popup;
    }

    /**
     * Requests the fee percentage from the server under the phone number and a token derived from
     * the phone number and random id. If token generation throws, the exception is only printed
     * and the request still goes out. Both a network failure and a non-200 reply close the screen,
     * so the form cannot be used without a fee.
     */
    private void fetchServiceFee() {
        showProgress();
        String token = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
        String password = "";
        try {
            password = AppUtils.generateToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The endpoint is the base URL of a newly created Retrofit instance with "getservicefee"
        // appended.
        ApiServiceFactory.createRetrofit().create(ApiService.class).getServiceFee(ApiServiceFactory.createRetrofit().baseUrl() + "getservicefee", DbFacade.getPhoneNumber(), password).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideProgress();
                Toast.makeText(getApplicationContext(), getString(R.string.splash_network_message), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                hideProgress();
                if (response.isSuccessful() && response.code() == 200) {
                    // The fee is the integer "value" of the element at index 10 of the "data"
                    // array.
                    feePercent = response.body().get("data").getAsJsonArray().get(10).getAsJsonObject().get("value").getAsInt();
                } else {
                    Toast.makeText(getApplicationContext(), "Service fee not available, please try again later", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * Rounds through text: the value is formatted with at most two fraction digits and parsed
     * back, so 0.6 stays 0.6 and 0.155 becomes about 0.16.
     */
    Float roundToTwoDecimals(Float value) {
        // fixed symbols so the formatted text always parses back as a float
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        float tempVal = Float.valueOf(df.format(value));
        return tempVal;
    }

    /**
     * Creates the dialog once and reuses it after that; it cannot be cancelled, so the form stays
     * covered until hideProgress runs from a fee callback.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.bal_trans_wait_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
        }
        progressDialog.show();
    }

    /**
     * Also makes the fee layout visible as a side effect. The fee is amount/100 times feePercent,
     * rounded to two places; for example amount 51 and fee 3 gives 0.51 × 3 = 1.53.
     */
    double calculateServiceFee(int amount) {
        binding.feeLayout.setVisibility(View.VISIBLE);
        Float total = (float) amount / 100;
        float tempVal =  total * feePercent;
        return roundToTwoDecimals(tempVal);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from request 100 closes this screen, whatever the result code, so the user
        // goes back past the form.
        if (requestCode == 100) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupListeners, which writes to it and sets listeners on
        // its views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_crypto);
        session = new AppPreferences(this);
        setupListeners();
    }
}

/*
 * Shows the payment page for a top-up in a WebView by POSTing the buyer details, amount, fee and
 * account credentials to the payment endpoint. Before loading it marks "UpdateBalance" in
 * preferences. PaymentWebViewClient keeps every navigation inside the view and checks each page
 * start for the login, success or error address. On success it sets RESULT_OK before closing. On a
 * load error it closes only when neither mobile data nor Wi-Fi is connected.
 */
package com.app.hallocall.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.app.hallocall.R;
import com.app.hallocall.utils.AppPreferences;
import com.app.hallocall.utils.AppUtils;

import app.databinding2.WebViewBindingBase;
import app.account.DbFacade;

public class CryptoWebViewActivity extends AppCompatActivity {
    private WebViewBindingBase binding;
    private String tag = "CryptoWebViewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_crypto_web_view);
        binding.webView.setWebViewClient(new PaymentWebViewClient());
        binding.webView.getSettings().setLoadsImagesAutomatically(true);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        String token = DbFacade.getPhoneNumber() + DbFacade.getRandomId();
        String password = "";
        try {
            password = AppUtils.generateToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://topup.example/cryptotriplea/dopayment";
        // Names and email are fully Uri-encoded, while contact number and username only have "+"
        // turned into %2B. The amount is an int and the fee is a double in Java's default text
        // form, such as 0.6. The password is appended as generated.
        String form = "first_name=" + Uri.encode(getIntent().getStringExtra("first_name")) + "&last_name=" + Uri.encode(getIntent().getStringExtra("last_name")) + "&contact_number=" + getIntent().getStringExtra("contact_number").replace("+", "%2B") + "&address_email=" + Uri.encode(getIntent().getStringExtra("address_email")) + "&selected_amount=" + getIntent().getIntExtra("selected_amount", 0) + "&service_fee=" + getIntent().getDoubleExtra("service_fee", 0) + "&username=" + DbFacade.getPhoneNumber().replace("+", "%2B") + "&password=" + password;
        // the password part is left out of the log
        Log.i(tag, "onCreate: url " + url + " form " + form.substring(0, form.indexOf("&password=")));
        // The flag is set before loading, whether or not the payment later succeeds.
        new AppPreferences(getApplicationContext()).putBoolean("UpdateBalance", true);
        // the form, with the credentials, goes in the body of a POST, not in the address
        binding.webView.postUrl(url, form.getBytes());
        binding.webView.getSettings().setSupportMultipleWindows(true);
        binding.toolbar.setNavigationOnClickListener(v -> finish());
    }

    private class PaymentWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            binding.webView.setVisibility(View.VISIBLE);
            if (binding.progressBar != null) {
                binding.progressBar.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // query parameters may carry credentials, so only the address before them is logged
            Log.i(tag, "onPageStarted: url " + url.split("\\?")[0]);
            // An exact match on the login address closes the screen. The success and error checks
            // below still run for the same call.
            if (url.equals("https://topup.example/login")) {
                finish();
            }
            // Success and error are found by substring, so any address containing these prefixes
            // with any query value matches.
            if (url.contains("https://topup.example/?success=")) {
                Toast.makeText(getApplicationContext(), "Payment successful", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // The empty intent only carries RESULT_OK. The caller closes on request code 100
                // for any result.
                setResult(RESULT_OK, intent);
                finish();
            } else if (url.contains("https://topup.example/?error=")) {
                Toast.makeText(getApplicationContext(), "Payment Failed", Toast.LENGTH_SHORT).show();
                finish();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading every link in this same view lets onPageStarted see each navigation,
            // including the success and error redirects.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Checks connectivity 600 ms after the error. If either network is connected or
            // connecting, the page stays open as it is.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    boolean isMobileConn = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
                    boolean isWifiConn = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
                    if (!isWifiConn && !isMobileConn) {
                        Toast.makeText(getApplicationContext(), getString(R.string.splash_network_message), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }, 600);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binding.webView != null) {
            // Destroys the WebView so its resources are freed with the activity.
            binding.webView.destroy();
        }
        if (binding.progressBar != null) {
            binding.progressBar.setVisibility(View.GONE);
        }
    }
}

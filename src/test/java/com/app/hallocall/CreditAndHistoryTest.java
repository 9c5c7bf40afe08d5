/*
 * Exercises top-up by card and by crypto, plus the payment and transaction history screens,
 * against a StandInServer with 15550100001 signed in. Both payment paths end unpaid, and each
 * payment test checks that the account's balance on the server is still 25. In the crypto test the
 * test plays the browser: a PostingWebView shadow captures the form the page would post, the test
 * posts it over HTTP itself and hands the resulting redirect to the screen's WebViewClient. The
 * history tests wait for each list's adapter to fill from the server, then open a row's details
 * dialog.
 */
package com.app.hallocall;

import static com.app.hallocall.TestSupport.row;
import static com.app.hallocall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.messaging.transport.RequestQueue;
import com.app.hallocall.activity.CryptoActivity;
import com.app.hallocall.activity.CryptoWebViewActivity;
import com.app.hallocall.activity.PaymetHistoryActivity;
import com.app.hallocall.activity.SelectPaymentModeActivity;
import com.app.hallocall.activity.TopUpActivity;
import com.app.hallocall.activity.TransactionHistoryActivity;
import com.calbelia.db.CacheDb;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/** Adding credit by card and by crypto (both services answer unpaid), payment and transaction history. */
@RunWith(RobolectricTestRunner.class)
public class CreditAndHistoryTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    // Each test starts signed in as 15550100001 with random id r-alice, so no login screen is
    // needed.
    server = TestSupport.startStandIn();
    TestSupport.signedInAs("15550100001", "r-alice");
  }

  @After
  public void tearDown() {
    new RequestQueue().disconnect();
    server.close();
  }

  private static Intent chosen(int button) {
    // Opens the payment-mode chooser, clicks one option and returns the intent it started, which
    // the caller builds the payment screen from.
    SelectPaymentModeActivity modes = Robolectric.setupActivity(SelectPaymentModeActivity.class);
    modes.findViewById(button).performClick();
    return shadowOf(modes).getNextStartedActivity();
  }

  private static void type(android.app.Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  @Test
  public void aCardPaymentThatTheCardServiceRefusesAddsNothing() {
    Intent card = chosen(R.id.stripeButton);
    // The card option marks its intent with PaymentMode set to stripe.
    assertEquals("stripe", card.getStringExtra("PaymentMode"));
    TopUpActivity topUp = Robolectric.buildActivity(TopUpActivity.class, card).setup().get();
    topUp.findViewById(R.id.payButton).performClick();
    // An empty amount is refused at once with an error on the amount field, before any payment is
    // tried.
    assertEquals("Please enter amount", ((EditText) topUp.findViewById(R.id.amountEdt)).getError().toString());

    type(topUp, R.id.amountEdt, "10");
    type(topUp, R.id.emailEdt, "alice@example.com");
    topUp.findViewById(R.id.payButton).performClick();
    // A declined card surfaces the card service's message as a toast, and the screen stays open
    // for another try.
    waitUntil(() -> "Your card was declined".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(topUp.isFinishing());
    assertEquals(25.0, server.account("15550100001").balance, 0.001);
  }

  @Test
  @Config(shadows = TestSupport.PostingWebView.class)
  public void theCryptoPageRedirectsToItsErrorAddressAndAddsNothing() throws Exception {
    // without the service fee the screen says so and closes
    CacheDb.putSetting("setings_api_server", "http://127.0.0.1:" + TestSupport.closedPort());
    CryptoActivity offline = Robolectric.buildActivity(CryptoActivity.class, chosen(R.id.cryptoButton)).setup().get();
    waitUntil(offline::isFinishing);
    assertEquals(offline.getString(R.string.splash_network_message), ShadowToast.getTextOfLatestToast());
    CacheDb.putSetting("setings_api_server", "http://127.0.0.1:" + server.rest().port());

    CryptoActivity crypto = Robolectric.buildActivity(CryptoActivity.class, chosen(R.id.cryptoButton)).setup().get();
    // Waits for the progress dialog shown while the fee loads to close.
    waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    crypto.findViewById(R.id.proceedButton).performClick();
    // Proceeding before an amount is chosen is refused with a toast.
    assertEquals("Please select amount", ShadowToast.getTextOfLatestToast());

    crypto.findViewById(R.id.lyt_paypal_amount_selection).performClick();
    // The amount list is a popup window, reached as the application's latest popup.
    PopupWindow amounts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    amounts.getContentView().findViewById(R.id.tv_amount_20).performClick();
    // Picking 20 updates the fee label from the fee the server supplied.
    assertEquals(": $0.60", ((TextView) crypto.findViewById(R.id.serviceFeeTv)).getText().toString());
    type(crypto, R.id.firstName, "Alice");
    type(crypto, R.id.lastName, "Example");
    type(crypto, R.id.numberEdt, "+15550100001");
    type(crypto, R.id.mailEdt, "alice@example.com");
    crypto.findViewById(R.id.proceedButton).performClick();

    CryptoWebViewActivity page = Robolectric.buildActivity(CryptoWebViewActivity.class,
        shadowOf(crypto).getNextStartedActivity()).setup().get();
    WebView web = page.findViewById(R.id.cryptoWebView);
    // the test is the browser: it posts the page's form to the stand-in and follows its redirect
    TestSupport.PostingWebView browser = Shadow.extract(web);
    String url = browser.postedUrl.replace("https://topup.example", "http://127.0.0.1:" + server.rest().port());
    HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
    // Redirects are not followed, so the 302 and its Location header can be read directly.
    post.setInstanceFollowRedirects(false);
    post.setDoOutput(true);
    post.getOutputStream().write(browser.postedForm);
    assertEquals(302, post.getResponseCode());
    String redirect = post.getHeaderField("Location");
    // An unpaid outcome redirects to the error address, carrying the reason as the error query
    // parameter.
    assertTrue(redirect, redirect.startsWith("https://topup.example/?error="));
    // Page-load callbacks run first, then the redirect is offered to the screen's WebViewClient as
    // a navigation, which the screen answers with a Payment Failed toast and by finishing.
    shadowOf(web).performSuccessfulPageLoadClientCallbacks();
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
    waitUntil(() -> "Payment Failed".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(page.isFinishing());
    assertEquals(25.0, server.account("15550100001").balance, 0.001);
  }

  @Test
  public void paymentHistoryListsPaymentsButNotNumbersOrTopUps() {
    PaymetHistoryActivity history = Robolectric.setupActivity(PaymetHistoryActivity.class);
    RecyclerView payments = history.findViewById(R.id.paymentsRv);
    waitUntil(() -> payments.getAdapter() != null);
    // Two rows; going by the test name, number purchases and top-ups are left out of this list.
    assertEquals(2, payments.getAdapter().getItemCount());
    row(payments, 0).performClick();
    AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
    // Clicking a row opens an AlertDialog whose message includes the payment's type.
    assertTrue(shadowOf(details).getMessage().toString().contains("Type : recharge"));
  }

  @Test
  public void eachTransactionTabListsWhatTheStandInRecorded() {
    TransactionHistoryActivity history = Robolectric.setupActivity(TransactionHistoryActivity.class);
    RecyclerView calls = history.findViewById(R.id.recyclerviewCalls);
    waitUntil(() -> calls.getAdapter() != null);
    // The calls tab, shown first, lists two entries.
    assertEquals(2, calls.getAdapter().getItemCount());
    // Each pair is a tab button id and the list that tab reveals.
    int[][] tabs = {{R.id.topup, R.id.recyclerviewTopUp}, {R.id.didNumber, R.id.recyclerviewNumbers},
        {R.id.smsTransactions, R.id.recyclerviewsms}};
    for (int[] tab : tabs) {
      RecyclerView list = history.findViewById(tab[1]);
      // The tab is clicked again on every poll until its list holds one row, because the list
      // fills from a server answer that can land after an earlier click.
      waitUntil(() -> {
        history.findViewById(tab[0]).performClick();
        return list.getAdapter().getItemCount() == 1;
      });
      assertEquals(View.VISIBLE, list.getVisibility());
    }
    // Back on the top-up tab, its single row is opened to check the receiver number and
    // transaction id lines in the details.
    history.findViewById(R.id.topup).performClick();
    row((RecyclerView) history.findViewById(R.id.recyclerviewTopUp), 0).performClick();
    String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    assertTrue(details, details.contains("Receiver Number : +919812345678\nTransaction ID : TP1000"));
  }
}

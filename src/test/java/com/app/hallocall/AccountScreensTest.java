/*
 * Drives the account's REST-backed screens against a StandInServer: call rates by country and tab,
 * the wallet currency picker and its effect on shown amounts, promotions by type, and the support
 * pages and form. setUp stores a phone number and random id in CacheDb before any screen starts.
 * binding() and started() from AccountTest reach an activity's binding and the intent it last
 * started. Lists fill asynchronously, so row counts are checked inside waitUntil, and rows()
 * reports -1 until an adapter is set, which keeps "not loaded yet" apart from an empty list.
 */
package com.app.hallocall;

import static com.app.hallocall.AccountTest.binding;
import static com.app.hallocall.AccountTest.started;
import static com.app.hallocall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import app.databinding2.BasePromotionsBinding;
import app.databinding2.BaseWalletCurrencyBinding;
import app.databinding2.ActivityPromotionsBinding;
import app.databinding2.RatesBaseBinding;
import app.databinding2.SupportFormBindingBase;
import app.messaging.transport.RequestQueue;
import com.app.hallocall.activity.CallRatesActivity;
import com.app.hallocall.activity.FaqsActivity;
import com.app.hallocall.activity.OnBoardingActivity;
import com.app.hallocall.activity.PrivacyPolicyActivity;
import com.app.hallocall.activity.PromotionsActivity;
import com.app.hallocall.activity.SupportActivity;
import com.app.hallocall.activity.SupportFormActivity;
import com.app.hallocall.activity.TermsAndConditionsActivity;
import com.app.hallocall.activity.ViewPromotionsActivity;
import com.app.hallocall.activity.WalletCurrencyActivity;
import com.app.hallocall.activity.ZoneSelectActivity;
import com.app.hallocall.utils.AppUtils;
import com.calbelia.db.CacheDb;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/** The account's REST screens against the stand-in: call rates, wallet, promotions, support. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
  /**
   * A fresh server per test; tearDown disconnects the client before closing it.
   */
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = TestSupport.startStandIn();
    // The settings are written before any activity is built, so every screen reads them from its
    // first request.
    CacheDb.putSetting("setings_phoneNumber", "15550100001");
    CacheDb.putSetting("setings_randomid", "r-alice");
  }

  @After
  public void tearDown() {
    new RequestQueue().disconnect();
    server.close();
  }

  /**
   * Returns -1 rather than 0 without an adapter, so a wait for 0 rows cannot pass before loading.
   */
  private static int rows(RecyclerView list) {
    return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
  }

  @Test
  public void callRatesLoadForTheFirstCountryThenForThePickedOneInEachTab() {
    CallRatesActivity rates = Robolectric.setupActivity(CallRatesActivity.class);
    RatesBaseBinding view = binding(rates);
    // Without any choice, the screen loads the first country, Afghanistan, which yields one rate
    // row.
    waitUntil(() -> rows(view.ratesRecycler) == 1);
    assertEquals("Afghanistan(+93)", view.countryCodeText.getText().toString());

    // Clicking the country row starts ZoneSelectActivity; receiveResult then feeds "India(+91)"
    // back under the zone_intent_zone key, and the reload yields two rows.
    view.spinnerCountryLayout.performClick();
    Intent picker = started(rates);
    assertEquals(ZoneSelectActivity.class.getName(), picker.getComponent().getClassName());
    shadowOf(rates).receiveResult(picker, Activity.RESULT_OK,
        new Intent().putExtra(rates.getString(R.string.zone_intent_zone), "India(+91)"));
    waitUntil(() -> rows(view.ratesRecycler) == 2);
    assertEquals("India(+91)", view.countryCodeText.getText().toString());
    // The other tabs are checked without waiting, so their lists must already be filled when the
    // tab is clicked.
    view.incomingCallsText.performClick();
    assertEquals(1, rows(view.incallRecycler));
    view.smsText.performClick();
    assertEquals(1, rows(view.smsRecycler));
    assertEquals(1, rows(view.receiveSmsRecycler));

    // search on the prefilled "Afghanistan(+93)" loads Afghanistan's rates again
    view.countrySearchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    waitUntil(() -> rows(view.ratesRecycler) == 1);
  }

  @Test
  public void walletCurrencyChosenChangesTheShownAmountAndIsKept() {
    WalletCurrencyActivity wallet = Robolectric.setupActivity(WalletCurrencyActivity.class);
    BaseWalletCurrencyBinding view = binding(wallet);
    // USD is shown before any currency has been chosen.
    assertEquals("USD", view.currencyCode.getText().toString());
    waitUntil(() -> rows(view.currencyList) == 4);
    // The search filters at once, without waiting, down to one row.
    view.searchInput.setText("rupee");
    assertEquals(1, rows(view.currencyList));
    // A RecyclerView creates no view holders until it is measured and laid out; without this,
    // findViewHolderForAdapterPosition would return null.
    view.currencyList.measure(0, 0);
    view.currencyList.layout(0, 0, 1000, 1000);
    // Picking a row must finish the activity.
    view.currencyList.findViewHolderForAdapterPosition(0).itemView.performClick();
    assertTrue(wallet.isFinishing());
    // The kept choice changes how formatAmount renders "25": with the rupee sign and two decimals.
    assertEquals("₹2000.00", AppUtils.formatAmount(RuntimeEnvironment.getApplication(), "25"));

    // A new activity must read the kept choice and show INR.
    BaseWalletCurrencyBinding again = binding(Robolectric.setupActivity(WalletCurrencyActivity.class));
    assertEquals("INR", again.currencyCode.getText().toString());
  }

  @Test
  public void promotionsOfEachTypeAreListed() {
    PromotionsActivity promotions = Robolectric.setupActivity(PromotionsActivity.class);
    ActivityPromotionsBinding buttons = binding(promotions);
    // Each button starts ViewPromotionsActivity with a PromotionType extra, and started() captures
    // that intent.
    buttons.mobileTopupButton.performClick();
    Intent topUp = started(promotions);
    buttons.internationalCallsButton.performClick();
    Intent calls = started(promotions);
    // Each entry holds the captured intent, its expected type, and the row count its list must
    // reach: two for mobile_topup, one for international_calls.
    Object[][] expected = {{topUp, "mobile_topup", 2}, {calls, "international_calls", 1}};
    for (Object[] kind : expected) {
      assertEquals(kind[1], ((Intent) kind[0]).getStringExtra("PromotionType"));
      BasePromotionsBinding list =
          binding(Robolectric.buildActivity(ViewPromotionsActivity.class, (Intent) kind[0]).setup().get());
      waitUntil(() -> rows(list.promotionsRv) == (int) kind[2]);
    }
  }

  @Test
  @SuppressWarnings("unchecked")
  public void supportOpensItsPagesAndTheFormRefusesAnEmptySubject() {
    SupportActivity support = Robolectric.setupActivity(SupportActivity.class);
    // The version line is read from the screen as shown, without waiting.
    assertEquals("Version 1.0", ((TextView) support.findViewById(R.id.tv_support_version)).getText().toString());
    ListView pages = support.findViewById(R.id.support_list);
    // the web pages are the site's that the policy's links name; the privacy page is the policy
    Object[][] expected = {{FaqsActivity.class, "faq", "https://ringline.example/faq"},
        {TermsAndConditionsActivity.class, null, "https://ringline.example/terms-and-conditions"},
        {FaqsActivity.class, "privacy", null}, {OnBoardingActivity.class, null, null}};
    for (int i = 0; i < expected.length; i++) {
      shadowOf(pages).performItemClick(i);
      // getNextStartedActivity removes the intent it returns, so each click is matched with its
      // own intent.
      Intent page = shadowOf(support).getNextStartedActivity();
      assertEquals(((Class<?>) expected[i][0]).getName(), page.getComponent().getClassName());
      assertEquals(expected[i][1], page.getStringExtra("url"));
      // Only the web pages are opened; the WebView is taken as the third child of titledText's
      // parent, so the cast depends on that layout order.
      if (i < 2) {
        ViewGroup shown = (ViewGroup) Robolectric.buildActivity((Class<? extends Activity>) expected[i][0], page)
            .setup().get().findViewById(R.id.titledText).getParent();
        assertEquals(expected[i][2], shadowOf((WebView) shown.getChildAt(2)).getLastLoadedUrl());
      }
    }
    // FaqsActivity given "privacy" must show the privacy title and the same text as
    // PrivacyPolicyActivity's footer.
    Activity privacy = Robolectric.buildActivity(FaqsActivity.class,
        new Intent().putExtra("url", "privacy")).setup().get();
    assertEquals(privacy.getString(R.string.support_privacy),
        ((Toolbar) privacy.findViewById(R.id.toolbar)).getTitle().toString());
    TextView policy = Robolectric.setupActivity(PrivacyPolicyActivity.class).findViewById(R.id.tv_help_one_text_footer);
    assertEquals(policy.getText().toString(), ((TextView) privacy.findViewById(R.id.titledText)).getText().toString());

    support.findViewById(R.id.ll_contactsupport).performClick();
    Intent formIntent = shadowOf(support).getNextStartedActivity();
    assertEquals(SupportFormActivity.class.getName(), formIntent.getComponent().getClassName());
    SupportFormActivity form = Robolectric.buildActivity(SupportFormActivity.class, formIntent).setup().get();
    SupportFormBindingBase fields = binding(form);
    // With an empty subject, the form sets an error on the field and starts nothing.
    fields.sendButton.performClick();
    assertEquals("Please add Subject", fields.subjectInput.getError().toString());
    assertNull(shadowOf(form).getNextStartedActivity());

    // Surrounding spaces in the subject are expected to be trimmed; the started intent wraps the
    // mail intent under EXTRA_INTENT, which is where the fields are read.
    fields.subjectInput.setText(" Refund ");
    fields.messageInput.setText("My top-up failed");
    fields.sendButton.performClick();
    Intent mail = shadowOf(form).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("Refund", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("My top-up failed", mail.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals("support@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
  }
}

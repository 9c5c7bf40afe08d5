/*
 * Walks through the mobile top-up screens against the StandInServer. MobileTopUpActivity picks the
 * country and number, OperatiorSelectionActivity picks the operator and product, and
 * ProdcutPreviewActivity submits and shows the receipt. Each next screen is built from the intent
 * the previous one started, so it gets exactly the extras the app passed. Tests read the account
 * balance on the server to see what a top-up cost, and replace REST endpoints to feed empty
 * answers.
 */
package com.app.hallocall;

import static com.app.hallocall.TestSupport.row;
import static com.app.hallocall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.messaging.transport.RequestQueue;
import com.app.hallocall.mobiletopup.MobileTopUpActivity;
import com.app.hallocall.mobiletopup.Models.Country;
import com.app.hallocall.mobiletopup.Models.Operator;
import com.app.hallocall.mobiletopup.Models.OperatorDetails;
import com.app.hallocall.mobiletopup.OperatiorSelectionActivity;
import com.app.hallocall.mobiletopup.ProdcutPreviewActivity;
import com.app.hallocall.mobiletopup.SelectionSheetFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/** Mobile top-up: country and number, operator and product, payment and receipt. */
@RunWith(RobolectricTestRunner.class)
public class MobileTopUpTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = TestSupport.startStandIn();
    // Only the phone number and random id are set, which is what the top-up requests here need to
    // act as the first account.
    TestSupport.signedInAs("15550100001", "r-alice");
  }

  @After
  public void tearDown() {
    new RequestQueue().disconnect();
    server.close();
  }

  /**
   * Reads a TextView's text by id from any screen.
   */
  private static String text(android.app.Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  @Test
  public void aTopUpGoesFromCountryToReceiptAndCostsPriceAndFee() {
    MobileTopUpActivity start = Robolectric.setupActivity(MobileTopUpActivity.class);
    // inputLayout turns visible once the screen is ready. The first Next tap comes before any
    // country is picked.
    waitUntil(() -> start.findViewById(R.id.inputLayout).getVisibility() == View.VISIBLE);
    start.findViewById(R.id.nextBtn).performClick();
    assertEquals("Please select Country", ShadowToast.getTextOfLatestToast());

    start.findViewById(R.id.spinnerCountry).performClick();
    waitUntil(() -> start.getSupportFragmentManager().findFragmentByTag(SelectionSheetFragment.TAG) != null);
    View sheet = start.getSupportFragmentManager().findFragmentByTag(SelectionSheetFragment.TAG).getView();
    // Row 0 of the country sheet is India. Picking it fills the code label and seeds the number
    // with +91.
    row((RecyclerView) sheet.findViewById(R.id.countiresRc), 0).performClick();
    assertEquals("India(+91)", text(start, R.id.countryCodeTv));
    EditText number = start.findViewById(R.id.mobileNumberEdt);
    assertEquals("+91", number.getText().toString());
    // An empty number is refused with an error on the field rather than a toast.
    number.setText("");
    start.findViewById(R.id.nextBtn).performClick();
    assertEquals("Please enter mobile number", number.getError().toString());
    number.setText("+919812345678");
    start.findViewById(R.id.nextBtn).performClick();

    OperatiorSelectionActivity operators = Robolectric.buildActivity(OperatiorSelectionActivity.class,
        shadowOf(start).getNextStartedActivity()).setup().get();
    RecyclerView products = operators.findViewById(R.id.productsRv);
    waitUntil(() -> products.getAdapter() != null);
    assertEquals("Airtel", text(operators, R.id.operatorNameTv));
    // The first operator offers two products. Tapping Next with none picked only shows a toast.
    assertEquals(2, products.getAdapter().getItemCount());
    operators.findViewById(R.id.nextBtn).performClick();
    assertEquals("Please select recharge value", ShadowToast.getTextOfLatestToast());
    row(products, 0).performClick();
    // another operator: the product picked for the first is not sent
    operators.findViewById(R.id.operatorLayout).performClick();
    waitUntil(() -> operators.getSupportFragmentManager().findFragmentByTag(SelectionSheetFragment.TAG) != null);
    View operatorSheet = operators.getSupportFragmentManager().findFragmentByTag(SelectionSheetFragment.TAG).getView();
    row((RecyclerView) operatorSheet.findViewById(R.id.countiresRc), 1).performClick();
    waitUntil(() -> products.getAdapter().getItemCount() == 1);
    operators.findViewById(R.id.nextBtn).performClick();
    assertNull(shadowOf(operators).getNextStartedActivity());
    row(products, 0).performClick();
    operators.findViewById(R.id.nextBtn).performClick();

    ProdcutPreviewActivity preview = Robolectric.buildActivity(ProdcutPreviewActivity.class,
        shadowOf(operators).getNextStartedActivity()).setup().get();
    preview.findViewById(R.id.buttonSubmit).performClick();
    // The receipt fields fill only after the server answers. The balance starts at 25.0 and falls
    // by 2.7, the picked product's price plus its service fee.
    waitUntil(() -> text(preview, R.id.statusMessageTv).length() > 0);
    assertEquals("TP2001", text(preview, R.id.statusMessageTv));
    assertEquals("200 INR sent to +919812345678", text(preview, R.id.reviewTv));
    assertEquals(25.0 - 2.7, server.account("15550100001").balance, 0.001);
  }

  @Test
  public void aRefusedTopUpShowsItsReceiptAndCostsNothing() {
    Gson gson = new Gson();
    // The preview screen gets its extras directly, with the operator under the key
    // selectedCountry. A price of 60.00 plus a fee of 1.00 exceeds the 25.0 balance.
    Intent product = new Intent()
        .putExtra("selectedCountry", gson.fromJson("{\"code\":\"in-airtel\",\"name\":\"Airtel\"}", Operator.class))
        .putExtra("mobileNo", "+919812345678")
        .putExtra("selectedProduct", gson.fromJson("{\"id\":\"airtel-5000\",\"operator\":\"Airtel\","
            + "\"value\":\"5000 INR\",\"description\":\"5000 INR airtime\",\"price\":\"60.00\",\"serviceFee\":\"1.00\"}",
            OperatorDetails.class));
    ProdcutPreviewActivity preview = Robolectric.buildActivity(ProdcutPreviewActivity.class, product).setup().get();
    preview.findViewById(R.id.buttonSubmit).performClick();
    waitUntil(() -> text(preview, R.id.statusMessageTv).length() > 0);
    // A refused top-up still shows a receipt, with status Undefined and the server's reason, and
    // the balance stays the same.
    assertEquals("Undefined", text(preview, R.id.statusMessageTv));
    assertEquals("Insufficient balance for this top-up", text(preview, R.id.reviewTv));
    assertEquals(25.0, server.account("15550100001").balance, 0.001);
  }

  @Test
  public void repliesWithoutDataOfferNothingToPick() {
    Intent india = new Intent().putExtra("selectedCountry", new Gson().fromJson("{\"countryId\":\"IN\"}", Country.class))
        .putExtra("mobileNo", "+919812345678");
    // An empty JSON object carries no data. The products area still becomes visible, but with zero
    // items.
    server.rest().endpoint("topupproducts", call -> new JsonObject());
    OperatiorSelectionActivity noProducts = Robolectric.buildActivity(OperatiorSelectionActivity.class, india).setup().get();
    waitUntil(() -> noProducts.findViewById(R.id.productsLayout).getVisibility() == View.VISIBLE);
    assertEquals(0, ((RecyclerView) noProducts.findViewById(R.id.productsRv)).getAdapter().getItemCount());

    // Once both endpoints answer empty, a new screen has no operators, and tapping the operator
    // row shows a toast instead of a sheet.
    server.rest().endpoint("topupoperators", call -> new JsonObject());
    OperatiorSelectionActivity operators = Robolectric.buildActivity(OperatiorSelectionActivity.class, india).setup().get();
    waitUntil(() -> operators.findViewById(R.id.operatorLayout).getVisibility() == View.VISIBLE);
    operators.findViewById(R.id.operatorLayout).performClick();
    assertEquals("No Operators to select", ShadowToast.getTextOfLatestToast());
  }
}

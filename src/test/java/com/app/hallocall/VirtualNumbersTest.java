/*
 * Robolectric tests that drive the app's virtual-number screens against a local server started
 * before each test, signed in as one account. Each test builds activities directly and clicks
 * their views. Where one screen hands off to another, the test captures the started Intent and
 * feeds a result back with receiveResult instead of running the next screen. Replies arrive
 * asynchronously, so every read of a list or dialog goes through waitUntil first. The assertions
 * assume each test starts from the same account: one owned number, no caller ID marked, and a
 * balance of 25.0.
 */
package com.app.hallocall;

import static com.app.hallocall.TestSupport.row;
import static com.app.hallocall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.messaging.transport.RequestQueue;
import com.app.hallocall.activity.ZoneSelectActivity;
import com.app.hallocall.did.DIDNumbersLISTActivity;
import com.app.hallocall.did.DNDNumbersActivity;
import com.app.hallocall.did.DidNumber;
import com.app.hallocall.did.PurchaseDIDNumberActivity;
import com.app.hallocall.did.SetCallIDActivity;
import com.google.gson.Gson;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/** Virtual numbers: own list and delete, buying from the catalogue, caller ID. */
@RunWith(RobolectricTestRunner.class)
public class VirtualNumbersTest {
  /**
   * Created in setUp and closed in tearDown; the tests read account balances from it to check what
   * a purchase cost.
   */
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = TestSupport.startStandIn();
    // Runs before any activity of the test is set up, so every screen starts signed in as this
    // number.
    TestSupport.signedInAs("15550100001", "r-alice");
  }

  @After
  public void tearDown() {
    // The app's request connection is dropped before the server it talks to is closed; the next
    // test's setUp starts a new server.
    new RequestQueue().disconnect();
    server.close();
  }

  /**
   * The adapter may be attached after setup returns, so this polls until one is there and item
   * counts are never read from a null adapter.
   */
  private static RecyclerView list(Activity a, int id) {
    RecyclerView list = a.findViewById(id);
    waitUntil(() -> list.getAdapter() != null);
    return list;
  }

  /**
   * Waits until the latest dialog is showing and has an editText2 view, then returns that view's
   * text, which is the message the purchase and caller-ID screens show. Callers that ignore the
   * text use it only to wait for the reply.
   */
  private static String dialogText() {
    waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && ShadowDialog.getLatestDialog().findViewById(R.id.editText2) != null);
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.editText2)).getText().toString();
  }

  @Test
  public void myNumbersAreListedAndOneIsDeletedOnlyAfterYes() {
    DNDNumbersActivity mine = Robolectric.setupActivity(DNDNumbersActivity.class);
    RecyclerView numbers = list(mine, R.id.numbersRv);
    // The account starts with one owned number.
    assertEquals(1, numbers.getAdapter().getItemCount());
    row(numbers, 0).findViewById(R.id.cancelDID).performClick();
    Dialog confirm = ShadowDialog.getLatestDialog();
    // Cancel on the confirmation leaves the row in place; only OK, below, deletes.
    confirm.findViewById(R.id.btn_alert_cancel).performClick();
    assertEquals(1, numbers.getAdapter().getItemCount());

    row(numbers, 0).findViewById(R.id.cancelDID).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
    // After OK the list empties and the no-data text appears. A freshly set-up screen shows it
    // too, so the deletion outlives the adapter of the first screen.
    waitUntil(() -> mine.findViewById(R.id.noDataFoundTv).getVisibility() == View.VISIBLE);
    DNDNumbersActivity reopened = Robolectric.setupActivity(DNDNumbersActivity.class);
    waitUntil(() -> reopened.findViewById(R.id.noDataFoundTv).getVisibility() == View.VISIBLE);

    // a number added from the empty list shows without the no-data text
    mine.findViewById(R.id.addNumberLayout).performClick();
    // The add button starts another activity. Its Intent is kept so a result can be delivered to
    // this screen later, while the purchase runs in a separately built PurchaseDIDNumberActivity.
    Intent add = shadowOf(mine).getNextStartedActivity();
    // Gson builds a DidNumber from JSON, which is passed as the Parcelable extra DIDData, the same
    // key the catalogue uses when it opens the purchase screen.
    DidNumber back = new Gson().fromJson("{\"number\":\"12125550105\",\"monthly_price\":3.0,\"setup_price\":0.0}", DidNumber.class);
    Robolectric.buildActivity(PurchaseDIDNumberActivity.class, new Intent().putExtra("DIDData", back)).setup().get()
        .findViewById(R.id.purchaseButton).performClick();
    // The dialog text is ignored; the call only waits for the purchase reply before the result is
    // delivered.
    dialogText();
    // RESULT_OK for the add Intent makes the list screen reload, and the checks below expect the
    // list shown and the no-data text hidden again.
    shadowOf(mine).receiveResult(add, Activity.RESULT_OK, new Intent());
    waitUntil(() -> numbers.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, mine.findViewById(R.id.noDataFoundTv).getVisibility());
  }

  @Test
  public void aNumberBoughtByCountryCityAndSearchCostsItsPriceAndBecomesTheCallerId() {
    DIDNumbersLISTActivity catalogue = Robolectric.setupActivity(DIDNumbersLISTActivity.class);
    catalogue.findViewById(R.id.getNumebrs).performClick();
    // Searching before a country is picked is refused with a toast.
    assertEquals("Please select Country", ShadowToast.getTextOfLatestToast());

    catalogue.findViewById(R.id.countryCodeLayout).performClick();
    Intent picker = shadowOf(catalogue).getNextStartedActivity();
    // The country layout opens ZoneSelectActivity; the same picker Intent is reused below to
    // deliver two different picks.
    assertEquals(ZoneSelectActivity.class.getName(), picker.getComponent().getClassName());
    // a country without numbers first, then back to the form
    shadowOf(catalogue).receiveResult(picker, Activity.RESULT_OK,
        new Intent().putExtra(catalogue.getString(R.string.zone_intent_zone), "India(+91)"));
    catalogue.findViewById(R.id.getNumebrs).performClick();
    // India yields no numbers, so the no-data text shows.
    waitUntil(() -> catalogue.findViewById(R.id.noDataFoundTv).getVisibility() == View.VISIBLE);
    catalogue.onBackPressed();
    shadowOf(catalogue).receiveResult(picker, Activity.RESULT_OK,
        new Intent().putExtra(catalogue.getString(R.string.zone_intent_zone), "United Kingdom(+44)"));
    Spinner cities = catalogue.findViewById(R.id.cityNameTv);
    // Waits past a spinner with at most one entry, then expects "All" first plus two more entries
    // for the United Kingdom.
    waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1);
    assertEquals(3, cities.getAdapter().getCount());
    assertEquals("All", cities.getAdapter().getItem(0));

    catalogue.findViewById(R.id.getNumebrs).performClick();
    RecyclerView offered = list(catalogue, R.id.didRV);
    assertEquals(3, offered.getAdapter().getItemCount());
    assertEquals(View.VISIBLE, offered.getVisibility());
    // With results, the list and search box show and the no-data text hides, the reverse of the
    // India case.
    assertEquals(View.VISIBLE, catalogue.findViewById(R.id.searchLayout).getVisibility());
    assertEquals(View.GONE, catalogue.findViewById(R.id.noDataFoundTv).getVisibility());
    ((EditText) catalogue.findViewById(R.id.searchEdt)).setText("manch");
    // The count is read right after setText, so the filter runs on the text change without another
    // button press; three offers narrow to one.
    assertEquals(1, offered.getAdapter().getItemCount());
    row(offered, 0).findViewById(R.id.selectButton).performClick();
    Intent purchase = shadowOf(catalogue).getNextStartedActivity();
    // The chosen row's number travels to the purchase screen in the DIDData extra.
    DidNumber number = purchase.getParcelableExtra("DIDData");
    assertEquals("441612340003", number.getNumber());

    PurchaseDIDNumberActivity buy = Robolectric.buildActivity(PurchaseDIDNumberActivity.class, purchase).setup().get();
    buy.findViewById(R.id.purchaseButton).performClick();
    assertEquals("You have successfully purchased the number 441612340003", dialogText());
    // The account starts at 25.0, so this number costs 2.5 and 22.5 is left.
    assertEquals(25.0 - 2.5, server.account("15550100001").balance, 0.001);
    ShadowDialog.getLatestDialog().findViewById(R.id.button6).performClick();
    // Closing the success dialog with button6 sets RESULT_OK for the calling screen, the result
    // the first test's list screen reloads on.
    assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());

    SetCallIDActivity callerId = Robolectric.setupActivity(SetCallIDActivity.class);
    RecyclerView own = list(callerId, R.id.didRV);
    // Two own numbers now: the one bought here and the one the account starts with.
    assertEquals(2, own.getAdapter().getItemCount());
    // the catalogue's order: the one bought (GB) first
    assertEquals(View.VISIBLE, row(own, 0).findViewById(R.id.calleridIcon).getVisibility());
    // A number that is not the caller ID keeps its icon space as INVISIBLE, not GONE.
    assertEquals(View.INVISIBLE, row(own, 1).findViewById(R.id.calleridIcon).getVisibility());
    // picked, another picked, then the first again: the first is the choice
    row(own, 1).findViewById(R.id.rrSelect).performClick();
    row(own, 0).findViewById(R.id.rrSelect).performClick();
    row(own, 1).findViewById(R.id.rrSelect).performClick();
    // Only the last pick counts when setCallerId is pressed; the message names the number in row
    // 1.
    callerId.findViewById(R.id.setCallerId).performClick();
    assertEquals("You have successfully set Your Caller ID with 12125550105", dialogText());
  }

  @Test
  public void theChosenNumberBecomesTheCallerIdAndNoChoiceIsRefused() {
    SetCallIDActivity callerId = Robolectric.setupActivity(SetCallIDActivity.class);
    RecyclerView own = list(callerId, R.id.didRV);
    // The starting number is not yet marked as caller ID.
    assertEquals(View.INVISIBLE, row(own, 0).findViewById(R.id.calleridIcon).getVisibility());
    callerId.findViewById(R.id.setCallerId).performClick();
    // Setting with nothing picked is refused with a toast.
    assertEquals("Please select number", ShadowToast.getTextOfLatestToast());

    row(own, 0).findViewById(R.id.rrSelect).performClick();
    callerId.findViewById(R.id.setCallerId).performClick();
    assertEquals("You have successfully set Your Caller ID with 12125550105", dialogText());
    ShadowDialog.getLatestDialog().findViewById(R.id.button6).performClick();
    // Unlike a refused purchase, closing the success dialog finishes the screen.
    assertTrue(callerId.isFinishing());

    SetCallIDActivity again = Robolectric.setupActivity(SetCallIDActivity.class);
    // A new screen marks row 0, so the choice outlives the first screen.
    assertEquals(View.VISIBLE, row(list(again, R.id.didRV), 0).findViewById(R.id.calleridIcon).getVisibility());
  }

  @Test
  public void aNumberThatIsNoLongerOfferedShowsTheServersRefusal() {
    // This is the number the caller-ID tests find the account already holding, and the server
    // answers the purchase with a refusal message.
    DidNumber sold = new Gson().fromJson("{\"number\":\"12125550105\",\"monthly_price\":3.0,\"setup_price\":0.0}", DidNumber.class);
    PurchaseDIDNumberActivity buy = Robolectric.buildActivity(PurchaseDIDNumberActivity.class,
        new Intent().putExtra("DIDData", sold)).setup().get();
    buy.findViewById(R.id.purchaseButton).performClick();
    assertEquals("This number is not available", dialogText());
    ShadowDialog.getLatestDialog().findViewById(R.id.button6).performClick();
    // Closing the refusal leaves the screen open and the balance untouched at 25.0.
    assertFalse(buy.isFinishing());
    assertEquals(25.0, server.account("15550100001").balance, 0.001);
  }
}
